/*
 * Stand-in for the Baidu location SDK's BDLocation (device): one position fix, made by the
 * stand-in LocationClient from system properties location.lat, location.lng, location.addr.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	/**
	 * Package-private here; the Baidu SDK's BDLocation has a public no-argument constructor.
	 */
	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address text (system property location.addr), or null when not set. */
	public String getAddrStr() {
		return addrStr;
	}
}
