/*
 * Stand-in for the Baidu map SDK's Marker (renderer): a marker on the map; the stand-in MapView
 * shows it as an ImageView of its icon, and a tap on that view hands it to the marker-click
 * listener.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	final LatLng position;
	final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, Bundle extraInfo) {
		super(zIndex, extraInfo);
		this.position = position;
		this.icon = icon;
	}
}
