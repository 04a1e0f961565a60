/*
 * Stand-in for the Baidu map SDK's MapView (renderer): a plain FrameLayout with a light
 * background instead of map tiles. It holds one child layer (not an ImageView) in which every
 * marker is an ImageView of its icon (its tag is the Marker), placed around the map centre by a
 * simple linear projection at the current zoom level, higher zIndex on top. A click on a
 * marker's view calls the map's marker-click listener with that marker.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	/** Furthest a marker is placed from the centre, in pixels. */
	private static final double MAX_OFFSET = 100000;

	private final BaiduMap map;
	private final MarkerLayer markerLayer;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(0xFFE6ECDF);
		map = new BaiduMap(this);
		markerLayer = new MarkerLayer(context);
		addView(markerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public BaiduMap getMap() {
		return map;
	}

	void addMarker(final Marker marker) {
		ImageView view = new ImageView(getContext());
		int minSize = (int) (24 * getResources().getDisplayMetrics().density);
		view.setMinimumWidth(minSize);
		view.setMinimumHeight(minSize);
		if (marker.icon != null) {
			marker.icon.showIn(view);
		}
		view.setTag(marker);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onMarkerTapped(marker);
			}
		});
		int index = markerLayer.getChildCount();
		while (index > 0 && ((Marker) markerLayer.getChildAt(index - 1).getTag()).zIndex > marker.zIndex) {
			index--;
		}
		markerLayer.addView(view, index, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The stand-in draws only when laid out, so pausing and resuming have nothing to stop or start. */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Releases the markers' views and their icons. */
	public void onDestroy() {
		markerLayer.removeAllViews();
	}

	void onMapStatusChanged() {
		markerLayer.requestLayout();
	}

	/** Lays each marker's view out with its bottom centre at the marker's point. */
	private class MarkerLayer extends ViewGroup {

		MarkerLayer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(unspecified, unspecified);
			}
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
					getDefaultSize(0, heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (getChildCount() == 0) {
				return;
			}
			LatLng center = map.center;
			if (center == null) {
				center = ((Marker) getChildAt(0).getTag()).position;
			}
			// Degrees become pixels at one fixed rate on both axes: 256 times 2 to the power of
			// the zoom, times the density, per 360 degrees (zoom 3 and density 2 give 4096 / 360,
			// about 11.4 px per degree). So, unlike Baidu's Mercator map, markers far from the
			// equator are not spread further apart vertically.
			double pixelsPerDegree = getResources().getDisplayMetrics().density * 256
					* Math.pow(2, map.zoom) / 360;
			int centerX = (r - l) / 2;
			int centerY = (b - t) / 2;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				LatLng point = ((Marker) child.getTag()).position;
				int dx = (int) clamp((point.longitude - center.longitude) * pixelsPerDegree);
				int dy = (int) clamp((center.latitude - point.latitude) * pixelsPerDegree);
				int left = centerX + dx - child.getMeasuredWidth() / 2;
				int top = centerY + dy - child.getMeasuredHeight();
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}

		private double clamp(double offset) {
			return Math.max(-MAX_OFFSET, Math.min(MAX_OFFSET, offset));
		}
	}
}
