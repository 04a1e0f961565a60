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

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
