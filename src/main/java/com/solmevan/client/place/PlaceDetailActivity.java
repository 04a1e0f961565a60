/*
 * Shows one training place from its intent extras, with a rotating image strip and a grid that
 * switches between the place's coaches and its students. Three requests keyed by the place id fill
 * fields: the coach list and image paths at start, and the students on the first switch to the
 * student tab. Each callback stores its data and posts a message to mHandler, whose cases build
 * the grid adapter or the image strip. The radio group posts to the same handler, so both paths
 * redraw through it. Grid taps open a coach or a student screen, depending on which click listener
 * was set last.
 */
package com.solmevan.client.place;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmevan.client.R;
import com.solmevan.client.adapter.ImageStrAdapter;
import com.solmevan.client.adapter.PlaceCoachGridviewAdapter;
import com.solmevan.client.adapter.PlaceStudentGridviewAdapter;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.coach.CoachDetialActivity;
import com.solmevan.client.entity.CoachBean;
import com.solmevan.client.entity.StudentBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.ui.my.StudentProgressActivity;
import com.solmevan.client.view.MyGridView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 训练场地详情
 */
public class PlaceDetailActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView tv_place_name;
    private TextView tv_place_location;
    private RadioGroup rg_coach_stu;
    private ViewFlow viewFlow;

    private MyGridView gv;
    private ImageView iv_finish;

    private String name;
    private String lat;
    private String lng;
    private String id;
    private String address;
    /**
     * These are the message codes for mHandler. FAIRL_LOAD has no case in handleMessage, so
     * posting it leaves the screen unchanged.
     */
    protected static final int SUCCESS_LOAD = 0;
    protected static final int FAIRL_LOAD = 1;
    protected static final int LOAD_STU = 3;
    protected static final int PIC_LOAD = 4;
    /**
     * Coach list, null until the coach request parses. The grid and the coach click listener both
     * index into it by position.
     */
    private List<CoachBean> list;
    /**
     * Student list, null until a student request parses. An empty reply stores an empty list, so
     * later switches reuse it and send no further request.
     */
    private List<StudentBean> student_list;
    /**
     * Number of image paths, set in refreshImages and passed to the ViewFlow side buffer.
     */
    private static int INDECATION_COUNT = 0;
    private ImageStrAdapter mImageAdapter;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so
     * messages run on the thread that created the activity. The grid and the image strip are
     * updated there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_LOAD:
                    // Builds a new adapter from list each time, so switching back to coaches shows
                    // the current list. A late answer under the student tab, or the coach tab before
                    // any answer, shows nothing.
                    if (rg_coach_stu.getCheckedRadioButtonId() != R.id.rb_coach || list == null) {
                        break;
                    }
                    PlaceCoachGridviewAdapter adapter = new PlaceCoachGridviewAdapter(
                            PlaceDetailActivity.this, list);
                    gv.setAdapter(adapter);
                    break;
                case LOAD_STU:
                    // A late answer under the coach tab is kept for the next switch, not shown.
                    if (rg_coach_stu.getCheckedRadioButtonId() != R.id.rb_stu) {
                        break;
                    }
                    PlaceStudentGridviewAdapter student_adapter = new PlaceStudentGridviewAdapter(
                            PlaceDetailActivity.this, student_list);
                    Log.v("LML", "student_list.toString()" + student_list.toString());
                    gv.setAdapter(student_adapter);
                    setOnStudentClick();

                    break;
                // setViewFlow must run first, because refreshImages hands mImageAdapter to the
                // ViewFlow and that adapter is only created in setViewFlow.
                case PIC_LOAD:
                    setViewFlow();
                    refreshImages();

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Image paths, appended by initPicList and shown through ImageStrAdapter.
     */
    private List<String> pic_list = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);
        setMyTitle();
        // Each extra is cast to String, so the caller must pass all five as strings, and a missing
        // key gives null. They are read before init, which shows name and address and sends id.
        id = (String) getIntent().getExtras().get("id");
        name = (String) getIntent().getExtras().get("name");
        lat = (String) getIntent().getExtras().get("lat");
        lng = (String) getIntent().getExtras().get("lng");
        address = (String) getIntent().getExtras().get("address");
        Log.v("LML", "场地详情" + "id=" + id + ",lat=" + lat + "lng="
                + lng + ",name=" + name + ",address=" + address + ".");
        init();


    }


    private void setMyTitle() {
        findViewById(R.id.ll_left).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("训练场地");

    }

    /**
     * The grid starts with the coach click listener, and onCheckedChanged swaps it when the tab
     * changes. The coach and image requests both start here.
     */
    private void init() {
        rg_coach_stu = (RadioGroup) findViewById(R.id.rg_coach_stu);
        rg_coach_stu.setOnCheckedChangeListener(this);
        tv_place_name = (TextView) findViewById(R.id.tv_place_name);
        tv_place_location = (TextView) findViewById(R.id.tv_place_location);

        gv = (MyGridView) findViewById(R.id.gv);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        setOnCoachClick();
        tv_place_name.setText(name);
        tv_place_location.setText(address);
        tv_place_location.setOnClickListener(this);
        initCoachData();
        initPicList();
    }


    /**
     * 重新加载图片
     */
    private void refreshImages() {
        Log.v("LML", "图片数量" + pic_list.size());
        // With three paths, INDECATION_COUNT is 3, and the side buffer is set to 3 both before and
        // after the adapter is attached.
        INDECATION_COUNT = pic_list.size();
        if (INDECATION_COUNT > 0) {
            Log.v("LML", "第一条" + pic_list.get(0));
        }
        viewFlow.setmSideBuffer(INDECATION_COUNT); // 实际图片张数，
        Log.v("LML", "pic_list" + pic_list.toString());
        viewFlow.setAdapter(mImageAdapter);
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        // Automatic turning uses a span of 3000. The starting selection of 3000 is a separate
        // setting that only shares the number.
        viewFlow.setTimeSpan(3000);
        viewFlow.setSelection(3000); // 设置初始位置
        viewFlow.startAutoFlowTimer(); // 启动自动播放
        viewFlow.setmSideBuffer(INDECATION_COUNT); // 实际图片张数，
    }

    /**
     * 初始化广告图片
     */
    private void initPicList() {
        RequestParams params = new RequestParams();

        params.put("Places_ID", id);

        // The reply's varList holds one entry per image. Each entry is read as text and parsed
        // again as its own object to take Path.
        AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_PlaceImgList, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
            @Override
            public void OnResponseCallback(ResponseForNet response) {
                if (response.getResponseStatus() == ResponseForNet.OK) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.getResponseJSON());
                        Log.v("LML", "initPic 广告图" + jsonObject.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("varList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String item = jsonArray.getString(i);
                            String path = new JSONObject(item).get(
                                    "Path").toString();
                            pic_list.add(path);
                        }
                        // PIC_LOAD is posted only after the whole array parses. A JSONException
                        // part way through keeps the paths added so far but never shows them.
                        mHandler.obtainMessage(PIC_LOAD).sendToTarget();
                        Log.v("LML", ">>" + pic_list.toString());
                    } catch (JSONException e) {
                        Log.v("LML", "json解析出错?");
                        e.printStackTrace();
                    }

                } else {
                    Log.v("LML", "网络错误");

                }
            }
        });
    }


    /**
     * 设置广告图的数据
     */
    private void setViewFlow() {
        // Builds the image adapter from pic_list once the paths are in. It runs from the PIC_LOAD
        // case, not from init.
        mImageAdapter = new ImageStrAdapter(this, pic_list);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
    }

    /**
     * 初始化教师数据
     */
    private void initCoachData() {

        // With no id, the coach request is skipped and list stays null. The image and student
        // requests still send the id.
        if (id != null) {
            RequestParams params = new RequestParams();

            params.put("Places_ID", id);

            AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_TeacherListById, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
                @Override
                public void OnResponseCallback(ResponseForNet response) {
                    if (response.getResponseStatus() == ResponseForNet.OK) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.getResponseJSON());
                            // getJSONArray throws if varList is missing, and the catch then posts
                            // FAIRL_LOAD.
                            JSONArray jsonArray = jsonObject.getJSONArray("varList");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<CoachBean>>() {
                            }.getType();
                            // list is replaced before SUCCESS_LOAD is posted, so the handler reads
                            // the new list.
                            list = gson.fromJson(jsonArray.toString(), type);
                            mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
                        } catch (JSONException e) {
                            Log.v("LML", "json解析出错?");
                            mHandler.obtainMessage(FAIRL_LOAD).sendToTarget();
                            e.printStackTrace();
                        }

                    } else {
                        Log.v("LML", "网络错误");
                    }
                }
            });
        }
    }

    /**
     * position indexes list directly, so it relies on the grid showing a coach adapter built from
     * that same list. The id passed on is the coach's Teachers_ID.
     */
    private void setOnCoachClick() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.v("LML", "list.toString()" + list.toString());
                CoachBean coachBean = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", coachBean.getTeachers_ID());
                Intent intent = new Intent(PlaceDetailActivity.this, CoachDetialActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Set only from the LOAD_STU case, once a student adapter is on the grid, so positions match
     * student_list.
     */
    private void setOnStudentClick() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                StudentBean studentBean = student_list.get(position);
                Log.v("LML", "student_list.toString()" + student_list.toString());
                Bundle bundle = new Bundle();
                Log.v("LML", "studentBean.getStudents_ID()" + studentBean.getStudents_ID());
                bundle.putString("id", studentBean.getStudents_ID());
                Intent intent = new Intent(PlaceDetailActivity.this, StudentProgressActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The map screen gets all five place values back, under the same keys this screen read
            // them from.
            case R.id.tv_place_location:
                Intent intent = new Intent(this, TrainingMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                bundle.putString("address", address);
                bundle.putString("id", id);
                bundle.putString("name", name);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_left:
                finish();
                break;

            default:
                break;
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // The click listener is switched back before SUCCESS_LOAD rebuilds the coach adapter,
            // so taps on the redrawn grid open coach details.
            case R.id.rb_coach:
                Log.v("LML", "rb_coach");
                setOnCoachClick();
                mHandler.obtainMessage(SUCCESS_LOAD).sendToTarget();
                break;
            case R.id.rb_stu:
                Log.v("LML", "rb_stu");
                // A stored list, even an empty one, is shown again without a request. Null means
                // no student request has parsed yet, so one is sent.
                if (student_list != null) {
                    mHandler.obtainMessage(LOAD_STU).sendToTarget();
                } else {
                    getStuDate();
                }
                break;

            default:
                break;
        }

    }

    private void getStuDate() {
        RequestParams params = new RequestParams();

        params.put("Places_ID", id);

        AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_StudentListByPlacesID, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
            @Override
            public void OnResponseCallback(ResponseForNet response) {
                if (response.getResponseStatus() == ResponseForNet.OK) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.getResponseJSON());
                        JSONArray jsonArray = jsonObject.getJSONArray("varList");
                        Log.v("LML", "jsonArray" + jsonArray);
                        // An empty varList still posts LOAD_STU with an empty list, which clears
                        // the grid, and then shows a toast that there are no students yet.
                        if (jsonArray.length() != 0) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<StudentBean>>() {
                            }.getType();
                            student_list = gson.fromJson(jsonArray.toString(), type);
                            mHandler.obtainMessage(LOAD_STU).sendToTarget();
                        } else {
                            student_list = new ArrayList<StudentBean>();
                            mHandler.obtainMessage(LOAD_STU).sendToTarget();
                            Toast.makeText(PlaceDetailActivity.this, "目前还没有学员", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // After a parse failure or a non-200 status, student_list stays null, so
                        // the next switch to the student tab requests again.
                        e.printStackTrace();
                    }
                } else {
                    Log.v("LML", "链接失败");
                }
            }
        });
    }
}
