// Stand-in for the Weibo text object (share service).
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
