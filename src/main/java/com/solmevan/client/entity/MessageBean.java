/*
 * Read-only message record with title, content and creation time, exposed through getters and no
 * setters.
 */
package com.solmevan.client.entity;

/**
 * 消息
 */
public class MessageBean {
	private String Title;//标题
	private String Content;//内容
	private String CreateTime;//时间

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
