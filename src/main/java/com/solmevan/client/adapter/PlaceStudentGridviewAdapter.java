/*
 * Fills PlaceGridviewAdapter's head-and-name cell for a student. The image path comes from
 * getFaceImg rather than a head-image field.
 */
package com.solmevan.client.adapter;

import android.content.Context;

import com.solmevan.client.entity.StudentBean;

import java.util.List;

/**
 * 训练场地的学员：头像和姓名
 */
public class PlaceStudentGridviewAdapter extends PlaceGridviewAdapter<StudentBean> {

	public PlaceStudentGridviewAdapter(Context context, List<StudentBean> list) {
		super(context, list);
	}

	@Override
	protected String getHead(StudentBean student) {
		return student.getFaceImg();
	}

	@Override
	protected String getName(StudentBean student) {
		return student.getName();
	}
}
