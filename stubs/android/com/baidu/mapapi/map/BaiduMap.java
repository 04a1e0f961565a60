/*
 * Stand-in for the Baidu map SDK's BaiduMap (renderer): the map of a MapView. It keeps the
 * centre and zoom level, adds markers (each shown by the MapView as an ImageView of its icon)
 * and hands a tapped marker to the OnMarkerClickListener. No tiles are drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	/** Centre of the view; null until set (until then the bottom-most marker is the centre). */
	LatLng center;
	float zoom = 12;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		// Only markers reach the view here; other overlays are made but never shown, whereas the
		// Baidu SDK draws them.
		if (overlay instanceof Marker) {
			mapView.addMarker((Marker) overlay);
		}
		return overlay;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
		mapView.onMapStatusChanged();
	}

	/** Same as setMapStatus: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void onMarkerTapped(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}
}
