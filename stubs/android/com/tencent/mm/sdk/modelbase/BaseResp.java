// Stand-in for the WeChat response (share service): the result code of a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
