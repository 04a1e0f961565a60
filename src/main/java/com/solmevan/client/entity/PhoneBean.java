/*
 * Holds a single service phone number, readable only through its getter.
 */
package com.solmevan.client.entity;

/**
 * 客服电话
 */
public class PhoneBean {
	private String Phone;

	public String getPhone() {
		return Phone;
	}
}
