// Stand-in for the RongCloud IM kit entry point (chat service). Plain: connect answers
// onTokenIncorrect for an empty token and onSuccess (with the token as the user id) otherwise;
// startConversation opens the plain ConversationActivity screen. The singleton keeps the current
// user and the behaviour listener.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	private static RongIM sInstance = new RongIM();

	private ConversationBehaviorListener mConversationBehaviorListener;
	private UserInfo mCurrentUserInfo;
	private boolean mConnected;

	private RongIM() {
	}

	public static RongIM getInstance() {
		return sInstance;
	}

	/**
	 * An empty token is refused; any other token connects at once and is handed back as the user id.
	 */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (token == null || token.length() == 0) {
			sInstance.mConnected = false;
			callback.onTokenIncorrect();
			return;
		}
		sInstance.mConnected = true;
		// Here the callback runs before connect returns; RongCloud calls it later, once the server
		// has answered.
		callback.onSuccess(token);
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void startConversation(Context context, Conversation.ConversationType conversationType,
			String targetId, String title) {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra("targetId", targetId);
		intent.putExtra("title", title);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		mConversationBehaviorListener = listener;
	}

	public ConversationBehaviorListener getConversationBehaviorListener() {
		return mConversationBehaviorListener;
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		mCurrentUserInfo = userInfo;
	}

	public UserInfo getCurrentUserInfo() {
		return mCurrentUserInfo;
	}

	/**
	 * Ignored here; with true, RongCloud attaches the current user's info to each message sent.
	 */
	public void setMessageAttachedUserInfo(boolean state) {
	}

	/**
	 * Does nothing here; RongCloud replaces the input bar's extension buttons for that
	 * conversation type.
	 */
	public static void resetInputExtensionProvider(Conversation.ConversationType conversationType,
			InputProvider.ExtendProvider[] providers) {
	}

	/**
	 * Told about taps in a conversation; each method returns true when it handled the event.
	 */
	public interface ConversationBehaviorListener {

		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}
}
