/*
 * Shows the signed-in student's bookings grouped by course time and reloads them after a
 * cancellation. onCreate builds the cancel progress dialog and calls init, which fetches the
 * booking list through initData. The response callback splits the orders into runs that share a
 * CourseTime, stores each run as a map in orderList, and posts SUCCESS_LOAD to mHandler. The
 * handler builds the OrderListAdapter and hands mHandler to it. Later UPDATE, SUCCESS_CHANGE and
 * FAIRL_CHANGE messages show the dialog, clear and refetch the list, or just close the dialog.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.OrderListAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.OrderBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约  有取消预约
 * 
 */
public class MyOrdersActivity extends Activity implements android.view.View.OnClickListener {

    private ListView lv_orders;
    private String user_id;
    private ProgressDialog dialog;

    /**
     * Each map holds one group of orders with the same CourseTime, keyed by Order_ID. Groups keep
     * the order in which initData adds them, but a HashMap keeps no order among the orders inside
     * a group.
     */
    private List<Map<String, OrderBean>> orderList;
    /**
     * Message code that only shows the cancel dialog. The adapter holds mHandler, so it can post
     * UPDATE, SUCCESS_CHANGE and FAIRL_CHANGE back to this activity.
     */
    private static final int UPDATE=3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        user_id = Utils.getID(this);
        orderList = new ArrayList<Map<String, OrderBean>>();
        // One dialog serves the whole activity. UPDATE shows it, and its showing state later gates
        // the SUCCESS_CHANGE reload.
        dialog = new ProgressDialog(MyOrdersActivity.this);
        dialog.setMessage("正在取消中...");
        setMyTitle();
        init();
    }

    private void setMyTitle() {
        findViewById(R.id.ll_left).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的预约");
    }

    private void init() {
        lv_orders = (ListView) findViewById(R.id.lv_orders);
        initData();

    }

    private void initData() {

        RequestParams params = new RequestParams();
        params.put("Students_ID", user_id);
        // Start is always "1", both on first load and on every reload after a cancellation.
        params.put("Start", "1");
        AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_StudentOrderList, params,
                new AsyncHttpHelp.HttpResponseForNetCallBack() {

                    @Override
                    public void OnResponseCallback(ResponseForNet response) {
                        if (response.getResponseStatus() == ResponseForNet.OK) {
                            try {
                                JSONObject json = new JSONObject(response.getResponseJSON());
                                // 取值
                                JSONArray jsonArray = json.getJSONArray("varList");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<OrderBean>>() {
                                }.getType();
                                List<OrderBean> teacherTimeList = gson.fromJson(jsonArray.toString(), type);
                                Log.v("LML", "teacherTimeList" + teacherTimeList.toString());
                                // An empty list adds nothing and posts no message. After a
                                // cancellation this leaves the list cleared and the screen empty.
                                if (teacherTimeList.size() > 0) {
                                    String timeBefore = teacherTimeList.get(0).getCourseTime();
                                    Map<String, OrderBean> iMap = new HashMap<String, OrderBean>();
                                    // Only adjacent orders with equal CourseTime share a map. For
                                    // times A, A, B, A this yields three groups, {A, A}, {B} and
                                    // {A}, because the last A starts a new run.
                                    for (int i = 0; i < teacherTimeList.size(); i++) {
                                        if (!timeBefore.equals(teacherTimeList.get(i).getCourseTime())) {
                                            orderList.add(iMap);
                                            iMap = new HashMap<String, OrderBean>();
                                            // A change of time closes the current map and starts a
                                            // new one with this order in it. If two orders in one
                                            // run share an Order_ID, the later one replaces the
                                            // earlier.
                                            iMap.put(teacherTimeList.get(i).getOrder_ID(), teacherTimeList.get(i));
                                            timeBefore = teacherTimeList.get(i).getCourseTime();
                                        } else {
                                            iMap.put(teacherTimeList.get(i).getOrder_ID(), teacherTimeList.get(i));
                                        }

                                    }
                                    // The last run is never closed inside the loop, so it is added
                                    // here.
                                    orderList.add(iMap);
                                    mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MyOrdersActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    protected static final int SUCCESS_LOAD = 0;
    protected static final int SUCCESS_CHANGE = 1;
    protected static final int FAIRL_CHANGE = 2;

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity, and
     * its messages run there.
     */
    private Handler mHandler = new Handler() {
        OrderListAdapter adapter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SUCCESS_LOAD:
                Log.v("LML", ">>>>>>>>>>>>>>>>>>>>>>" + orderList.toString());
                // A new adapter is built on every load. SUCCESS_CHANGE relies on this field
                // holding the adapter from the most recent load.
                adapter = new OrderListAdapter(MyOrdersActivity.this, orderList, mHandler);
                lv_orders.setAdapter(adapter);
                break;

            case SUCCESS_CHANGE:

                // The reload happens only while the dialog is up, that is, after UPDATE. The list
                // is cleared and the adapter notified before initData refills orderList and posts
                // SUCCESS_LOAD again.
                if (dialog != null && dialog.isShowing()) {
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                    initData();
                    dialog.dismiss();
                }

                break;
            case FAIRL_CHANGE:
                if (dialog != null && dialog.isShowing()) {
                  
                    dialog.dismiss();
                }
               
                break;
            case UPDATE:
                dialog.show();
                break;
            default:
                break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_left:
            finish();
            break;

        default:
            break;
        }

    }
}
