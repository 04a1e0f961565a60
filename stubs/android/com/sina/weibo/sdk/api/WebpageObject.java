// Stand-in for the Weibo web page object (share service): the shared link with its texts; the
// thumbnail is taken and not kept (nothing is sent).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;

	public void setThumbImage(Bitmap bitmap) {
	}
}
