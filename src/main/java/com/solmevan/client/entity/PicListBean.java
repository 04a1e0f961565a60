/*
 * Holds the image path of one home-page ad, which ImageAdapter turns into a slide.
 */
package com.solmevan.client.entity;

/**
 * 首页广告图
 */
public class PicListBean {
	private String Path;//图片路径

	public String getPath() {
		return Path;
	}
}
