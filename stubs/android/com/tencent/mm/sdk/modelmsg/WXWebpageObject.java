// Stand-in for the WeChat web page object (share service): the shared link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
