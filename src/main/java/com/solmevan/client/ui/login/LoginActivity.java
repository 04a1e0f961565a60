/*
 * Logs the user in with a phone number and the MD5 digest of the password, and links to the
 * registration and password-reset screens. The login callback reads the reply as JSON. On success
 * it saves the returned user info, marked as logged in and holding the digest, stores the token
 * from pd.Token, and posts LOGIN_SUCCESS. On failure it saves an empty user and posts either the
 * server message or FAIL. The handler runs on the UI thread: it dismisses the progress dialog,
 * then on success resumes JPush, connects with the saved user, sets the push alias and finishes
 * with a result chosen from the launching request code.
 */
package com.solmevan.client.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.entity.ResponseBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.JpushUtils;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.MD5Utils;
import com.solmevan.client.utils.ToolUtils;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText phoneET, passwordET;
    private TextView loginBtn;
    private TextView forgetPasswordTV;
    private LinearLayout backLL;
    private String password;

    /**
     * These are message codes for the handler. LOGIN_FAILURE is also the result code returned when
     * the user backs out.
     */
    protected static final int LOGIN_SUCCESS = 101;
    protected static final int LOGIN_FAILURE = 102;
    /**
     * The same request code is used to start both the register screen and the forgot-password
     * screen.
     */
    protected static final int REGISTER_CODE = 103;
    protected static final int REGISTER_SUCCESS = 104;
    /**
     * Posted for a non-OK HTTP status or a reply that is not valid JSON, and shown as a generic
     * busy toast.
     */
    protected static final int FAIL = 1;
    private JpushUtils jpushUtils;

    private ProgressDialog releaseDialog;

    /**
     * Request code from the launching intent. It is -2 when the extra is absent, and stays -1 only
     * if there is no intent.
     */
    private int getrequest = -1;//动态判断请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        setMyTitle();
        jpushUtils = new JpushUtils(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            //动态传入的请求码
            getrequest = intent.getIntExtra("request_code", -2);
        }
        init();
    }

    private void setMyTitle() {
        // 返回
        findViewById(R.id.ll_left).setOnClickListener(this);

        findViewById(R.id.ll_right).setOnClickListener(this);
        // 标题文字
        ((TextView) findViewById(R.id.tv_title)).setText("用户登录");
        // 右方注册
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("注册");
        tv_right.setVisibility(View.VISIBLE);
    }

    private void init() {
        phoneET = (EditText) findViewById(R.id.phoneET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        loginBtn = (TextView) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(loginListener);
        forgetPasswordTV = (TextView) findViewById(R.id.forgetPasswordTV);
        forgetPasswordTV.setOnClickListener(forgetListener);
    }

    private View.OnClickListener loginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String phone = phoneET.getText().toString();
            password = passwordET.getText().toString().trim();
            // The checks run in order (empty phone, bad format, empty password), and each failure
            // shows a toast and stops before any request is made.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getApplication(), "请输入您的手机号", Toast.LENGTH_SHORT)
                        .show();
            } else if (!Utils.isMobileNO(phone)) {
                Toast.makeText(getApplication(), "格式不正确，请重新输入您的手机号",
                        Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(getApplication(), "请输入您的密码", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (releaseDialog == null || !releaseDialog.isShowing()) {
                    releaseDialog = ProgressDialog.show(LoginActivity.this, null,
                            getResources().getString(R.string.logining));
                }
                // The field is overwritten with the digest, so the callback's setPWD stores the
                // hashed value rather than the typed one.
                password = MD5Utils.getMessageDigest(password);

                RequestParams params = new RequestParams();
                params.put("Phone", phone);
                params.put("PWD", password);
                AsyncHttpHelp.doHttpRequestForNet(AppConfig.login, params,
                        new AsyncHttpHelp.HttpResponseForNetCallBack() {
                            private ResponseBean entry;

                            @Override
                            public void OnResponseCallback(ResponseForNet response) {
                                // Only an OK status is parsed. Any other status overwrites the
                                // stored user with an empty one and reports FAIL.
                                if (response.getResponseStatus() == ResponseForNet.OK) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getResponseJSON());
                                        // optBoolean yields false when result is missing, which
                                        // leads to the failure branch.
                                        boolean result = jsonObject.optBoolean("result");
                                        if (result) {
                                            Gson gson = new Gson();
                                             entry = gson.fromJson(
                                                    response.getResponseJSON(),
                                                    ResponseBean.class);
                                            // User info is saved only if the reply carries it, but
                                            // the token is stored and success is posted either
                                            // way.
                                            if (entry.getInfo() != null) {
                                                MyUserBean info = entry.getInfo();
                                                LogUtils.logOut("info = " + info);
                                                info.setLOGIN(true);
                                                info.setPWD(password);

                                                Log.v("LML", "登录成功保存user信息" + info.toString());
                                                Utils.saveUserInfo(LoginActivity.this, info);
                                            }
                                            // getJSONObject and getString throw JSONException if
                                            // pd or Token is missing. That lands in the catch and
                                            // reports FAIL, even though the user info may already
                                            // be saved.
                                            String token = jsonObject.getJSONObject("pd").getString("Token");

                                            new ToolUtils(LoginActivity.this).setToken(token);

                                            //用户信息保存 and 融云连接
                                            handler.obtainMessage(
                                                    LOGIN_SUCCESS)
                                                    .sendToTarget();
                                        } else {
                                            String msg = jsonObject.optString("msg");
                                            Log.v("LML", "登录失败 msg = " + msg);
                                            handler.obtainMessage(LOGIN_FAILURE,
                                                    msg).sendToTarget();
                                            // A failed login overwrites any stored user with an
                                            // empty MyUserBean.
                                            MyUserBean info = new MyUserBean();
                                            Utils.saveUserInfo(LoginActivity.this, info);
                                        }
                                    } catch (JSONException e) {
                                        Log.v("LML", "json解析异常");
                                        e.printStackTrace();
                                        handler.obtainMessage(FAIL).sendToTarget();
                                    }
                                } else {
                                    MyUserBean info = new MyUserBean();
                                    Utils.saveUserInfo(LoginActivity.this, info);
                                    handler.obtainMessage(FAIL).sendToTarget();
                                }
                            }
                        });
            }
        }
    };

    /**
     * Opens the reset screen for a result, which onActivityResult then handles.
     */
    private View.OnClickListener forgetListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this,
                    ForgetPasswordActivity.class);
            startActivityForResult(intent, REGISTER_CODE);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.logOut("msg.what = " + msg.what);
            // Every message dismisses the dialog first, so every outcome, including an unknown
            // code, closes the progress indicator.
            if (releaseDialog != null) {
                releaseDialog.dismiss();
                LogUtils.logOut("登陆界面dialog取消");
            }
            switch (msg.what) {
                case FAIL:
                    Toast.makeText(LoginActivity.this, "服务器忙", Toast.LENGTH_SHORT).show();
                    break;

                case LOGIN_SUCCESS:

                    Log.v("token", "自动登录后连接融云");
                    if (JPushInterface.isPushStopped(LoginActivity.this))
                        JPushInterface.resumePush(LoginActivity.this);
                    // The result depends on who launched login. For example, a caller that passes
                    // request_code BOOK_LOGIN receives BOOK_LOGIN_SUCCESS, and any other code
                    // gives MY_LOGIN_SUCCESS.
                    setResult(getrequest == GolbalCode.BOOK_LOGIN ? GolbalCode.BOOK_LOGIN_SUCCESS : GolbalCode.MY_LOGIN_SUCCESS);
                    // Reads back the user that the callback saved before posting LOGIN_SUCCESS, so
                    // that save has to stay ahead of the post.
                    new ToolUtils(LoginActivity.this).RongConnection(Utils.getUserInfo(LoginActivity.this));
                    // The alias is skipped when no ID is stored.
                    if (Utils.getID(LoginActivity.this) != null)
                        jpushUtils.setAlias(Utils.getID(LoginActivity.this));
                    finish();
                    break;
                case LOGIN_FAILURE:
                    if (msg.obj != null) {
                        Toast.makeText(LoginActivity.this, msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Only a child result equal to LOGIN_SUCCESS (101) finishes this screen with the same success
     * code as a direct login. Any other result, such as 104, leaves the login screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == LOGIN_SUCCESS) {
            setResult(getrequest == GolbalCode.BOOK_LOGIN ? GolbalCode.BOOK_LOGIN_SUCCESS : GolbalCode.MY_LOGIN_SUCCESS);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out reports LOGIN_FAILURE, so the caller can tell a cancelled login from a
        // successful one.
        setResult(LOGIN_FAILURE);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                setResult(LOGIN_FAILURE);
                finish();
                break;
            case R.id.ll_right:
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivityForResult(intent, REGISTER_CODE);
                break;
            default:
                break;
        }

    }

}
