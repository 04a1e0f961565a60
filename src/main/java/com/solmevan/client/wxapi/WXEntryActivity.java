/*
 * Receives WeChat SDK callbacks in an activity. onCreate registers the app and hands the launching
 * intent to handleIntent, which dispatches to onReq or onResp. onResp stores whether the request
 * succeeded as boolean "success" in the "share" preferences, shows a result toast and closes the
 * activity. regToWx must run before handleIntent, because it creates weixinAPI.
 */
package com.solmevan.client.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.solmevan.client.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI weixinAPI;
	private static final String WEIXIN_ID = "YOUR_WEIXIN_APP_ID";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		regToWx();

		// This activity is passed in as the handler, so the SDK's result arrives in onReq or
		// onResp.
		weixinAPI.handleIntent(getIntent(), this);
		setContentView(R.layout.activity_wx_entry);
	}

	@Override
	public void onReq(BaseReq req) {

		System.out.println("调用onReq(BaseReq req)");
	}

	/**
	 * 应用发送到微信的请求，其响应结果将回调到onResp方法
	 */
	@Override
	public void onResp(BaseResp resp) {
		sp = this.getSharedPreferences("share", MODE_PRIVATE);
		editor = sp.edit();
		System.out.println("调用onResp(BaseResp resp)");
		int result;

		// Only ERR_OK stores true; cancel, denied authorization and any other code store false, so
		// the flag always reflects the latest response.
		switch (resp.errCode) {
		// 正确返回
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			System.out.println("wxentry  sharesuccess = true");
			editor.putBoolean("success", true);
			break;
		// 用户取消
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			editor.putBoolean("success", false);
			break;
		// 用户拒绝授权
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			editor.putBoolean("success", false);
			break;
		default:
			result = R.string.errcode_unknown;
			editor.putBoolean("success", false);
			break;
		}
		// commit writes synchronously, so the flag is saved before the toast and finish.
		editor.commit();
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		this.finish();
	}

	public void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		weixinAPI = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_API_APP_ID", true);

		weixinAPI.registerApp(WEIXIN_ID);
		System.out.println("注册微信api");
	}
}
