/*
 * Handles RongIM conversation events, acting only on taps on image messages, which open
 * PhotoActivity. Every other event returns false, so the library keeps its own handling.
 */
package com.solmevan.client.ryim;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

/**
 * 会话界面操作监听：点击图片消息时打开大图
 */
public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

	@Override
	public boolean onUserPortraitClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		if (message.getContent() instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) message.getContent();
			Intent intent = new Intent(context, PhotoActivity.class);
			// The local copy is preferred, and the remote URI is used only when no local one
			// exists. The thumbnail extra is added only when present.
			intent.putExtra("photo", imageMessage.getLocalUri() == null
					? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
			if (imageMessage.getThumUri() != null) {
				intent.putExtra("thumbnail", imageMessage.getThumUri());
			}
			context.startActivity(intent);
			// Returning true tells RongIM the tap was handled here.
			return true;
		}
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String link) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}
}
