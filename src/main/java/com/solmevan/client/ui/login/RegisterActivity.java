/*
 * Registration screen where the user enters a phone number, requests a verification code, then
 * submits phone, code and password. Requests go through AsyncHttpHelp, and each callback parses a
 * ResponseBean, picks a message code and posts it to handler. The handler shows toasts, closes the
 * progress dialog and, on success, sets the result and finishes. The fields phone, password and
 * authcode are filled by the click listeners before register() reads them. A TimerTask runs a
 * 60-second countdown on the code button, cancelled when it reaches zero or in onDestroy.
 */
package com.solmevan.client.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.ResponseBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.HttpUtils;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.MD5Utils;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{
	private TextView registeBtn;
	private EditText phoneET;
	private EditText passwordET;
	private EditText authCodeET;
	private LinearLayout backLL;
	private TextView authcodeTV;
	private TextView clauseTV;
	private TimerTask task;
	private ProgressDialog releaseDialog;
	/**
	 * Seconds left in the code countdown; set to 60 on each code request and decremented once per
	 * timer tick on the UI thread.
	 */
	int time = 0;
	/**
	 * Starts true, so registration can proceed before the checkbox is touched; the listener in
	 * init overwrites it on every change.
	 */
	private boolean agreeClause = true;
	private String phone;
	private String password;
	private String authcode;
	
	private static final int TASK_OUT = 11;
	private Resources resources;

	// 注册成功
	protected static final int REGISTER_SUCCESS = 101;
	// 注册失败
	protected static final int REGISTER_FAILURE = 102;
	// 获取验证码成功
	protected static final int AUTHCODE_SUCCESS = 103;
	// 获取验证码失败
	protected static final int AUTHCODE_FAILURE = 105;


	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity;
	 * network callbacks post here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_SUCCESS:
				if (releaseDialog != null) {
					releaseDialog.dismiss();
				}
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				setResult(REGISTER_SUCCESS);
				RegisterActivity.this.finish();
				break;
			// The progress dialog is not dismissed here; register's callback dismisses it itself
			// right after posting this message.
			case REGISTER_FAILURE:
				if (msg.obj != null) {
					String message = (String)msg.obj;
					Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
				}				
				break;


			case AUTHCODE_FAILURE:
				if (releaseDialog != null) {
					releaseDialog.dismiss();
				}
				if (msg.obj != null) {
					String hint = msg.obj.toString();
					if (!TextUtils.isEmpty(hint)) {
						Toast.makeText(RegisterActivity.this, hint,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case TASK_OUT:
				task.cancel();
				break;

			default:
				break;
			}
		};
	};
	private View.OnClickListener registerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 获取输入框中的内容
			phone = phoneET.getText().toString();
			// Only the password is trimmed; phone and code are used exactly as typed.
			password = passwordET.getText().toString().trim();
			authcode = authCodeET.getText().toString();
			// Checks run in this order and stop at the first failure, so the user sees one toast
			// at a time and register() runs only when all pass.
			if (!agreeClause) {
				Toast.makeText(getApplication(), "请先同意服务协议", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplication(), "请输入您的手机号", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isMobileNO(phone)) {
				Toast.makeText(getApplication(), "格式不正确，请重新输入您的手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(authcode)) {
				Toast.makeText(getApplication(), "请输入您的验证码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(getApplication(), "请输入您的密码", Toast.LENGTH_SHORT).show();
			} else {
				// 密码加密
				password = MD5Utils.getMessageDigest(password);
				// password now holds the digest, so register() and the later autoLogin both send
				// that instead of the typed text.
				register();
			}
		}
	};
	private View.OnClickListener authCodeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {

			// The number is re-read from the field here, so this works even if the register button
			// was never pressed.
			if (!Utils.isMobileNO(phoneET.getText().toString())) {
				Toast.makeText(getApplicationContext(), resources.getString(R.string.input_number), Toast.LENGTH_LONG).show();
			} else {
				// The code field is enabled as soon as the request is sent, before any response
				// arrives.
				authCodeET.setEnabled(true);
				phone = phoneET.getText().toString();
				RequestParams params = new RequestParams();
				params.put("Phone", phone);
				AsyncHttpHelp.doHttpRequestForNet(AppConfig.registerAuthCode, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
					
					@Override
					public void OnResponseCallback(ResponseForNet result) {
						Message msg = new Message();
						Gson gson = new Gson();
						boolean success = false;
						String errMsg = "";
						ResponseBean entry = null;
						// If the body is not valid JSON, entry stays null and the busy-server text
						// below becomes the message.
						try {
							entry = gson.fromJson(result.getResponseJSON(), ResponseBean.class);
						} catch (JsonSyntaxException e) {
							errMsg = "服务器忙";
						}
						if (entry != null) {
							success = entry.isResult();
							errMsg = entry.getMsg();
						}					     
						if (result.getResponseStatus() == ResponseForNet.OK) {
							if (success) {
								msg.what = AUTHCODE_SUCCESS;
							} else {
								msg.what = AUTHCODE_FAILURE;
							}
						} else {
							msg.what = AUTHCODE_FAILURE;
						}
						// A non-empty transport error text always wins over the server's msg or
						// the parse-failure text.
						if (!TextUtils.isEmpty(result.getErrorMsg())) {
							msg.obj = result.getErrorMsg();
						} else {
							msg.obj = errMsg;
						}
						handler.sendMessage(msg);					
					}
				});
				// The button stays disabled until the countdown below reaches zero and re-enables
				// it.
				authcodeTV.setEnabled(false);
				task = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Example: time starts at 60, so ticks show 60, 59, ... 1 seconds
								// left; on the 61st tick time is 0, the button resets and the task
								// cancels itself, leaving time at -1.
								if (time <= 0) {
									authcodeTV.setEnabled(true);
									authcodeTV.setText("获取验证码");
									authcodeTV.setTextColor(resources.getColor(R.color.white));
									task.cancel();
								} else {
									authcodeTV.setText("剩余" + time + "秒");
									authcodeTV.setTextColor(resources.getColor(R.color.black_66));
								}
								time--;
							}
						});
						
					}
				};
				time = 60;
				Timer timer = new Timer();
				// Fires immediately and then every 1000 ms; each tick moves to the UI thread so
				// views and time change on one thread.
				timer.schedule(task, 0, 1000);

			}
		}
	};
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};


	private View.OnClickListener clauseDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(RegisterActivity.this, MyClauseActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registe);
		resources = getResources();
		setMyTitle();
		init();
	}
	/**
	 * Wires the header's back area to this activity's onClick and sets the title text.
	 */
	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("注册");
	}
	
	/**
	 * Must run after setContentView, since every lookup here reads the inflated activity_registe
	 * layout.
	 */
	private void init() {
		phoneET = (EditText)findViewById(R.id.phoneNumber);
		passwordET = (EditText)findViewById(R.id.password);
		registeBtn = (TextView)findViewById(R.id.register_tv);
		registeBtn.setOnClickListener(registerListener);
		authCodeET = (EditText)findViewById(R.id.auth_code_register);
		authcodeTV = (TextView)findViewById(R.id.authcodeTV);
		authcodeTV.setOnClickListener(authCodeListener);
		CheckBox agree_iv = (CheckBox)findViewById(R.id.agree_iv);
		agree_iv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				agreeClause = arg1;
			}
		});
		clauseTV = (TextView)findViewById(R.id.my_clause);
		clauseTV.setOnClickListener(clauseDetailListener);
		
	}


	public void register() {
		RequestParams params = new RequestParams();
		params.put("Phone", phone);
		params.put("PWD", password);
		params.put("Code", authcode);
		// A new dialog is created only when none is showing, so repeated taps do not stack
		// dialogs.
		if (releaseDialog == null || !releaseDialog.isShowing()) {
			releaseDialog = ProgressDialog.show(this, null, getResources()
					.getString(R.string.registering));
		}
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.register, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
			
			@Override
			public void OnResponseCallback(ResponseForNet result) {
				try {
					// Used only for logging; a parse failure is printed and the Gson parse below
					// still runs.
					JSONObject jsonObject = new JSONObject(result.getResponseJSON());
					Log.v("LML", "注册结果 jsonObject = " + jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				Gson gson = new Gson();
				boolean success = false;
				String errMsg = "";
				ResponseBean entry = null;
				try {
					entry = gson.fromJson(result.getResponseJSON(), ResponseBean.class);
				} catch (JsonSyntaxException e) {
					errMsg = "服务器忙";
				}
				if (entry != null) {
					success = entry.isResult();
					errMsg = entry.getMsg();
				}				   
				// Success needs both an OK transport status and a true result flag from the
				// server.
				if (result.getResponseStatus() == ResponseForNet.OK) {
					if (success) {
						msg.what = REGISTER_SUCCESS;
						// Auto-login is started with the same phone and digest before the success
						// message is posted.
						HttpUtils.autoLogin(RegisterActivity.this, phone, password);
					} else {
						msg.what = REGISTER_FAILURE;
					}
				} else {
					msg.what = REGISTER_FAILURE;
				}
				if (!TextUtils.isEmpty(result.getErrorMsg())) {
					msg.obj = result.getErrorMsg();
				} else {
					msg.obj = errMsg;
				}
				handler.sendMessage(msg);
				// Dismissed on every outcome, including failure, since the handler's failure
				// branch does not close it.
				if (releaseDialog != null) {
					releaseDialog.dismiss();
				}				
			}
		});


	}

	/**
	 * Handles the header back area registered in setMyTitle; other ids are ignored.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks no longer update views after the activity is destroyed;
		// task is null if no code was ever requested.
		if (task != null) {
			task.cancel();
		}
	}
}
