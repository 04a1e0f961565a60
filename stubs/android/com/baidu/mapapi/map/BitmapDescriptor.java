/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (renderer): a marker icon, either a bitmap
 * or a drawable resource id of the app.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapDescriptor {

	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** Shows this icon in the marker's view. */
	void showIn(ImageView view) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else if (resourceId != 0) {
			view.setImageResource(resourceId);
		}
	}
}
