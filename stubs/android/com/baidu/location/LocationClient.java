/*
 * Stand-in for the Baidu location SDK's LocationClient (device): no positioning service here.
 * The position comes from system properties location.lat and location.lng (degrees) and
 * location.addr (address text, optional). start() and requestLocation() (once started) hand that
 * fix to every registered listener on the main looper; with lat/lng not set there is no fix and
 * no listener is called.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored here, so start gives one fix only; the Baidu SDK applies the option, e.g. by sending
	 * a new fix every scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		deliverFix();
	}

	public void requestLocation() {
		if (started) {
			deliverFix();
		}
	}

	private void deliverFix() {
		String lat = System.getProperty("location.lat");
		String lng = System.getProperty("location.lng");
		if (lat == null || lng == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(lat),
				Double.parseDouble(lng), System.getProperty("location.addr"));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
