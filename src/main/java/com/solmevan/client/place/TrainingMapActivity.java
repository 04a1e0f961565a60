/*
 * Shows training places as markers on a Baidu map: either the single place passed in through the
 * launching intent's extras, or every place the server returns for the device's current location.
 * onCreate picks the mode, and init builds the map and the current-location marker. It then hands
 * off to initLoneOverLay or to initData; initData's network callback stores the parsed list and
 * posts SUCCESS_LOAD, so that mHandler runs initOverlay. Each place marker carries its data in an
 * extra-info Bundle. Tapping the marker starts PlaceDetailActivity with the same id, name,
 * address, lat and lng keys that onCreate reads here. The MapView is created in init and is
 * forwarded the activity's resume, pause and destroy calls.
 */
package com.solmevan.client.place;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.entity.TrainingPlaceBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.solmevan.client.http.ResponseForNet;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看训练场地地图模式
 * 
 */
public class TrainingMapActivity extends Activity implements OnClickListener {
	
	private EditText et_search;
	private LayoutInflater infalter;
	/**
	 * Places parsed from the server's varList array; written in the network callback and read by
	 * initOverlay, which treats null as nothing to draw.
	 */
	private List<TrainingPlaceBean> list;
	private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Keys of the Bundle attached to each place marker as extra info; they differ from the
     * intent-extra keys such as id and name, and the marker click listener maps them back to
     * those.
     */
    private static final String bundle_tag = "ID";
	private static final String bundle_tag_tittle = "tittle";
	private static final String bundle_tag_lat = "lat";
	private static final String bundle_tag_lng = "lng";
	private static final String bundle_tag_add = "address";
	/**
	 * Message code posted after the place list is parsed; mHandler reacts only to this value.
	 */
	protected static final int SUCCESS_LOAD = 0;
	private BDLocation bdlocation;
	private BitmapDescriptor bmp;
	/**
	 * Created during field initialisation, so it handles messages on the thread that builds the
	 * activity; the network callback posts here so markers are drawn by initOverlay on that
	 * thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_LOAD:
				initOverlay();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Set in onCreate when the intent carries any extras; true selects the single-place marker
	 * path instead of loading all places.
	 */
	private boolean islone=false;//是否单独显示
	private String id;
	private String bLat;
	private String bLng;
	private String name;
	private String address;
	/**
	 * Position of the first place put on the map; once set, later places no longer move the
	 * camera, so the view centres on one place only.
	 */
	private LatLng firstPlaceLatLng=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 没有标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView because window features cannot
		// be changed once content is set.
		setContentView(R.layout.activity_trainingmap);
		setMyTitle();
		Bundle bundle = getIntent().getExtras();// 从intent中提取出Bundle
		
