/*
 * Builds an Alipay order string from the caller's fields and runs PayTask.pay on a new thread,
 * because that call blocks until the payment UI returns. The result string goes back to the
 * caller's Handler as a message with what = SDK_PAY_FLAG and obj = the result, so the Handler's
 * looper decides which thread sees it.
 */
package com.solmevan.client.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.solmevan.client.app.AppConfig;

/**
 * 支付宝支付：拼订单信息，在子线程调用支付，结果以 what=1 发给 handler
 */
public class PayUtil {

	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private Handler handler;

	public PayUtil(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额
	 * @param orderNo 订单号
	 */
	public void goPay(String subject, String body, String price, String orderNo) {
		final String orderInfo = getOrderInfo(subject, body, price, orderNo);
		LogUtils.logOut("orderInfo = " + orderInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// A Handler created on the main looper lets the receiving code update views with
				// the result.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 订单信息（未签名）
	 */
	private String getOrderInfo(String subject, String body, String price, String orderNo) {
		// Each value is wrapped in double quotes and the fields are joined with &. For example,
		// orderNo 123 and price 0.01 give out_trade_no="123"&...&total_fee="0.01", followed by the
		// fixed service, payment_type and charset fields.
		String orderInfo = "out_trade_no=" + "\"" + orderNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + AppConfig.zfb_notify + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}
}
