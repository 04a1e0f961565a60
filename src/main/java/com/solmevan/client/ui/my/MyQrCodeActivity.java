/*
 * Shows the student's own QR code and lets the student share it or scan another code to bind to
 * it. The radio group switches the image between two payloads: the user ID with a "student"
 * suffix, or a share URL carrying the same ID. The share button opens a popup whose platform
 * buttons go through one QrCodeShareUtils built for that URL. The scan button starts the capture
 * activity. onActivityResult passes the decoded text to BindQrCode, which derives a sale ID and
 * type and posts them with BindPost. The server's answer is shown in a NotifyUtill dialog.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.NotifyUtill;
import com.solmevan.client.utils.QrCodeShareUtils;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.zxing.activity.MipcaActivityCapture;
import com.zxing.coding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码
 * 
 */
public class MyQrCodeActivity extends Activity implements android.view.View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    // 分享相关
    PopupWindow popupWindow;
    /**
     * Built anew on each tap of the share button. The platform buttons exist only inside that
     * popup, so they always have an instance to use.
     */
    QrCodeShareUtils shareUtils;
    private String shareurl = "http://203.0.113.10:8090/FUHM/forward/index.html?SALE_ID=";
    private String id;

    private ImageView iv_qrcode;
    /**
     * This payload ends in the same "student" marker that BindQrCode strips from a scanned code,
     * so the scanner side reads it back as this user ID with type 1.
     */
    private String id_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqrcode);
        init();
    }

    private NotifyUtill notifyUtill;

    private void init() {
        id = Utils.getID(this);
        id_ = id + "student";
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        notifyUtill = new NotifyUtill(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的二维码");
        findViewById(R.id.ll_left).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_account)).setOnCheckedChangeListener(this);
        ((RadioButton) ((RadioGroup) findViewById(R.id.rg_account)).getChildAt(0)).setChecked(true);
        ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
        findViewById(R.id.ll_right).setOnClickListener(this);
        iv_right.setImageResource(R.drawable.icon);

    }

    /**
     * Encodes id_ as a 200-pixel code. If encoding throws, the error is only logged and the
     * previous image stays.
     */
    void setJbit() {
        try {
            Bitmap bitmap = EncodingHandler.createQRCode(id_, 200);
            iv_qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the share URL plus the user ID and TYPE=1, the same string that the share popup
     * sends out.
     */
    void setWbit() {
        try {
            Bitmap bitmap = EncodingHandler.createQRCode(shareurl + id + "&TYPE=1", 200);
            iv_qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share:
            // Uses the same link as setWbit, so the shared link matches the code shown for that
            // option.
            shareUtils = new QrCodeShareUtils(shareurl + id + "&TYPE=1", "驾本易");
            View contentView = View.inflate(this, R.layout.share_popupwindow
, null);
            contentView.findViewById(R.id.share_dimiss).setOnClickListener(this);
            contentView.findViewById(R.id.weixin_share).setOnClickListener(this);
            contentView.findViewById(R.id.weixin_friends_share).setOnClickListener(this);
            contentView.findViewById(R.id.qq_share).setOnClickListener(this);
            contentView.findViewById(R.id.sina_share).setOnClickListener(this);
            contentView.findViewById(R.id.qq_weibo_share).setOnClickListener(this);
            // The popup fills the screen and takes focus. The second setBackgroundDrawable call
            // below replaces the transparent one set first.
            popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.ll_left:
            finish();
            break;
        // 二维码扫描code
        case R.id.ll_right:
            // 进入二维码扫描界面
            Intent openCameraIntent = new Intent(MyQrCodeActivity.this, MipcaActivityCapture.class);
            // Request code 0 is the value onActivityResult checks before reading the scan.
            startActivityForResult(openCameraIntent, 0);
            break;
        case R.id.sina_share:
            // 参数1： 上下文参数 参数2：开放平台应用ID
            IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(MyQrCodeActivity.this, "YOUR_WEIBO_APP_KEY");
            shareUtils.shareToWb(MyQrCodeActivity.this, weiboShareAPI);
            popupWindow.dismiss();
            break;
        case R.id.qq_weibo_share:
            shareUtils.shareQQZone(MyQrCodeActivity.this);
            popupWindow.dismiss();
            break;
        case R.id.weixin_share:
            // shareToWx gets 1 from this button and 0 from the friends button. Every platform
            // button closes the popup after sharing.
            shareUtils.shareToWx(MyQrCodeActivity.this, 1);
            popupWindow.dismiss();
            break;
        case R.id.weixin_friends_share:
            shareUtils.shareToWx(MyQrCodeActivity.this, 0);
            popupWindow.dismiss();
            break;
        case R.id.qq_share:
            shareUtils.shareQQ(MyQrCodeActivity.this);
            popupWindow.dismiss();
            break;
        case R.id.share_dimiss:
            popupWindow.dismiss();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果
        if (resultCode == RESULT_OK && requestCode == 0) {
            // 取出扫描到的内容
            Bundle bundle = data.getExtras();
            // The decoded text is read from the "result" extra of the returned intent.
            String qrcode = bundle.getString("result");
            BindQrCode(qrcode);
        }

    }

    /**
     * 绑定扫描到的二维码
     * 
     * @param qrcode
     */

    private void BindQrCode(String qrcode) {
        // replace removes every occurrence of the marker. For example, "42teacher" gives sale ID
        // "42" with type 2, and "42student" gives "42" with type 1. The student check runs second,
        // so it wins when both markers appear. Text with neither marker keeps saleId null and type
        // 0, and is still posted.
        String saleId = null;

        int type = 0;
        if (qrcode.contains("teacher")) {
            saleId = qrcode.replace("teacher", "");
            type = 2;
        }
        if (qrcode.contains("student")) {
            saleId = qrcode.replace("student", "");
            type = 1;
        }

        BindPost(Utils.getID(MyQrCodeActivity.this), saleId, type);

    }

    /**
     * Sends the scanned sale ID, the current user ID and the type. optBoolean reads a missing
     * "result" as false, so such a reply takes the branch that shows the server's "msg" text.
     */
    private void BindPost(String cusid, String salid, int type) {
        RequestParams params = new RequestParams();
        params.put("SALE_ID", salid);
        params.put("CUSTIOM_ID", cusid);
        params.put("TYPE", type);// 1学生 2 教练
        AsyncHttpHelp.doHttpRequestForNet(AppConfig.Fxxt, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {

            @Override
            public void OnResponseCallback(ResponseForNet response) {
                if (response.getResponseStatus() == ResponseForNet.OK) {
                    try {
                        JSONObject json = new JSONObject(response.getResponseJSON());
                        boolean result = json.optBoolean("result");
                        if (result == true) {
                            notifyUtill.setTitle("绑定成功");
                            // The OK button is set after the dialog is shown, and it only
                            // dismisses the dialog.
                            notifyUtill.nitiShow();
                            notifyUtill.setOkOnclickListener("确定", new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    notifyUtill.dismiss();
                                }
                            });

                        } else {
                            notifyUtill.setTitle(json.optString("msg"));
                            notifyUtill.nitiShow();
                            notifyUtill.setOkOnclickListener("确定", new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    notifyUtill.dismiss();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON shows a separate toast from the non-OK
                        // status case.
                        Toast.makeText(MyQrCodeActivity.this, "服务器忙_json", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(MyQrCodeActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb_yes shows the ID-with-suffix code; rb_no shows the share-URL code.
        switch (checkedId) {
        case R.id.rb_yes:
            setJbit();
            break;
        case R.id.rb_no:
            setWbit();
            break;
        default:
            break;
        }

    }

}
