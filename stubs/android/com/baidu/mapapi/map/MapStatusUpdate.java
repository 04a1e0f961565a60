/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (renderer): a change of the map's zoom level
 * or centre, applied with BaiduMap.setMapStatus / animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	/** New zoom level, or null to keep it. */
	final Float zoom;
	/** New centre, or null to keep it. */
	final LatLng target;

	MapStatusUpdate(Float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
