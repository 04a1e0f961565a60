/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions (renderer): the options a MapView is built
 * with. The stand-in MapView draws no zoom or scale controls, so the switches change nothing.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	private boolean zoomControlsEnabled = true;
	private boolean scaleControlEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControlEnabled = enabled;
		return this;
	}
}
