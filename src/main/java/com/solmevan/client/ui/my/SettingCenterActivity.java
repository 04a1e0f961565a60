/*
 * Settings screen that shows the installed version name from the application's package info, with
 * rows that open password reset, force an update check or log out. Logging out saves an empty
 * MyUserBean over the stored user, stops push delivery, and sets SUCCESS_QUIT_LOGIN as the result
 * before finishing. mHandler shows the new-version marker when it gets SUCCESS_NEW_VERSION
 * carrying a non-empty string.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solmevan.client.R;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.utils.Utils;
import com.umeng.update.UmengUpdateAgent;

public class SettingCenterActivity extends Activity implements OnClickListener {

	private TextView versionTV;
	private TextView hasNEW;
	private TextView quitLogin;
	private RelativeLayout resetPWD;
	private AppContext app;
	private String versionName;
	private RelativeLayout newVersionRL;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GolbalCode.SUCCESS_NEW_VERSION:
				// A null obj or an empty string leaves the marker as the layout defines it.
				if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
					hasNEW.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		app = (AppContext) getApplication();
		PackageInfo info = app.getPackageInfo();
		// Read before initWidget, which writes it into versionTV.
		versionName = info.versionName;
		setMyTitle();
		initWidget();
	}

	private void setMyTitle() {
		// 左边图标
		View ivLeft = this.findViewById(R.id.ll_left);
		ivLeft.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("设置");
	}

	/**
	 * 初始化控件
	 */
	public void initWidget() {
		resetPWD = (RelativeLayout) findViewById(R.id.reset_password_rl);
		newVersionRL = (RelativeLayout) findViewById(R.id.new_version_rl);
		versionTV = (TextView) findViewById(R.id.vesion_setting);
		quitLogin = (TextView) findViewById(R.id.quit_login);
		hasNEW = (TextView) findViewById(R.id.has_new_iv);
		versionTV.setText(versionName);
		resetPWD.setOnClickListener(resetListener);
		quitLogin.setOnClickListener(quitListener);
		newVersionRL.setOnClickListener(this);
	}

	private OnClickListener quitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 退出登录
			Utils.saveUserInfo(SettingCenterActivity.this, new MyUserBean());
			JPushInterface.stopPush(SettingCenterActivity.this);
			// A caller that started this screen for a result receives this code and can react to
			// the logout.
			setResult(GolbalCode.SUCCESS_QUIT_LOGIN);
			finish();
		}
	};

	private OnClickListener resetListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 重置密码
			Intent intent = new Intent(SettingCenterActivity.this,
					ResetPasswordActivity.class);
			startActivityForResult(intent, GolbalCode.RESET_PASSWORD);
		}
	};

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_version_rl:
			// 检测更新
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}

}
