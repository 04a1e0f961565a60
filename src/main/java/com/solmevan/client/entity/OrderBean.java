/*
 * Holds one record of five String fields and one int, each read and replaced through plain
 * accessors with no checks, and toString joins all six into one line.
 */
package com.solmevan.client.entity;

public class OrderBean {
	private String Order_ID;
	private String CourseTime;
	private String RestStudents;
	/**
	 * A primitive int starts at 0 and cannot be null, so an unset id and an id of 0 look the same;
	 * a fresh object prints TimeCate_ID=0 while its String fields print null.
	 */
	private int TimeCate_ID;
	private String OrderItem_ID;
	private String Flag;
	
	public String getOrderItem_ID() {
		return OrderItem_ID;
	}
	public void setOrderItem_ID(String orderItem_ID) {
		OrderItem_ID = orderItem_ID;
	}
	public String getOrder_ID() {
		return Order_ID;
	}
	public void setOrder_ID(String order_ID) {
		Order_ID = order_ID;
	}
	public String getCourseTime() {
		return CourseTime;
	}
	public void setCourseTime(String courseTime) {
		CourseTime = courseTime;
	}
	public String getRestStudents() {
		return RestStudents;
	}
	public void setRestStudents(String restStudents) {
		RestStudents = restStudents;
	}
	public int getTimeCate_ID() {
		return TimeCate_ID;
	}
	public void setTimeCate_ID(int timeCate_ID) {
		TimeCate_ID = timeCate_ID;
	}
	
	public String getFlag() {
		return Flag;
	}
	public void setFlag(String flag) {
		Flag = flag;
	}
	@Override
	public String toString() {
		return "OrderBean [Order_ID=" + Order_ID + ", CourseTime="
				+ CourseTime + ", RestStudents=" + RestStudents
				+ ", TimeCate_ID=" + TimeCate_ID + ", OrderItem_ID="
				+ OrderItem_ID + ", Flag=" + Flag + "]";
	}
	
	
	
}
