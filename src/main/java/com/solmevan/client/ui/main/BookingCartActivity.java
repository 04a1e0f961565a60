/*
 * Shows one coach's details and bookable teaching times, and lets the student book or cancel a
 * slot. When a coach ID arrives in the Intent, onCreate starts two independent HTTP requests, one
 * for the coach detail and one for the times. Their callbacks parse JSON into coachList and
 * orderList or myAdapter, then post a result code to handler, which updates the views on the UI
 * thread. Taps in the adapter reach confirmInf or deleteInf, and from there submitMyOrder or
 * deleteMyOrder. Both of those share myCallBack, which patches the cached OrderBeans in place
 * before handler refreshes the list.
 */
package com.solmevan.client.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.TeachingTimeAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.entity.CoachBean;
import com.solmevan.client.entity.OrderBean;
import com.solmevan.client.entity.SubmitOrderBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingCartActivity extends Activity implements View.OnClickListener {
	private ListView workTimeList;
	private TextView teacherName, teacherCart, teacherAge;
	private ImageView teacherImage, content, carType;
	private ImageLoader imageLoader;
	private AppContext app;
	private Resources resources;
	private ProgressDialog releaseDialog;
	/**
	 * Starts at 2, one for each startup request; each detail or time reply in handler lowers it by
	 * one, so it reaches 0 once both have answered.
	 */
	private int finishTime = 2;
	/**
	 * teacherID is the coach being viewed, taken from the Intent. bindTeacherID is the coach
	 * already bound to this student, read from storage; it is empty or null while no coach is
	 * bound.
	 */
	private String teacherID = "", bindTeacherID = null;
	private boolean isEnable = true;

	private TeachingTimeAdapter myAdapter;

	/**
	 * One map per run of consecutive slots with the same course time, keyed by Order_ID. The same
	 * list object is handed to the adapter, so in-place edits to its beans show up after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, OrderBean>> orderList;
	/**
	 * Filled by the detail callback; only the first element is ever displayed or used.
	 */
	private List<CoachBean> coachList;

	/**
	 * teacherID and bindTeacherID must be set before initWidget, because initWidget immediately
	 * starts requests whose callbacks compare them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_booking_cart);
		setMyTitle();

		Intent intent = getIntent();
		if (intent != null) {
			teacherID = intent.getStringExtra("teacherID");
		}
		// Read once here, and updated later only when a first booking succeeds in handler.
		bindTeacherID = Utils.getTeachersID(this);
		Log.v("LML", "绑定的教练 bindTeacherID" + bindTeacherID);

		app = (AppContext) getApplication();
		resources = getResources();
		imageLoader = AppContext.getImageLoader();
		// Created before initWidget so that the time callback can append to it.
		orderList = new ArrayList<>();
		initWidget();
	}

	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("预约练车");
	}

	public void initWidget() {
		workTimeList = (ListView) findViewById(R.id.worktime);
		teacherName = (TextView) findViewById(R.id.tv_coach_name);
		teacherCart = (TextView) findViewById(R.id.tv_license_plate_number);
		teacherAge = (TextView) findViewById(R.id.tv_of_school_age);
		teacherImage = (ImageView) findViewById(R.id.teacher_iv);
		content = (ImageView) findViewById(R.id.iv_content);
		carType = (ImageView) findViewById(R.id.iv_car_type);

		// A progress dialog that is already showing is kept rather than replaced. Without a coach
		// no request runs, so no dialog is shown.
		if (!TextUtils.isEmpty(teacherID) && (releaseDialog == null || !releaseDialog.isShowing())) {
			releaseDialog = ProgressDialog.show(this, null, "加载中");
			LogUtils.logOut("预约练车界面启动dailog");
		}

		LogUtils.logOut(" 获得的teacherID" + teacherID);
		// Both requests run in parallel, and their replies may reach handler in either order.
		if (!TextUtils.isEmpty(teacherID)) {
			getTeacherDetail(teacherID);
			getTeachingTime(teacherID);
		}
	}

	/*
	 * 填充教练信息
	 */
	public void fillCoach(CoachBean coachInfo) {
		teacherName.setText(coachInfo.getName());
		// An empty teaching age is shown as zero years instead of a bare unit.
		teacherAge.setText(TextUtils.isEmpty(coachInfo.getTeachingAge()) ? "0年"
				: coachInfo.getTeachingAge() + "年");
		imageLoader.displayImage(
				AppConfig.img + coachInfo.getHeadImg(),
				teacherImage);

		// Only the listed code values change the images; any other value leaves the layout's
		// default drawable in place.
		if ("2".equals(coachInfo.getTeachingContent())) {
			content.setImageDrawable(resources.getDrawable(R.drawable.keer));
		} else if ("3".equals(coachInfo.getTeachingContent())) {
			content.setImageDrawable(resources.getDrawable(R.drawable.kesan));
		}

		if ("1".equals(coachInfo.getCarType())) {
			carType.setImageDrawable(resources.getDrawable(R.drawable.c1));
		} else if ("2".equals(coachInfo.getCarType())) {
			carType.setImageDrawable(resources.getDrawable(R.drawable.c2));
		}
	}

	/**
	 * Loads the coach by ID and stores the parsed varList in coachList, then reports
	 * TEACHER_DETAIL_SUCCESS or TEACHER_DETAIL_FAILURE to handler.
	 */
	public void getTeacherDetail(String ID) {
		RequestParams params = new RequestParams();
		params.put("Teachers_ID", ID);
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_TeacherListById, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						Message msg = handler.obtainMessage();
						// A malformed body or a missing varList throws JSONException and is
						// reported as a failure, the same as a non-OK status.
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.getResponseJSON());
								Log.v("LML", "获得教练详情jsonObject= "
										+ jsonObject.toString());
								JSONArray jsonArray = jsonObject
										.getJSONArray("varList");
								Gson gson = new Gson();
								Type type = new TypeToken<List<CoachBean>>() {
								}.getType();
								// Written on the callback thread and read later in handler, which
								// the message handoff orders after this assignment.
								coachList = gson.fromJson(jsonArray.toString(),
										type);

								msg.what = GolbalCode.TEACHER_DETAIL_SUCCESS;
							} catch (JSONException e) {
								msg.what = GolbalCode.TEACHER_DETAIL_FAILURE;
								e.printStackTrace();
							}
						} else {
							msg.what = GolbalCode.TEACHER_DETAIL_FAILURE;
							Log.v("LML", "网络错误");
						}

						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Loads this coach's slots for the current student, groups them by course time into orderList,
	 * and builds myAdapter in its bookable or read-only mode.
	 */
	public void getTeachingTime(String ID) {
		RequestParams params = new RequestParams();
		params.put("Teachers_ID", ID);
		// The student ID is sent so that the server's slot data can reflect this student's own
		// bookings.
		params.put("Students_ID", Utils.getID(this));

		LogUtils.logOut("STUDENTS_ID = " + Utils.getID(this) + "; Teachers_ID = "
				+ ID);

		AsyncHttpHelp.doHttpRequestForNet(AppConfig.teacher_time, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						Message msg = handler.obtainMessage();
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.getResponseJSON());
								Log.v("LML", "jsonObject=" + jsonObject);
								JSONArray jsonArray = jsonObject
										.getJSONArray("varList");
								Gson gson = new Gson();
								Type type = new TypeToken<List<OrderBean>>() {
								}.getType();
								List<OrderBean> teacherTimeList = gson
										.fromJson(jsonArray.toString(), type);

								// With an empty varList no adapter is built. TEACHER_TIME_SUCCESS is still
								// sent, and the handler then sets whatever myAdapter currently
								// holds.
								if (teacherTimeList.size() > 0) {

									// 按课程时间分组
									String timeBefore = teacherTimeList.get(0)
											.getCourseTime();
									// Grouping assumes the server returns slots sorted by course
									// time, since only neighbouring equal times are merged. For
									// example, times A, A, B give [{o1, o2}, {o3}], while A, B, A
									// give three separate maps.
									Map<String, OrderBean> iMap = new HashMap<String, OrderBean>();
									for (int i = 0; i < teacherTimeList.size(); i++) {
										// A change of course time closes the current group and
										// opens a new one that starts with this slot.
										if (!timeBefore.equals(teacherTimeList
												.get(i).getCourseTime())) {
											// Appends without clearing, so every call adds its
											// groups after the ones already in orderList.
											orderList.add(iMap);
											iMap = new HashMap<String, OrderBean>();
											iMap.put(teacherTimeList.get(i)
													.getOrder_ID(),
													teacherTimeList.get(i));
											timeBefore = teacherTimeList.get(i).getCourseTime();
										} else {
											iMap.put(teacherTimeList.get(i)
													.getOrder_ID(),
													teacherTimeList.get(i));
										}
									}
									
									// The final group is never closed inside the loop, so it has
									// to be added here.
									orderList.add(iMap);

									LogUtils.logOut("teacherID = " + teacherID
											+ ", bindTeacherID = "
											+ bindTeacherID);
									// Booking is enabled when no coach is bound yet, or when this
									// coach is the bound one; any other coach's times are shown
									// read-only.
									if (teacherID.equals(bindTeacherID)
											|| TextUtils
													.isEmpty(bindTeacherID)) {
										LogUtils.logOut("教练可以预约");
										myAdapter = new TeachingTimeAdapter(BookingCartActivity.this, orderList,confirmInf,deleteInf, true);
									} else {
										LogUtils.logOut("教练无法预约");
										myAdapter = new TeachingTimeAdapter(BookingCartActivity.this, orderList,confirmInf,deleteInf, false);
									}
								}
								// TEACHER_TIME_SUCCESS is also sent when the list was empty, because
								// parsing itself succeeded.
								msg.what = GolbalCode.TEACHER_TIME_SUCCESS;
							} catch (JSONException e) {
								msg.what = GolbalCode.TEACHER_TIME_FAILURE;
								e.printStackTrace();
							}
						} else {
							msg.what = GolbalCode.TEACHER_TIME_FAILURE;
							Log.v("LML", "网络错误");
						}

						handler.sendMessage(msg);
					}
				});
	}

	// 确定订单
	public void submitMyOrder(String teacherID, String orderID, String url) {

		// Reuses a dialog that is already showing, so only one progress dialog is created; handler
		// dismisses it when the reply arrives.
		if (releaseDialog == null || !releaseDialog.isShowing()) {
			releaseDialog = ProgressDialog.show(this, null, "加载中");
		}

		RequestParams params = new RequestParams();
		params.put("Order_ID", orderID);
		// An existing binding wins over the coach passed in. Only an unbound student sends the
		// teacherID argument, which is how the first booking binds a coach.
		if (TextUtils.isEmpty(bindTeacherID)) {
			params.put("Teachers_ID", teacherID);
		} else {
			params.put("Teachers_ID", bindTeacherID);
		}
		params.put("Students_ID", Utils.getID(this));
		Log.v("LML", "Students_ID =" + Utils.getID(this));
		Log.v("LML", "params =" + params.toString());

		AsyncHttpHelp.doHttpRequestForNet(url, params, myCallBack);
	}

	/**
	 * Cancels one booked item by sending its Order_ID and OrderItem_ID. The reply goes through
	 * myCallBack, just as a booking reply does.
	 */
	public void deleteMyOrder(String orderID, String orderItemID, String url) {

		if (releaseDialog == null || !releaseDialog.isShowing()) {
			releaseDialog = ProgressDialog.show(this, null, "加载中");
		}

		LogUtils.logOut("Order_ID = " + orderID + ", OrderItem_ID = "
				+ orderItemID);

		RequestParams params = new RequestParams();
		params.put("Order_ID", orderID);
		params.put("OrderItem_ID", orderItemID);
		AsyncHttpHelp.doHttpRequestForNet(url, params, myCallBack);
	}

	@Override
	public void onClick(View arg0) {
		// Only the title bar's back area is wired to this listener.
		switch (arg0.getId()) {
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}

	// 刷新数据
	private Handler handler = new Handler() {

		// Bound to the thread that creates the activity, so results posted from the HTTP callbacks
		// are handled on the UI thread.
		public void handleMessage(android.os.Message msg) {
			LogUtils.logOut("msg.what = " + msg.what);
			// Each message dismisses the dialog, so at startup the dialog closes when the first of
			// the two replies arrives.
			if (releaseDialog != null) {
				releaseDialog.dismiss();
				LogUtils.logOut("预约练车界面dialog取消");
			}

			// Codes: TEACHER_DETAIL_* are coach detail ok/failed, TEACHER_TIME_* are teaching times
			// ok/failed, and ORDER_TIME_* are booking or cancel ok/rejected.
			switch (msg.what) {
			case GolbalCode.TEACHER_DETAIL_SUCCESS:
				finishTime -= 1;
				// A successful reply with an empty varList leaves the coach views unchanged.
				if (coachList != null && coachList.size() > 0) {
					fillCoach(coachList.get(0));
				}
				break;
			case GolbalCode.TEACHER_DETAIL_FAILURE:
				finishTime -= 1;
				Toast.makeText(BookingCartActivity.this, "获取教练信息失败", Toast.LENGTH_SHORT)
						.show();
				break;

			case GolbalCode.TEACHER_TIME_SUCCESS:
				finishTime -= 1;
				// myAdapter stays null until a non-empty time list has been parsed, so an empty
				// reply leaves the list without an adapter.
				workTimeList.setAdapter(myAdapter);
				break;
			case GolbalCode.TEACHER_TIME_FAILURE:
				finishTime -= 1;
				Toast.makeText(BookingCartActivity.this, "获取教练课程失败", Toast.LENGTH_SHORT)
						.show();
				break;

			case GolbalCode.ORDER_TIME_SUCCESS:
				// 无ID则重新为其赋值
				Log.v("LML", "预约成功 ");
				// On the first successful booking, the viewed coach becomes the bound coach, both
				// in this field and in storage.
				if (TextUtils.isEmpty(bindTeacherID) && teacherID != null) {
					bindTeacherID = teacherID;
					// 添加绑定教练信息到本地存储
					Utils.setTeachersID(BookingCartActivity.this, teacherID);
					Log.v("LML", "预约成功 第一次绑定教练 修改本地信息");
				}

				// If storage still has no coach after that, the first loaded coach's Teachers_ID
				// is stored instead.
				if (TextUtils.isEmpty(Utils.getTeachersID(BookingCartActivity.this))) {
					if (coachList != null && coachList.size() > 0) {
						Utils.setTeachersID(BookingCartActivity.this, coachList
								.get(0).getTeachers_ID());
					}
				}
				// 预约完教练 刷新 list数据
				LogUtils.logOut("刷新数据");
				// Redraws the beans that myCallBack has already modified; no new data is fetched.
				myAdapter.notifyDataSetChanged();
				break;
			case GolbalCode.ORDER_TIME_FAILURE:
				// A null obj shows nothing. An empty message shows the generic toast, and a
				// non-empty one shows the server's text in a dialog.
				if(msg.obj != null){
					if(!TextUtils.isEmpty(msg.obj.toString())){
						new AlertDialog.Builder(BookingCartActivity.this).setTitle("提示")
						.setMessage(msg.obj.toString())
						.setPositiveButton("确定", null).show();
					}else {
						Toast.makeText(BookingCartActivity.this, "预约练车失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Called by the adapter when a slot is tapped for booking.
	 */
	private TeachingTimeAdapter.ConfirmOrder confirmInf = new TeachingTimeAdapter.ConfirmOrder() {

		@Override
		public void confirm(final String orderID) {
			// With no coach stored, the student must confirm first, because this booking binds the
			// coach. Cancel does nothing.
			if (TextUtils.isEmpty(Utils.getTeachersID(BookingCartActivity.this))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BookingCartActivity.this);

				builder.setTitle("提示");
				builder.setMessage("点击确认后，将绑定教练，并且无法更改。您是否确认预约此教练？");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								submitMyOrder(teacherID, orderID,
										AppConfig.submit_order_time);
								Log.v("LML", "绑定教练 teacherID ="
										+ teacherID);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// A coach is already stored here, so the null argument is replaced inside
				// submitMyOrder, provided bindTeacherID is set.
				submitMyOrder(null, orderID,
						AppConfig.submit_order_time);
			}
		}
	};

	/**
	 * Called by the adapter to cancel a booked slot; the server reply arrives in myCallBack.
	 */
	private TeachingTimeAdapter.CancelOrder deleteInf = new TeachingTimeAdapter.CancelOrder() {
		
		@Override
		public void cancel(String orderID, String orderItemID) {
			LogUtils.logOut("取消预约");
			deleteMyOrder(orderID, orderItemID,AppConfig.delete_order_time);
		}
	};
	
	/*
	 * 预约或取消预约的回调
	 */
	AsyncHttpHelp.HttpResponseForNetCallBack myCallBack = new AsyncHttpHelp.HttpResponseForNetCallBack() {
		
		@Override
		public void OnResponseCallback(ResponseForNet response) {
			// msg.what keeps its initial value unless one of the branches below assigns it.
			Message msg = handler.obtainMessage();
			
			if (response.getResponseStatus() == ResponseForNet.OK) {
				String stringJson = response.getResponseJSON();
				Log.v("LML", "预约结果 stringJson = " + stringJson.toString());

				Gson gson = new Gson();
				SubmitOrderBean submitOrder = gson.fromJson(stringJson,
						SubmitOrderBean.class);
				// The reply's result flag decides between applying the returned order and
				// reporting the server message as a failure.
				if (submitOrder!= null) {
					LogUtils.logOut("submitOrder = " + submitOrder.toString());
					if(submitOrder.isResult()){
						if (submitOrder.getPd() != null) {
							OrderBean changeOrder = submitOrder.getPd();
							// The changed order is applied to the cached beans in place. Only
							// OrderItem_ID and RestStudents are updated, and notifyDataSetChanged
							// in case ORDER_TIME_SUCCESS then redraws them.
							for (Map<String, OrderBean> order_map : orderList) {
								Iterator<Map.Entry<String, OrderBean>> ite = order_map
										.entrySet().iterator();

								while (ite.hasNext()) {
									Map.Entry<String, OrderBean> entry = ite.next();
									OrderBean order = entry.getValue();
									LogUtils.logOut("本地数据   order = "
											+ order.toString());

									// Every group is scanned, because the order's group is not
									// known here; each matching bean across all groups is updated.
									if (order.getOrder_ID().equals(
											changeOrder
													.getOrder_ID())) {
										order.setOrderItem_ID(changeOrder
												.getOrderItem_ID());
										order.setRestStudents(changeOrder
												.getRestStudents());
										LogUtils.logOut("修改改后的本地order = "
												+ order.toString());
										// Set only when some cached order matches the returned
										// Order_ID, so a reply for an order that is not cached
										// never reaches the success case.
										msg.what = GolbalCode.ORDER_TIME_SUCCESS;
									}
								}
							}
						}
					} else {
						// The server's msg is passed on so that handler can show it in a dialog.
						msg.what = GolbalCode.ORDER_TIME_FAILURE;
						msg.obj = submitOrder.getMsg();
					}
				}
				
			} else {
				// A non-200 reply is a failed booking or cancellation: ORDER_TIME_FAILURE with an empty
				// message.
				msg.what = GolbalCode.ORDER_TIME_FAILURE;
				msg.obj = "";
				Log.v("LML", "网络错误");
			}
			
			// Sent on every path, so the progress dialog started by submitMyOrder or deleteMyOrder
			// is always dismissed.
			handler.sendMessage(msg);
		}
	};
}
