/*
 * Turns ad beans into their image paths and passes those strings to ImageStrAdapter, which shows
 * them as an endlessly looping strip.
 */
package com.solmevan.client.adapter;

import android.content.Context;

import com.solmevan.client.entity.PicListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播图，循环显示
 */
public class ImageAdapter extends ImageStrAdapter {

	public ImageAdapter(Context context, List<PicListBean> list) {
		super(context, new ArrayList<String>());
		setData(list);
	}

	/**
	 * 显示这些广告图（取其图片路径）
	 */
	public void setData(List<PicListBean> beans) {
		// Clearing and refilling in place keeps the same list object the superclass reads from.
		list.clear();
		for (PicListBean bean : beans) {
			list.add(bean.getPath());
		}
		notifyDataSetChanged();
	}
}
