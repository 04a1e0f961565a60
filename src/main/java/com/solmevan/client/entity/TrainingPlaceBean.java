/*
 * Read-only training place record. Every field, including latitude and longitude, is a String, so
 * callers must parse the coordinates before using them as numbers.
 */
package com.solmevan.client.entity;

/**
 * 训练场地
 */
public class TrainingPlaceBean {
	private String Places_ID;//场地ID
	private String Name;//名称
	private String Address;//地址
	private String Lat;//纬度
	private String Lng;//经度
	private String Path;//图片路径
	private String Juli;//距离(公里)

	public String getPlaces_ID() {
		return Places_ID;
	}

	public String getName() {
		return Name;
	}

	public String getAddress() {
		return Address;
	}

	public String getLat() {
		return Lat;
	}

	public String getLng() {
		return Lng;
	}

	public String getPath() {
		return Path;
	}

	public String getJuli() {
		return Juli;
	}
}
