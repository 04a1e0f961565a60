/*
 * Lets the signed-in user set a new password. onCreate wires the back button and the reset button.
 * A tap trims the input and, if it is not empty, calls changePWD. changePWD sends the locally
 * saved phone number and an MD5 digest of the new password. On a true "result" it saves that
 * digest in the "user" preferences and closes the screen. A progress dialog is open during the
 * request and is closed in the callback on every path. The Handler maps the REGISTER_* and CODE_*
 * codes to dialog dismissal, toasts and finishing.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.MD5Utils;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 重置密码界面
 * 
 */

public class ResetPasswordActivity extends Activity implements View.OnClickListener {

    /** 重置密码Btn **/
    private TextView resetTV;

    /** 提交修改资料时候的progressDialog **/
    private ProgressDialog releaseDialog;

    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_password);

        resources = getResources();
        init();
        setMyTitle();
    }

    private void setMyTitle() {
        findViewById(R.id.ll_left).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("重置密码");

    }

    private EditText passwordET;

    private void init() {

        passwordET = (EditText) findViewById(R.id.password_reset);
        findViewById(R.id.reset_pwd_reset).setOnClickListener(this);

    }

    // network
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

            case REGISTER_SUCCESS:

                if (releaseDialog != null) {
                    releaseDialog.dismiss();
                }

                Toast.makeText(ResetPasswordActivity.this, "成功修改密码", Toast.LENGTH_LONG).show();

                setResult(REGISTER_SUCCESS_FINISH);
                finish();

                break;



            // 注册失败
            case REGISTER_FAILURE:
            case CODE_FAILURE:


                if (releaseDialog != null) {
                    releaseDialog.dismiss();
                }

                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    Toast.makeText(ResetPasswordActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
                }



                break;
            default:
                break;

            }

        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // 返回
        case R.id.ll_left:

            finish();
            break;

        // 重置密码
        case R.id.reset_pwd_reset:
            // The input is trimmed before the empty check, so an input of only spaces counts as
            // empty and sends nothing.
            password = passwordET.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getApplication(), "请输入您的密码", Toast.LENGTH_SHORT).show();
                return;
            }
            changePWD();
            break;

        default:
            break;

        }

    }

    int time = 0;
    private TimerTask task;
    private static final int TASK_TIME = 11;

    protected static final int REGISTER_SUCCESS = 101;
    protected static final int REGISTER_FAILURE = 102;
    protected static final int CODE_FAILURE = 103;
    protected static final int CODE_SUCCESS = 201;
    protected static final int REGISTER_SUCCESS_FINISH = 104;

    private String password;

    private void changePWD() {

        RequestParams params = new RequestParams();

        String phone = Utils.getPhone(this);
        // Without a saved phone number the method returns before any dialog is shown or request is
        // sent.
        if (TextUtils.isEmpty(phone)) {

            Toast.makeText(this, "默认电话号码为空，请重新登录之后在操作", Toast.LENGTH_LONG).show();
            return;
        }
        /* 使用本地保存的电话号码 */
        params.put("Phone", phone);

        /* 对密码进行MD5加密 */
        String pwd = MD5Utils.getMessageDigest(password);
        params.put("PWD", pwd);

        // Repeated taps reuse a dialog that is already showing instead of stacking new ones.
        if (!(releaseDialog != null && releaseDialog.isShowing())) {
            releaseDialog = ProgressDialog.show(this, null,
                    getResources().getString(R.string.registering));
        }

        AsyncHttpHelp.doHttpRequestForNet(AppConfig.reset_password, params,
                new AsyncHttpHelp.HttpResponseForNetCallBack() {

                    @Override
                    public void OnResponseCallback(ResponseForNet response) {

                        // The response status is not checked. A failed or non-JSON reply surfaces
                        // as a JSONException and shows the failure toast.
                        try {
                            JSONObject json = new JSONObject(response.getResponseJSON());
                            // getBoolean throws when "result" is missing or not a boolean, which
                            // also leads to the failure toast.
                            boolean result = json.getBoolean("result");
                            if (result) {
                                // commit writes synchronously, so the stored digest is updated
                                // before finish runs.
                                getSharedPreferences("user", MODE_PRIVATE).edit().putString("PWD", pwd).commit();
                                Toast.makeText(ResetPasswordActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
                                if (releaseDialog != null) {
                                    releaseDialog.dismiss();
                                }
                                finish();
                            } else {
                                Toast.makeText(ResetPasswordActivity.this, "重置密码失败，请您重试", Toast.LENGTH_SHORT)
                                        .show();
                               
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ResetPasswordActivity.this, "重置密码失败，请您重试", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both the success and failure paths, so the dialog never stays
                        // open once the callback has run.
                        if (releaseDialog != null) {
                            releaseDialog.dismiss();
                        }
                        

                    }
                });

    }

}
