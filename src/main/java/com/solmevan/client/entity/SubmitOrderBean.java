/*
 * Reply to a booking submission: a success flag, a message, and the booked OrderBean under pd.
 */
package com.solmevan.client.entity;

/**
 * 预约提交返回
 */
public class SubmitOrderBean {
	private boolean result;//是否成功
	private String msg;//提示信息
	private OrderBean pd;//预约的课程

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public OrderBean getPd() {
		return pd;
	}
}
