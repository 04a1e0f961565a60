// Stand-in for the Weibo single message (share service): one web page.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public WebpageObject mediaObject;
}
