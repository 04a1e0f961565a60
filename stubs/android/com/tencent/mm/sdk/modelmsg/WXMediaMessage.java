// Stand-in for the WeChat media message (share service): title, description and thumbnail bytes;
// the web page it is made from is not kept (nothing is sent).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
	}
}