		// Any extras at all switch to single-place mode; the lat and lng strings read here must
		// parse as numbers, since initLoneOverLay converts them with Double.valueOf without
		// catching errors.
		if(bundle!=null){
			Log.v("LML", "bundle="+bundle.toString());
			islone = true;
			id=bundle.getString("id");
			bLat=bundle.getString("lat");
			bLng=bundle.getString("lng");
			name=bundle.getString("name");
			address=bundle.getString("address");
			Log.v("LML", "地图界面id="+id+",lat="+bLat+"lng="+bLng+",name="+name+",address="+address+".");
		}
		// Both marker builders use this inflater to create the label views that are turned into
		// marker icons.
		infalter = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle step is forwarded to the MapView; it is non-null here because onCreate
		// always runs init first.
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放地图资源
		mMapView.onDestroy();
	}
	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("训练场地");
	}
	private void init(){
		// The location comes from shared application state; when it is null there is no address
		// text, no current-location marker and no list request.
		bdlocation = AppContext.bdlocation;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.ll_view);
		RelativeLayout ll_mine = (RelativeLayout)findViewById(R.id.ll_mine);
		et_search = (EditText) findViewById(R.id.et_search);
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		TextView tv_location = (TextView) findViewById(R.id.tv_location);
		if(bdlocation!=null){
			tv_location.setText(bdlocation.getAddrStr());
		}
		iv_search.setOnClickListener(this);
		ll_mine.setOnClickListener(this);
		
		BaiduMapOptions mapOptions = new BaiduMapOptions(); //每个属性的单独设置方法可参考BaiduMapOptions中各个属性Option的set方法
		mapOptions.zoomControlsEnabled(false); //禁制缩放控件按钮
		mapOptions.scaleControlEnabled(false);//设置是否显示比例尺控件，默认显示
		// The map view is built in code with these options rather than from the layout, then added
		// to the ll_view container, filling it.
		mMapView = new MapView(this, mapOptions);//用该方法初始化方法
		mBaiduMap = mMapView.getMap();
        rl.addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// 设置地图当前的状态
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14f);
		// Zoom level 14 is applied before any marker; goToLocation later changes only the centre,
		// so this zoom is kept.
		mBaiduMap.setMapStatus(msu);
		if(bdlocation!=null){
			 //构建Marker图标  
            bmp = BitmapDescriptorFactory  
                    .fromResource(R.drawable.map_location);  
			// The current-location marker at zIndex 2 sits below place markers at zIndex 3 and
			// carries no extra info, so tapping it opens nothing.
			OverlayOptions option = new MarkerOptions().position(new LatLng(bdlocation.getLatitude(),bdlocation.getLongitude())).icon(bmp).zIndex(2);
			mBaiduMap.addOverlay(option);
		}
		//去掉百度地图的标志
		int count = mMapView.getChildCount();   
	     // Every direct ImageView child of the MapView is hidden, which is how the map's logo is
	     // removed; children of other types stay visible.
	     for (int i = 0; i < count; i++) {   
	                 View child = mMapView.getChildAt(i);   
	                 if (child instanceof ImageView) {   
	                	 child.setVisibility(View.INVISIBLE);   
	                 }   
	     }
		
		// Only one of the two paths runs, and each installs its own marker click listener.
		if(islone){
			initLoneOverLay();
		}else{
			initData();
		}
	}
	
	/**
	 * Draws the single place from the intent extras. Its labelled marker is added only when name
	 * is non-empty, but the camera still moves to the coordinates either way, since
	 * firstPlaceLatLng starts null.
	 */
	private void initLoneOverLay() {
		// 单独显示一个场地标记
		LatLng llA = new LatLng(Double.valueOf(bLat),Double.valueOf(bLng));
		// Extra info that the click listener below reads back, stored under the bundle_tag keys.
		Bundle b = new Bundle();
		b.putString(bundle_tag, id);
		b.putString(bundle_tag_tittle, name);
		b.putString(bundle_tag_lat, bLat);
		b.putString(bundle_tag_lng, bLng);
		b.putString(bundle_tag_add, address);
		if(!TextUtils.isEmpty(name)){
			// 第一步:创建UI对象
			View markView = infalter.inflate(R.layout.map_show_places_layout, null);
			// 第二步:自定义Marker对象
			TextView textView = (TextView) markView.findViewById(R.id.map_text);
			ImageView image_dinwei = (ImageView) markView.findViewById(R.id.image_dinwei);
			image_dinwei.setImageDrawable(this.getResources().getDrawable(R.drawable.pic_car));
			textView.setText(name);
			// 第三步:加载Marker
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromBitmap(TrainingMapActivity.getBitmapFromView(markView));
			// 定义Maker坐标点
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd).zIndex(3).extraInfo(b);
			mBaiduMap.addOverlay(ooA);
		}
		if(firstPlaceLatLng==null){
			firstPlaceLatLng = llA;
			goToLocation(firstPlaceLatLng);
		}
		//添加marker的点击事件
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            // Only markers with extra info lead anywhere; the values are copied from the
            // bundle_tag keys to id, name, address, lat and lng for PlaceDetailActivity.
            public boolean onMarkerClick(Marker marker) {
            	if(marker!=null){
            		Bundle b = marker.getExtraInfo();
            		if(b!=null){
            			Intent intent= new Intent(TrainingMapActivity.this,PlaceDetailActivity.class);
            			Bundle bundle=new Bundle();
            			bundle.putString("id", b.getString(bundle_tag));
            			bundle.putString("name", b.getString(bundle_tag_tittle));
            			bundle.putString("address", b.getString(bundle_tag_add));
            			bundle.putString("lat", b.getString(bundle_tag_lat));
            			bundle.putString("lng", b.getString(bundle_tag_lng));
            			intent.putExtras(bundle);
            			TrainingMapActivity.this.startActivity(intent);
            		}
            	}
            	return false;
            }
        });
	}
	/**
	 * Requests places near the current location; with no location nothing is requested and the map
	 * shows only the base view. On an OK response the varList array is parsed with Gson; a JSON
	 * error is only logged, and a non-OK status shows a short toast.
	 */
	private void initData() {
		if(bdlocation!=null){
			String url=AppConfig.app_PlaceListAll;
			RequestParams params=new RequestParams();
			params.put("Lat", bdlocation.getLatitude());
			params.put("Lng", bdlocation.getLongitude());
			AsyncHttpHelp.doHttpRequestForNet(url, params, new HttpResponseForNetCallBack() {
				
				@Override
				public void OnResponseCallback(ResponseForNet response) {
					if (response.getResponseStatus() == ResponseForNet.OK) {
						try {
							JSONObject jsonObject=new JSONObject(response.getResponseJSON());
							JSONArray jsonArray = jsonObject.getJSONArray("varList");
							Log.v("LML", "jsonArray"+jsonArray);
							Gson gson=new Gson();
							Type type=new TypeToken<List<TrainingPlaceBean>>(){}.getType();
							list = gson.fromJson(jsonArray.toString(), type);
							// Drawing is handed to mHandler rather than done inside the callback,
							// and list is assigned before the message is sent because initOverlay
							// reads it.
							mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(TrainingMapActivity.this, "服务忙", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * 将地图中心移动到指定位置
	 * @param ll
	 */
	private void goToLocation(LatLng ll) {  
		//地图状态更新
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		// Animates only the centre, so the zoom set in init is kept.
		mBaiduMap.animateMapStatus(u);
	}
	/**
	 * 初始化overlay数据
	 */
	public void initOverlay() {
		// Adds one labelled marker for each place with a non-empty name. Coordinates come from
		// string fields; if either is null or not a number, Double.valueOf throws, the catch below
		// swallows it, and that place is skipped without stopping the loop. For example, lat
		// "39.9" with lng "" skips that place while the rest are drawn.
		if(list!=null){
			// 为每个场地添加标记
			for (int i = 0; i < list.size(); i++) {
				TrainingPlaceBean entity = list.get(i);
				try {
					LatLng llA = new LatLng(Double.valueOf(entity.getLat()),Double.valueOf(entity.getLng()));
					Bundle b = new Bundle();
					b.putString(bundle_tag, entity.getPlaces_ID());
					b.putString(bundle_tag_tittle, entity.getName());
					b.putString(bundle_tag_lat, entity.getLat());
					b.putString(bundle_tag_lng, entity.getLng());
					b.putString(bundle_tag_add, entity.getAddress());
					if(!TextUtils.isEmpty(entity.getName())){
						// 第一步:创建UI对象
						View markView = infalter.inflate(R.layout.map_show_places_layout, null);
						// 第二步:自定义Marker对象
						TextView textView = (TextView) markView.findViewById(R.id.map_text);
						ImageView image_dinwei = (ImageView) markView.findViewById(R.id.image_dinwei);
						image_dinwei.setImageDrawable(this.getResources().getDrawable(R.drawable.pic_car));
						textView.setText(entity.getName());
						// 第三步:加载Marker
						BitmapDescriptor bd = BitmapDescriptorFactory
								.fromBitmap(TrainingMapActivity.getBitmapFromView(markView));
						// 定义Maker坐标点
						OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd).zIndex(3).extraInfo(b);
						mBaiduMap.addOverlay(ooA);
					}
					// The camera centres on the first place whose coordinates parse, even one
					// without a name and therefore without a marker.
					if(firstPlaceLatLng==null){
						firstPlaceLatLng = llA;
						goToLocation(firstPlaceLatLng);
					}
				} catch (Exception e) {
					// 坐标无效的场地跳过
				}
			}
		}
        //添加marker的点击事件
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            // This listener replaces any set earlier and behaves the same as the single-place one.
            public boolean onMarkerClick(Marker marker) {
            	if(marker!=null){
            		Bundle b = marker.getExtraInfo();
            		if(b!=null){
            			Intent intent= new Intent(TrainingMapActivity.this,PlaceDetailActivity.class);
            			Bundle bundle=new Bundle();
            			bundle.putString("id", b.getString(bundle_tag));
            			bundle.putString("name", b.getString(bundle_tag_tittle));
            			bundle.putString("address", b.getString(bundle_tag_add));
            			bundle.putString("lat", b.getString(bundle_tag_lat));
            			bundle.putString("lng", b.getString(bundle_tag_lng));
            			intent.putExtras(bundle);
            			TrainingMapActivity.this.startActivity(intent);
            		}
            	}
            	return false;
            }
        });
	}
	// convert view to bitmap
	public static Bitmap getBitmapFromView(View view) {
		// Renders a view that is not attached to any window. The old cache is cleared, then the
		// view is measured with UNSPECIFIED specs so it takes its natural size and laid out at 0,0
		// with that size. Without these steps an unattached view has no size to draw. The returned
		// bitmap is the view's drawing cache.
		view.destroyDrawingCache();
		view.measure(MeasureSpec.makeMeasureSpec(0 /* any */,
				MeasureSpec.UNSPECIFIED),

		MeasureSpec.makeMeasureSpec(0 /* any */, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			// Search here only reports whether text was entered; it sends no request.
			String edString = et_search.getText().toString();
			if(!TextUtils.isEmpty(edString)){
				Toast.makeText(this, "进行搜索方法", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "输入场地名以检索", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_mine:
			// Recentres on the stored location if there is one; the zoom is left unchanged.
			if(bdlocation!=null){
				LatLng latLng = new LatLng(bdlocation.getLatitude(), bdlocation.getLongitude());
				goToLocation(latLng);
			}
			break;
		case R.id.ll_left:
			finish();
			break;
			
		default:
			break;
		}
	}
}
