/*
 * Stand-in for the Baidu location SDK's LocationClientOption (device): takes the options the app
 * sets and keeps none; the stand-in LocationClient does not depend on them.
 */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Only Hight_Accuracy here; the Baidu SDK's LocationMode also has Battery_Saving and
	 * Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}
}
