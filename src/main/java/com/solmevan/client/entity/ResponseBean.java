/*
 * Common server reply: a success flag, a message, and a user record under pd that is exposed
 * through getInfo.
 */
package com.solmevan.client.entity;

/**
 * 服务器通用返回：result、msg，pd 为用户信息
 */
public class ResponseBean {
	private boolean result;//是否成功
	private String msg;//提示信息
	private MyUserBean pd;//用户信息

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 用户信息，即 pd
	 */
	public MyUserBean getInfo() {
		return pd;
	}
}
