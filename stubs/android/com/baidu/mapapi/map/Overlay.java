/*
 * Stand-in for the Baidu map SDK's Overlay (renderer): something added to a BaiduMap with
 * addOverlay; keeps its zIndex and the extra-info Bundle the app attached.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	final int zIndex;
	private final Bundle extraInfo;

	Overlay(int zIndex, Bundle extraInfo) {
		this.zIndex = zIndex;
		this.extraInfo = extraInfo;
	}

	/** The Bundle given with extraInfo, or null. */
	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
