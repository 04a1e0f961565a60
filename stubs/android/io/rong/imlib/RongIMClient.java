// Stand-in for the RongCloud IM client library (chat service): the connect callback and its
// error code type (the stand-in never fails, so it names no codes).
package io.rong.imlib;

public class RongIMClient {

	public abstract static class ConnectCallback {

		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
	}
}
