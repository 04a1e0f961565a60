/*
 * Stand-in for the Baidu location SDK's BDLocationListener (device): told each position fix
 * of the stand-in LocationClient it is registered with.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
