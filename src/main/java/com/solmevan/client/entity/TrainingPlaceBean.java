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

	public void setPlaces_ID(String places_ID) {
		Places_ID = places_ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	public String getJuli() {
		return Juli;
	}

	public void setJuli(String juli) {
		Juli = juli;
	}
}
