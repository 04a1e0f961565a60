/*
 * Hosts the app's three tabbed screens in one container and switches between them with a radio
 * group, hiding the screens that are not shown rather than removing them. onCreate sets up
 * location, the tabs together with an auto-login attempt, and the home fragment. mContent tracks
 * the visible fragment, and switchContent keeps the container in step with it. The profile tab
 * needs a login: without one a login screen is started, and the result code it returns to
 * onActivityResult decides which tab is shown next. onStart also wires a mandatory update check,
 * and the back key must be pressed twice within two seconds to close the activity.
 */
package com.solmevan.client.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.solmevan.client.R;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.app.GolbalCode;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.http.HttpUtils;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.main.Fragment_Main;
import com.solmevan.client.ui.more.Fragment_More;
import com.solmevan.client.ui.my.Fragment_My;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.Utils;
import com.tencent.tauth.Tencent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity{

	/**
	 * Result codes that onActivityResult compares with the resultCode the login screen returns.
	 */
	private static final int LOGIN_SUCCESS = 101;
	private static final int LOGIN_FAILURE = 102;
	private static final int LOGIN_SUCCESS_BOOK = 103;
	private static final int LOGIN_FAILURE_BOOK = 104;
	
	/**
	 * Request code sent to the login screen, both as the request_code extra and as the
	 * startActivityForResult code.
	 */
	private static final int LOGIN = 201;

	/**
	 * Static, so other classes can reach the QQ instance; it is replaced each time onCreate runs.
	 */
	public static Tencent mTencent;
	
	//fragment声明区
	private Fragment_Main fragment_Main;
	private Fragment_My fragment_My;
	private Fragment_More fragment_More;
	
	private RadioGroup radioGroup;
	private RadioButton homeBTN;
	private RadioButton meBTN;
	
	private MyUserBean userInfo;
	
	/**
	 * The fragment currently shown in frame_container; switchContent hides it and then points this
	 * field at the target.
	 */
	private Fragment mContent;
	private FragmentManager mFragmentMan;
	private FragmentTransaction ft;
	
	private Resources resources;

	private LocationClient mLocationClient;
	/**
	 * Mode and coordinate type that initLocation copies into the location options.
	 */
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor="gcj02";

	private FragmentManager fm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("lifecycle", "onCreate");
		// Passing null instead of the saved bundle keeps the fragment manager from restoring old
		// fragments, so the home fragment added by initFragment does not stack on top of restored
		// copies.
		super.onCreate(null);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		AppContext appContext = (AppContext) getApplication();
		
		mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity.this.getApplicationContext());
		
		// The location client belongs to the application object; this activity only starts and
		// configures it.
		mLocationClient = appContext.mLocationClient;
		
		fm = getSupportFragmentManager();
		
		mLocationClient.start();
		mLocationClient.requestLocation();
		
		mFragmentMan = getSupportFragmentManager();
		resources = getResources(); 
		
		initLocation();
		//初始化view
		init();
		
		//初始化首页的fragment
		initFragment();
		LogUtils.logOut("savedInstanceState == null");
		
		
		
	}

	

	@Override
	protected void onStart() {
		Log.v("lifecycle", "onStart");
		super.onStart();
		
		// Checks for an update on any network type, and repeats the check each time the activity
		// starts.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				switch (status) {
				// Status 5 leaves the activity running; any other button status shows a
				// must-update toast and finishes the activity, so skipping the update closes the
				// screen.
				case 5:
					break;
				default:
					Toast.makeText(MainActivity.this, "抱歉，您必须更新才能使用", Toast.LENGTH_LONG).show();
					MainActivity.this.finish();
					break;
				}
			}
		});
		// Non-cancelable horizontal progress dialog ranging from 0 to 100, which the download
		// listener shows, advances and dismisses.
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setTitle("正在下载更新包，请耐心等待");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.setMax(100);
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			/**
			 * 更新包开始下载的时候会回调这个方法
			 */
			@Override
			public void OnDownloadStart() {
				pd.show();
			}

			@Override
			public void OnDownloadUpdate(int progress) {
				pd.setProgress(progress);
			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				pd.setTitle("下载完成，请安装");
				pd.dismiss();
				// The activity finishes once the download ends, whatever result code is reported.
				MainActivity.this.finish();
			}
		});
	}
	
	private void initLocation(){

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		int span = 0;
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
	}
	
	
	private void init() {
		radioGroup = (RadioGroup) findViewById(R.id.home_radiogroup);
		homeBTN = (RadioButton) findViewById(R.id.tab_home_page_home);
		meBTN = (RadioButton) findViewById(R.id.tab_me_home);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@SuppressLint("ResourceAsColor") @Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				
				// Home and more switch tabs directly and create their fragment on first use, while
				// the me tab first checks the login state.
				switch (checkedId) {
				case R.id.tab_home_page_home:
					switchContent(mContent, fragment_Main);
					break;
					
				case R.id.tab_me_home:
					if (Utils.isLogin(MainActivity.this)) {
						if (fragment_My == null) {
							fragment_My = new Fragment_My();
						}
						switchContent(mContent, fragment_My);
					}else {
						// When there is no login, the me button stays checked but the container
						// keeps its old fragment until onActivityResult handles the login result.
						Intent loginIntent = new Intent(MainActivity.this,LoginActivity.class);
						loginIntent.putExtra("request_code", LOGIN);
						startActivityForResult(loginIntent,LOGIN);
					}
					
					break;
				
				case R.id.tab_more_home:
					if (fragment_More == null) {
						fragment_More = new Fragment_More();
					}
					switchContent(mContent, fragment_More);
					break;

				default:
					break;
				}
			}
		});
		
		// Auto-login needs both a stored phone and a stored password in the user preferences; if
		// either one is empty, LOGIN is written as false instead.
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		String phone = sp.getString("Phone", "");
		String password = sp.getString("PWD", "");
		Log.v("token", "自动登录phone=" + phone);
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
			HttpUtils.autoLogin(this, phone, password);
		}else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("LOGIN", false);
			editor.commit();
			LogUtils.logOut("未执行自动登陆方法");
		}
		
	}
	
	
	private void initFragment() {
		
		// The home fragment is added under the tag mainFragment, which onActivityResult uses to
		// look it up.
		if (fragment_Main == null) {
			fragment_Main = new Fragment_Main();
		}
		mContent = fragment_Main;
		
		FragmentTransaction transaction = mFragmentMan.beginTransaction();
		// Allowing state loss avoids an exception when the commit happens after state has been
		// saved.
		transaction.add(R.id.frame_container, fragment_Main, "mainFragment").commitAllowingStateLoss();
	}
	
	/**
	 * 切换fragment
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from,Fragment to) {
		// Switching to the fragment that is already shown does nothing. Otherwise the target is
		// added with its tag the first time and only shown after that, while the previous fragment
		// is hidden, so each fragment keeps its view between tab changes.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = mFragmentMan.beginTransaction();
			
			if (!to.isAdded()) {	//先判断是否被add过
				//加tag为了获取mainFragment对象
				if (to instanceof Fragment_Main) {
					transaction.hide(from).add(R.id.frame_container, to,"mainFragment").commitAllowingStateLoss();;
				}else if (to instanceof Fragment_My) {
					transaction.hide(from).add(R.id.frame_container, to,"myFragment").commitAllowingStateLoss();;
				}else if (to instanceof Fragment_More) {
					transaction.hide(from).add(R.id.frame_container, to,"moreFragment").commitAllowingStateLoss();;
				}
			}else {
				transaction.hide(from).show(to).commitAllowingStateLoss();;
			}
			if (to instanceof Fragment_Main) {
				LogUtils.logOut("调用滚动方法");
			}
		}
	}
	
	@Override
	protected void onResume() {
		Log.v("lifecycle", "onResume");
		super.onResume();
		JPushInterface.onResume(this);
		
	}
	
	@Override
	protected void onPause() {
		Log.v("lifecycle", "onPause");
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		Log.v("lifecycle", "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.v("lifecycle", "onDestroy");
		RongIM.getInstance().disconnect();
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.logOut("main activity resultCode = " + resultCode);
		// Branches on resultCode, not requestCode, so the code the login screen returns picks the
		// case.
		switch (resultCode) {
		case LOGIN_SUCCESS:
			
			break;

		case LOGIN_FAILURE:
			//如果登陆失败，按钮切换到首页按钮
			homeBTN.setChecked(true);
			break;
			
		case LOGIN_SUCCESS_BOOK:
			break;
			
		case GolbalCode.MY_LOGIN_SUCCESS:
			
			
			// The home fragment may be created here without having been added; switchContent then
			// adds it under its tag.
			if (fragment_Main == null) {
				fragment_Main = new Fragment_Main();
			}
			
			homeBTN.setChecked(true);
			
			switchContent(mContent,fragment_Main);
			break;
			
		case GolbalCode.BOOK_LOGIN_SUCCESS:
			// Forwards the booking result to the home fragment found by its tag, so this works
			// only after that fragment has been added as mainFragment.
			Fragment_Main mainFragment = (Fragment_Main) fm.findFragmentByTag("mainFragment");
			mainFragment.onActivityResult(requestCode, resultCode, data);
			
			break;
		case GolbalCode.SUCCESS_QUIT_LOGIN:
			// After a logout the container goes back to the home fragment and its radio button is
			// checked.
			switchContent(mContent,fragment_Main);
			homeBTN.setChecked(true);
			break;
		}
	}
	
	/**
	 * Static, so a pending first press is remembered across activity instances until the timer
	 * clears it.
	 */
	private static Boolean isExit = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Other keys are ignored, and for every key the method returns false without calling the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){ //表示按返回键
			exitBy2Click();
			}
		
		return false;
	}
	
	private void exitBy2Click() { 
	    // The first press sets the flag and starts a two-second timer that clears it on the
	    // timer's thread, and a second press before then finishes the activity. For example,
	    // presses 1.5 s apart exit, while presses 2.5 s apart just show the toast twice.
	    if (isExit == false) { 
	        isExit = true; // 准备退出 
	        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
	        Timer tExit = new Timer();
	        tExit.schedule(new TimerTask() { 
	            @Override 
	            public void run() { 
	                isExit = false; // 取消退出 
	            } 
	        }, 2000); // 2秒后重置退出标记
	    } else { 
	        finish();
	    } 
	}
	
	public int getBottomID(){
		// Gives callers the view id of the bottom tab group.
		return R.id.home_radiogroup;
	}
	
}
