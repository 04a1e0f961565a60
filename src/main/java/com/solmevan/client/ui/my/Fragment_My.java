/*
 * Builds the "my" tab: the title bar, the user's face, name and subject line, and rows that open
 * other screens. onCreateView inflates the layout, wires the title and rows, and fills in user
 * data; onResume fills it again from stored user info, so edits made on other screens show on
 * return. The share row opens a popup with a Weibo share API held in a static field, and share
 * results come back through onResponse as toasts. Most rows start activities directly; the profile
 * and order rows first check stored IDs.
 */
package com.solmevan.client.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.PopupwindowUtils;
import com.solmevan.client.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 我的界面碎片
 */
public class Fragment_My extends Fragment implements View.OnClickListener, IWeiboHandler.Response {
    private View view;

    //微博share
    private static IWeiboShareAPI mWeiboShareAPI;

    private ImageView faceIV;

    private ImageLoader imageLoader;
    private TextView nameTV, subjectTV;
    private RelativeLayout my_rl, myOrder, myCoach, myFlow, serviceCenter, shareRL;
    private MyUserBean info;
    private AppContext app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        app = (AppContext) getActivity().getApplication();
        imageLoader = AppContext.getImageLoader();

        // view must be set before setMyTitle and initWidget, since they look up every widget
        // through it.
        view = inflater.inflate(R.layout.fragment_my_layout, container, false);
        setMyTitle();
        initWidget();

        return view;
    }

    private void setMyTitle() {
        ((TextView) view.findViewById(R.id.tv_title)).setText("我的");
        view.findViewById(R.id.ll_left).setOnClickListener(this);
        view.findViewById(R.id.ll_right).setOnClickListener(this);
        // The left and right title icons become the message and setting buttons handled in
        // onClick.
        view.findViewById(R.id.iv_left).setBackgroundResource(R.drawable.my_message_btn);
        view.findViewById(R.id.iv_right).setBackgroundResource(R.drawable.my_setting_btn);
    }

    /**
     * Creates the share API into a static field, so one instance is shared by all instances of
     * this fragment and is replaced each time the view is built.
     */
    public void initWidget() {
        //微博share
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getActivity(), "YOUR_WEIBO_APP_KEY");
        faceIV = (ImageView) view.findViewById(R.id.face_iv);
        nameTV = (TextView) view.findViewById(R.id.name);
        subjectTV = (TextView) view.findViewById(R.id.subject);
        my_rl = (RelativeLayout) view.findViewById(R.id.my_rl);
        myCoach = (RelativeLayout) view.findViewById(R.id.my_coach_rl);
        myOrder = (RelativeLayout) view.findViewById(R.id.my_order_rl);
        myFlow = (RelativeLayout) view.findViewById(R.id.my_flow_rl);
        serviceCenter = (RelativeLayout) view.findViewById(R.id.service_center);
        shareRL = (RelativeLayout) view.findViewById(R.id.share_rl);
        view.findViewById(R.id.rl_qrcode).setOnClickListener(this);
        view.findViewById(R.id.rl_zm).setOnClickListener(this);
        view.findViewById(R.id.rl_xyzm).setOnClickListener(this);
        myCoach.setOnClickListener(this);
        my_rl.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        myFlow.setOnClickListener(this);
        // The service and share rows use their own listeners instead of onClick.
        serviceCenter.setOnClickListener(serviceListener);
        shareRL.setOnClickListener(shareListener);
        fillDate();
    }

    private View.OnClickListener serviceListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ServiceCenterActivity.class);
            startActivityForResult(intent, 221);
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtils.logOut("点击分享事件");
            // The popup gets the static share API to send through; the share result comes back via
            // onResponse.
            PopupwindowUtils.showSharePopupwindow(getActivity(), v, mWeiboShareAPI);
        }
    };

    /**
     * Error codes other than 0, 1 and 2 show no toast.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        LogUtils.logOut("回掉onresp");
        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(getActivity(), "分享失败" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_rl: {
                // The profile opens only when a stored ID exists, passed as the "id" extra; with
                // none, the tap does nothing.
                String UserId = Utils.getID(getActivity());
                if (UserId != null) {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", UserId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }

            case R.id.my_coach_rl:
                Intent intent_coach = new Intent(getActivity(), MyCoachListActivity.class);
                startActivity(intent_coach);
                break;

            case R.id.my_order_rl:
                // Orders need a bound coach: an empty stored teacher ID shows a toast instead of
                // opening the screen.
                if (!TextUtils.isEmpty(Utils.getTeachersID(getActivity()))) {
                    Intent intent = new Intent(getActivity(), MyOrdersActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "还没有绑定教练", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.my_flow_rl:
                Intent intent_progress = new Intent(getActivity(), StudentProgressActivity.class);
                startActivity(intent_progress);
                break;

            case R.id.rl_qrcode:
                startActivity(new Intent(this.getActivity(), MyQrCodeActivity.class));
                break;

            case R.id.rl_xyzm:
                startActivity(new Intent(this.getActivity(), XYZMActivity.class));
                break;

            case R.id.rl_zm:
                startActivity(new Intent(this.getActivity(), ZMActivity.class));
                break;

            case R.id.ll_left:
                //消息中心
                Intent intent_message = new Intent(getActivity(), MessageCenterActivity.class);
                // The message center gets the current student ID as its "Students_ID" extra.
                intent_message.putExtra("Students_ID", Utils.getID(getActivity()));
                startActivity(intent_message);
                break;
            case R.id.ll_right:
                //设置
                Intent intent_set = new Intent(getActivity(), SettingCenterActivity.class);
                // Opened for a result, with GolbalCode.QUIT_LOGIN as the request code.
                startActivityForResult(intent_set, GolbalCode.QUIT_LOGIN);
                break;
            default:
                break;
        }

    }

    /**
     * Reads user info afresh on each call, so calls from initWidget and onResume show the latest
     * stored values.
     */
    public void fillDate() {
        info = Utils.getUserInfo(getActivity());
        Log.v("LML", "getUserInfo=" + info.toString());
        String url = info.getFaceImg();
        // The face URL is relative and is prefixed with AppConfig.img; with no URL the image view
        // keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(AppConfig.img + url, faceIV);
        }
        nameTV.setText(info.getName());
        // The subject line is empty whenever the car type name is empty, even if a state name
        // exists; otherwise it is the car type, a space, then the state name or nothing. Example:
        // type "C1" with state "Stage 2" gives "C1 Stage 2"; type "C1" with no state gives "C1 ".
        subjectTV.setText(TextUtils.isEmpty(info.getCarTypeName()) ? "" : info.getCarTypeName() + " " + (TextUtils.isEmpty(info.getCurrent_StateName()) ? "" : (info.getCurrent_StateName())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This copy of user info is only logged; fillDate reads its own.
        MyUserBean userInfo = Utils.getUserInfo(getActivity());
        Log.v("LML", "userInfo.toString()" + userInfo.toString());
        LogUtils.logOut("执行onresume");
        fillDate();
    }
}
