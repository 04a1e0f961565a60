/*
 * Bound-student record that ZMActivity fills with Gson from varList, so each field name must match
 * its JSON key exactly. XyBindAdapter derives the state label from Current_State and PayStatus.
 */
package com.solmevan.client.entity;

/**
 * 招募绑定的学员
 */
public class XyBindBean {
	private String Name;//姓名
	private String Phone;//电话
	private String CreateTime;//绑定时间
	private String Current_State;//学员状态
	private String PayStatus;//结算状态

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCurrent_State() {
		return Current_State;
	}

	public String getPayStatus() {
		return PayStatus;
	}
}
