// Stand-in for the Weibo multi message (share service): text plus web page.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public WebpageObject mediaObject;
}
