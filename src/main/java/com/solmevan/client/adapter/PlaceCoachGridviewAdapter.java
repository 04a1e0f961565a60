/*
 * Fills PlaceGridviewAdapter's head-and-name cell for a coach, taking the image path from
 * getHeadImg and the name from getName.
 */
package com.solmevan.client.adapter;

import android.content.Context;

import com.solmevan.client.entity.CoachBean;

import java.util.List;

/**
 * 训练场地的教练：头像和姓名
 */
public class PlaceCoachGridviewAdapter extends PlaceGridviewAdapter<CoachBean> {

	public PlaceCoachGridviewAdapter(Context context, List<CoachBean> list) {
		super(context, list);
	}

	@Override
	protected String getHead(CoachBean coach) {
		return coach.getHeadImg();
	}

	@Override
	protected String getName(CoachBean coach) {
		return coach.getName();
	}
}
