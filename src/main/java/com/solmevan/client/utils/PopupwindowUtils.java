/*
 * Inflates the share_popupwindow layout into a full-screen, focusable PopupWindow anchored at the
 * bottom of the given parent view. One listener serves all six buttons: it sends the tap to the
 * matching ShareUtils method and then always closes the window. The Weibo API object is only
 * passed through to the Weibo share.
 */
package com.solmevan.client.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.solmevan.client.R;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

/**
 * 分享弹出框
 */
public class PopupwindowUtils {

	/**
	 * 从底部弹出分享框：微信好友、朋友圈、QQ、微博、QQ空间、取消
	 */
	public static void showSharePopupwindow(final Activity activity, View parent,
			final IWeiboShareAPI weiboShareAPI) {
		View contentView = View.inflate(activity, R.layout.share_popupwindow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button share_dimiss matches no case and falls to default, so its only
				// effect is the dismiss below.
				switch (v.getId()) {
				case R.id.weixin_share:
					// shareToWx gets 1 for weixin_share and 0 for weixin_friends_share; ShareUtils
					// decides what each number selects.
					ShareUtils.shareToWx(activity, 1);
					break;
				case R.id.weixin_friends_share:
					ShareUtils.shareToWx(activity, 0);
					break;
				case R.id.qq_share:
					ShareUtils.shareQQ(activity);
					break;
				case R.id.sina_share:
					ShareUtils.shareToWb(activity, weiboShareAPI);
					break;
				case R.id.qq_weibo_share:
					ShareUtils.shareQQZone(activity);
					break;
				default:
					break;
				}
				popupWindow.dismiss();
			}
		};
		contentView.findViewById(R.id.weixin_share).setOnClickListener(listener);
		contentView.findViewById(R.id.weixin_friends_share).setOnClickListener(listener);
		contentView.findViewById(R.id.qq_share).setOnClickListener(listener);
		contentView.findViewById(R.id.sina_share).setOnClickListener(listener);
		contentView.findViewById(R.id.qq_weibo_share).setOnClickListener(listener);
		contentView.findViewById(R.id.share_dimiss).setOnClickListener(listener);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// A background drawable is what lets a focusable PopupWindow close on a back press or an
		// outside touch on older Android versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
