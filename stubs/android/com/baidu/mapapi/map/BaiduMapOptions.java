/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions (renderer): the options a MapView is built
 * with. The stand-in MapView draws no zoom or scale controls, so the switches change nothing.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		return this;
	}
}
