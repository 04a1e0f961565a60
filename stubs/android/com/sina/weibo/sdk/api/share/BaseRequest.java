// Stand-in for the Weibo share request base (share service).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
