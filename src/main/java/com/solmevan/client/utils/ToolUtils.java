/*
 * Keeps a login token in private SharedPreferences, turns dates into display strings, styles a
 * TextView's text and connects the RongIM client with the stored token. setToken, getToken and
 * RongConnection read the context field, so they need an instance built with the Context
 * constructor; the static helpers need no instance. RongConnection reads its token through
 * getToken, so setToken must have stored one first, or the empty default is passed to
 * RongIM.connect.
 */
package com.solmevan.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.ryim.MyConversationBehaviorListener;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ToolUtils {
	private Context context;

	public ToolUtils() {

	}

	public ToolUtils(Context context) {
		this.context = context;
	}

	public void setToken(String token) {
		// The file name and the key are both "token"; commit writes synchronously, so a later
		// getToken on the same file sees the new value.
		SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
		sp.edit().putString("token", token).commit();
	}

	public String getToken() {
		// Returns the empty string when no token was ever saved.
		String token = context.getSharedPreferences("token", Context.MODE_PRIVATE).getString(
				"token", "");
		return token;
	}

	public static String getWeekOfDate(Date date) {
		String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五","星期六"};
		String[] weekDaysCode = { "0", "1", "2", "3", "4", "5", "6" };
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index 0
		// to 6 into weekDaysName; for example Monday is 2, giving index 1 and "星期一".
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekDaysName[intWeek];

	}

	/**
	 * @param strTime
	 *            格式为yyyy-MM-dd
	 * @return 格式为yyyy年MM月dd日
	 */
	public static String getDate(String strTime) {
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy年MM月dd日");
		// Starts as the input, so a string that does not parse as yyyy-MM-dd is returned unchanged
		// after the stack trace is printed.
		String result = strTime;
		Date date1;
		try {
			date1 = formatter1.parse(strTime);
			result = formatter2.format(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String changeDate(String str) throws Exception {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		// The Date(String) constructor parses free-form date text and throws
		// IllegalArgumentException when it cannot, which leaves this method through its throws
		// clause.
		Date newDate = new Date(str);
		String data = mSimpleDateFormat.format(newDate);
		return data;
	}

	/**
	 * The text needs at least one character, because every span ends at or starts from
	 * text.length() - 1. For "12分", "12" gets 56 px and pink while "分" gets 26 px and green.
	 */
	public static void setColorText(TextView tv, String text) {
		SpannableString spannableString = new SpannableString(text);

		// 以下四行分别设置最后一个字符之前和最后一个字符的大小与颜色
		spannableString.setSpan(new AbsoluteSizeSpan(56), 0,
				text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString
				.setSpan(new AbsoluteSizeSpan(26), text.length() - 1,
						text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(tv.getResources().getColor(R.color.pink)), 0,
				text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(tv.getResources().getColor(R.color.green_)),
				text.length() - 1, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(spannableString);
	}

	/**
	 * 自动登录到融云
	 */
	public void RongConnection(final MyUserBean info) {
		// The listener is set before connecting, so it is in place for conversations opened once
		// the connection succeeds.
		RongIM.getInstance().setConversationBehaviorListener(
				new MyConversationBehaviorListener());
		Log.v("token", "userInfo=" + info);
		// 添加自定扩展图标
		final InputProvider.ExtendProvider[] provider = {
				new ImageInputProvider(RongContext.getInstance()),// 图片
				new CameraInputProvider(RongContext.getInstance()),// 相机
		};
		String token = getToken();
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				Log.v("token", "RongConnection  onTokenIncorrect");
			}

			@Override
			public void onSuccess(String userid) {
				Log.v("token", "RongConnection  onSuccess");
				String headImg = info.getFaceImg();
				Log.v("token", "setCurrentUserInfo IMG=" + headImg);
				// The avatar URI is AppConfig.img with the user's face image path appended.
				RongIM.getInstance().setCurrentUserInfo(
						new UserInfo(info
								.getStudents_ID(), info.getName(), Uri
								.parse(AppConfig.img + info.getFaceImg())));
				// Makes outgoing messages carry the current user info that was just set.
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				// Replaces the extension panel for private chats with just the image and camera
				// providers.
				RongIM.resetInputExtensionProvider(
						Conversation.ConversationType.PRIVATE, provider);
			}

			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				Log.v("token", "RongConnection  onError");
			}
		});
	}

}
