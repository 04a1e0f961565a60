/*
 * Shows and edits the signed-in user's profile: name, gender and head picture. setUP fills the
 * fields from the locally stored user record. A new picture comes from the camera or the gallery,
 * is written to one temp file, is cropped square and is then uploaded at once by savePic, apart
 * from the Save button. Save sends name and gender through updateInfo, whose network callback
 * posts SUCCUSE or FAIL to mHandler. The handler closes the progress dialog and finishes the
 * activity either way; on success, if the dialog is still up, it also re-runs autoLogin with the
 * saved credentials.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.HttpUtils;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.inter.ChooseDialogListener;
import com.solmevan.client.utils.RegisterChooseDialog;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends Activity implements View.OnClickListener {

	private TextView selectBoy, selectGirl, tv_sex;
	private LinearLayout ll_sex,  ll_icon;
	private EditText relname, phone;
	private ImageView user_icon;
	private RegisterChooseDialog picChooseDialog;
	/**
	 * Request code for the camera capture; its result is not used directly but is sent on to the
	 * crop step.
	 */
	private static final int REQ_EXTRA_OUTPUT = 101;
	/**
	 * Request code for every result that ends with a cropped image in sdcardTempFile, whether it
	 * came from the gallery or from the camera's crop step.
	 */
	private static final int REQ_PICK = 100;
	/**
	 * Pixel size passed as both outputX and outputY, so with aspect 1:1 the crop yields a 180 x
	 * 180 square.
	 */
	private static final int CROP = 180;
	/**
	 * Message codes posted to mHandler by updateInfo's callback.
	 */
	protected static final int SUCCUSE = 0;
	protected static final int FAIL = 1;
	private Dialog dialog;
	private static final int REQUEST_ADDRESS = 7;
	private static final int REQUEST_PHONE = 8;
	private static final int REQUEST_COMPANY = 9;
	private static final int REQUEST_RELKNAME = 10;
	/**
	 * Loaded in setUP; savePic reads Students_ID from it, while updateInfo uses user_id instead.
	 */
	private MyUserBean userInfo;
	private ImageLoader imageLoader;
	private Bitmap headBmp;
	private Bitmap fileBmp;
	private String user_id;
	private ProgressDialog progressDialog;
	/**
	 * The one file that camera, gallery, crop, decode and upload all share; it is created once per
	 * activity instance in initWidget.
	 */
	private File sdcardTempFile;
	/**
	 * Runs on the main thread and handles the outcome of updateInfo; both cases end by finishing
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCUSE:
				if (progressDialog != null && progressDialog.isShowing()) {
					// The autoLogin refresh runs only when the progress dialog is still showing,
					// which onClick ensures by showing it before updateInfo is called.
					SharedPreferences sp = getSharedPreferences("user",
							Context.MODE_PRIVATE);
					String phone = sp.getString("Phone", "");
					String password = sp.getString("PWD", "");
					HttpUtils.autoLogin(UserDetailActivity.this, phone,
							password);
					progressDialog.dismiss();
				}
				Toast.makeText(UserDetailActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case FAIL:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				finish();
				break;

			default:
				break;
			}
		};
	};
	private String gender = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the framework rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		imageLoader = AppContext.getImageLoader();
		user_id = Utils.getID(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中");
		setMyTitle();
		initWidget();

	}

	private void setMyTitle() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我的");
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_right).setOnClickListener(this);

	}

	private void initWidget() {
		// The name joins the external storage root, a fixed prefix and the thread's CPU time in
		// milliseconds; the null check keeps one path for the life of the activity.
		if (sdcardTempFile == null) {
			sdcardTempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/jbyclient"
					+ SystemClock.currentThreadTimeMillis() + ".jpg");
		}
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_icon = (LinearLayout) findViewById(R.id.ll_icon);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		relname = (EditText) findViewById(R.id.relname);
		phone = (EditText) findViewById(R.id.phone);

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		ll_sex.setOnClickListener(this);
		ll_icon.setOnClickListener(this);
		setUP();

	}

	private void setUP() {
		userInfo = Utils.getUserInfo(this);
		Log.v("LML", "userInfo.toString()" + userInfo.toString());
		imageLoader.displayImage(AppConfig.img + userInfo.getFaceImg(),
				user_icon);
		relname.setText(userInfo.getName());
		// Any stored gender other than "1" is shown as the second label, including an empty value.
		tv_sex.setText(userInfo.getGender().equals("1") ? "男" : "女");
		phone.setText(userInfo.getPhone());

	}

	/**
	 * Builds a new bottom-anchored dialog on each call and stores it in dialog so closeDialog can
	 * dismiss it after a choice.
	 */
	private void showSelectSexDialog() {
		// -----dialog代码开始------
		dialog = new Dialog(this);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		int width = getResources().getDisplayMetrics().widthPixels;
		lp.width = width;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.windowAnimations = R.style.Animations_Bottom_to_top;

		// requestFeature has to run before the window gets its content view.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		View v = layoutInflater.inflate(R.layout.choose_sex, null);
		window.setContentView(v, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		selectGirl = (TextView) window.findViewById(R.id.select_girl);
		selectGirl.setOnClickListener(this);
		selectBoy = (TextView) window.findViewById(R.id.select_boy);
		selectBoy.setOnClickListener(this);
		// The background colours given to the two options depend on which label tv_sex shows now.
		if ("女".equals(tv_sex.getText().toString())) {
			selectGirl.setBackgroundColor(getResources().getColor(
					android.R.color.white));
			selectBoy.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			selectGirl.setBackgroundColor(getResources().getColor(
					R.color.white));
			selectBoy.setBackgroundColor(getResources().getColor(
					android.R.color.white));
		}

		window.setBackgroundDrawableResource(R.color.transparent);

		// The changed gravity, full screen width and animation take effect only when written back
		// here.
		window.setAttributes(lp);
		dialog.show();
		// -----dialog代码结束------
	}

	private void showPickDialog() {
		// The chooser is built once and reused; its listener launches the camera or the gallery
		// and closes the chooser.
		if (picChooseDialog == null) {
			picChooseDialog = new RegisterChooseDialog(this, R.style.MyDialog);
			picChooseDialog.setListener(new ChooseDialogListener() {

				@Override
				public void onSecondClick() {
					// Gallery pick with crop extras, so the picker returns a 180 square image
					// written straight to sdcardTempFile.
					Intent it = new Intent(Intent.ACTION_PICK);
					it.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					it.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(sdcardTempFile));
					it.putExtra("crop", "true");
					it.putExtra("aspectX", 1);
					it.putExtra("aspectY", 1);
					it.putExtra("outputX", CROP);
					it.putExtra("outputY", CROP);
					startActivityForResult(it, REQ_PICK);
					picChooseDialog.dismiss();
				}

				@Override
				public void onFirstClick() {
					// Camera capture writes the full photo into sdcardTempFile; onActivityResult
					// then crops it in place.
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(sdcardTempFile));
					startActivityForResult(intent, REQ_EXTRA_OUTPUT);
					picChooseDialog.dismiss();
				}
			});
		}
		picChooseDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_PICK:
			if (resultCode == RESULT_OK) {

				try {
					// Gallery and camera both end here. decodeFile gives null for an unreadable
					// file, which clears the preview; savePic sends nothing if the file is missing.
					Bitmap bitmap = BitmapFactory.decodeFile(sdcardTempFile
							.getAbsolutePath());
					user_icon.setImageBitmap(bitmap);
					savePic();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case REQ_EXTRA_OUTPUT:
			// crop the captured photo; the result comes back as REQ_PICK
			if (resultCode == RESULT_OK && sdcardTempFile.exists()) {
				// The crop reads from sdcardTempFile and writes back over the same file.
				Intent it2 = new Intent("com.android.camera.action.CROP");
				it2.putExtra("crop", "true");
				it2.putExtra("aspectX", 1);
				it2.putExtra("aspectY", 1);
				it2.putExtra("outputX", CROP);
				it2.putExtra("outputY", CROP);
				it2.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");
				it2.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardTempFile));
				startActivityForResult(it2, REQ_PICK);
			}
			break;
		default:
			break;

		}

	}

	/**
	 * Only the gender dialog is stored in dialog; the picture chooser dismisses itself.
	 */
	private void closeDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_icon:
			showPickDialog();
			break;

		case R.id.ll_sex:
			showSelectSexDialog();
			break;

		case R.id.select_girl:
			tv_sex.setText("女");
			closeDialog();
			break;

		case R.id.select_boy:
			tv_sex.setText("男");
			closeDialog();
			break;
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			// Only the name is checked; the gender always has a value because updateInfo maps any
			// label that is not the first option to "2".
			if (!TextUtils.isEmpty(relname.getText().toString())) {
				// Shown before the request so that the SUCCUSE handler finds it showing and runs
				// autoLogin.
				progressDialog.show();
				updateInfo();
			} else {
				Toast.makeText(UserDetailActivity.this, "姓名不能为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	private void savePic() {
		RequestParams params = new RequestParams();
		try {
			// If the file is missing, nothing is sent and the user is told.
			if (sdcardTempFile != null) {
				params.put("file", sdcardTempFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(UserDetailActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The owner ID comes from the stored user record, not from user_id.
		params.put("Students_ID", userInfo.getStudents_ID());
		Log.v("LML", "params.toString()" + params.toString());
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.savePic, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {
					@Override
					public void OnResponseCallback(ResponseForNet response) {
						// A non-OK status only shows a toast; the preview set in onActivityResult
						// stays even though the upload failed.
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(response
										.getResponseJSON());
								Log.v("LML", "jsonObject"
										+ jsonObject.toString());
								// optBoolean gives false when "result" is absent, so a reply
								// without it counts as a failure.
								boolean result = jsonObject
										.optBoolean("result");
								if (result) {
									// getJSONObject throws if "pd" is missing; the catch below
									// only logs it.
									JSONObject pdObject = jsonObject
											.getJSONObject("pd");
									Log.v("LML",
											"jsonObject2="
													+ pdObject.toString());
									// The new server path for the picture is written to the local
									// user record, so later calls to Utils.getUserInfo see it.
									String FaceImg = pdObject
											.optString("FaceImg");
									Log.v("LML", "FaceImg=" + FaceImg);
									Utils.changeUserPic(UserDetailActivity.this, FaceImg);
								} else {
									String MSG = jsonObject.optString("msg");
									Log.v("LML", "MSG=" + MSG);
									Log.v("LML", "上传失败");
								}
							} catch (JSONException e) {
								Log.v("LML", "json error");
								e.printStackTrace();
							}
						} else {
							Toast.makeText(UserDetailActivity.this,
									"图片上传服务器忙", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void updateInfo() {
		RequestParams params = new RequestParams();
		// Gender is sent as "1" for the first option and "2" for anything else, matching how setUP
		// reads "1".
		params.put("Students_ID", user_id);
		params.put("Name", relname.getText().toString());
		params.put("Gender", tv_sex.getText().toString().equals("男") ? "1" : "2");
		AsyncHttpHelp.doHttpRequestForNet(AppConfig.app_StudentUpdate, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet response) {
						if (response.getResponseStatus() == ResponseForNet.OK) {
							try {
								JSONObject jsonObject = new JSONObject(response
										.getResponseJSON());
								Log.v("LML", "jsonObject"
										+ jsonObject.toString());
								// getString turns a JSON boolean true into "true", so both a
								// boolean and a string reply pass; a missing key throws and goes
								// to the catch.
								if (jsonObject.getString("result").equals(
										"true")) {
									Log.v("LML", "true");
									mHandler.obtainMessage(SUCCUSE)
											.sendToTarget();
								} else {
									mHandler.obtainMessage(FAIL).sendToTarget();
								}
							} catch (JSONException e) {
								// A parse error posts FAIL as well, so the activity still closes.
								Toast.makeText(UserDetailActivity.this,
										"json异常", Toast.LENGTH_SHORT).show();
								mHandler.obtainMessage(FAIL).sendToTarget();
								e.printStackTrace();
							}
						} else {
							// A non-OK status posts FAIL, which closes the dialog and finishes the
							// activity before the toast is seen on this screen.
							mHandler.obtainMessage(FAIL).sendToTarget();
							Toast.makeText(UserDetailActivity.this,
									"服务器忙", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
