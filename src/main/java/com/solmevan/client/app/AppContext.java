/*
 * Sets up app-wide services when the process starts. It creates a location client whose listener
 * stores each fix in a static field, and it initialises the shared ImageLoader singleton with
 * memory and disk caching, which adapters fetch through getImageLoader. Code that reads bdlocation
 * or the loader relies on onCreate having already run, and the platform runs it before any
 * activity starts.
 */
package com.solmevan.client.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solmevan.client.utils.LogUtils;

/**
 * 全局应用程序类：定位客户端、图片加载器、版本信息
 */
public class AppContext extends Application {

	/**
	 * 定位客户端，MainActivity 设置参数并启动
	 */
	public LocationClient mLocationClient;
	/**
	 * 最近一次定位结果，没有定位时为 null
	 */
	public static BDLocation bdlocation;

	/**
	 * Null until initImageLoader runs in onCreate.
	 */
	private static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this.getApplicationContext());
		// 定位监听：保存每次的定位结果
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Overwritten on every callback, so it always holds the latest fix.
				bdlocation = location;
				LogUtils.logOut("定位: " + location.getLatitude() + ","
						+ location.getLongitude() + " " + location.getAddrStr());
			}
		});
		initImageLoader();
	}

	/**
	 * 初始化图片加载器，默认显示参数带内存和磁盘缓存
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 本应用的包信息
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package manager cannot find this package.
		return info;
	}
}
