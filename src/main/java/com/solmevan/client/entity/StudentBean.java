/*
 * Holds three String values with plain accessors and a toString that lists them; with no
 * initializers, a fresh object prints "StudentBean [Students_ID=null, Name=null, FaceImg=null]".
 */
package com.solmevan.client.entity;

public class StudentBean {

	private String Students_ID;
	private String Name;
	private String FaceImg;
	
	public String getStudents_ID() {
		return Students_ID;
	}
	public void setStudents_ID(String students_ID) {
		Students_ID = students_ID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getFaceImg() {
		return FaceImg;
	}
	public void setFaceImg(String faceImg) {
		FaceImg = faceImg;
	}
	@Override
	public String toString() {
		return "StudentBean [Students_ID=" + Students_ID + ", Name=" + Name
				+ ", FaceImg=" + FaceImg + "]";
	}
	
	
}
