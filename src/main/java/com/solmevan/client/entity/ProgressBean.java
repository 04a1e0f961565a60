/*
 * Holds one record as String fields that all start as empty strings, each with a get/set pair that
 * stores the argument as given, plus a toString listing every field in declaration order. No field
 * is computed from another, so values such as GenderName, CarTypeName and the Teacher2/Teacher3
 * image and place fields change only through their own setters. Passing null to a setter replaces
 * the empty default, after which the getter returns null and toString prints null for that field.
 */
package com.solmevan.client.entity;

/**
 * 进度实体类
 * 
 */
public class ProgressBean {
	/**
	 * CreateTime and SignUpDate are separate fields; setting one leaves the other unchanged.
	 */
	private String CreateTime="";//创建时间
	/**
	 * Course pass dates are declared in the order two, one, three, with four further down.
	 * toString follows that order, so its output lists CourseTwoPassDate before CourseOnePassDate.
	 */
	private String CourseTwoPassDate="";//科目二
	private String CourseOnePassDate="";//科目一
	private String CourseThreePassDate="";//科目三
	/**
	 * Gender and GenderName are stored independently; setGender does not update GenderName, so
	 * both must be set for them to agree.
	 */
	private String Gender="";//性别
	private String Current_Teacher2="";//旧教练ID
	private String Teachers_ID="";//导师ID
	private String Current_Teacher3="";//新教练ID
	private String Students_ID="";//学生ID
	private String Name="";//姓名
	private String Current_State="";//当前状态
	/**
	 * Teacher2Img and Teacher3Img are plain text values; nothing here checks them against
	 * Current_Teacher2 or Current_Teacher3.
	 */
	private String Teacher2Img="";//旧教练头像
	private String Teacher3Img="";//新教练头像
	private String Phone="";//电话
	private String CarTypeName="";//准车型名称
	private String Teacher2PlaceName="";//旧教练场地
	/**
	 * CarType and CarTypeName are likewise set separately, and neither setter touches the other
	 * field.
	 */
	private String CarType="";//准车型
	private String SignUpDate="";//注册时间
	private String CourseFourPassDate="";//科目四
	private String Teacher3PlaceName="";//新教练场地
	private String GenderName="";//性别
	private String PhysicalPassDate="";//通过体检日期
	/**
	 * Getters return the stored reference, so an untouched record yields "" rather than null from
	 * each of them.
	 */
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getCourseTwoPassDate() {
		return CourseTwoPassDate;
	}
	public void setCourseTwoPassDate(String courseTwoPassDate) {
		CourseTwoPassDate = courseTwoPassDate;
	}
	public String getCourseOnePassDate() {
		return CourseOnePassDate;
	}
	public void setCourseOnePassDate(String courseOnePassDate) {
		CourseOnePassDate = courseOnePassDate;
	}
	public String getCourseThreePassDate() {
		return CourseThreePassDate;
	}
	public void setCourseThreePassDate(String courseThreePassDate) {
		CourseThreePassDate = courseThreePassDate;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getCurrent_Teacher2() {
		return Current_Teacher2;
	}
	public void setCurrent_Teacher2(String current_Teacher2) {
		Current_Teacher2 = current_Teacher2;
	}
	public String getTeachers_ID() {
		return Teachers_ID;
	}
	public void setTeachers_ID(String teachers_ID) {
		Teachers_ID = teachers_ID;
	}
	public String getCurrent_Teacher3() {
		return Current_Teacher3;
	}
	public void setCurrent_Teacher3(String current_Teacher3) {
		Current_Teacher3 = current_Teacher3;
	}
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
	public String getCurrent_State() {
		return Current_State;
	}
	public void setCurrent_State(String current_State) {
		Current_State = current_State;
	}
	public String getTeacher2Img() {
		return Teacher2Img;
	}
	public void setTeacher2Img(String teacher2Img) {
		Teacher2Img = teacher2Img;
	}
	public String getTeacher3Img() {
		return Teacher3Img;
	}
	public void setTeacher3Img(String teacher3Img) {
		Teacher3Img = teacher3Img;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getCarTypeName() {
		return CarTypeName;
	}
	public void setCarTypeName(String carTypeName) {
		CarTypeName = carTypeName;
	}
	public String getTeacher2PlaceName() {
		return Teacher2PlaceName;
	}
	public void setTeacher2PlaceName(String teacher2PlaceName) {
		Teacher2PlaceName = teacher2PlaceName;
	}
	public String getCarType() {
		return CarType;
	}
	public void setCarType(String carType) {
		CarType = carType;
	}
	public String getSignUpDate() {
		return SignUpDate;
	}
	public void setSignUpDate(String signUpDate) {
		SignUpDate = signUpDate;
	}
	public String getCourseFourPassDate() {
		return CourseFourPassDate;
	}
	public void setCourseFourPassDate(String courseFourPassDate) {
		CourseFourPassDate = courseFourPassDate;
	}
	public String getTeacher3PlaceName() {
		return Teacher3PlaceName;
	}
	public void setTeacher3PlaceName(String teacher3PlaceName) {
		Teacher3PlaceName = teacher3PlaceName;
	}
	public String getGenderName() {
		return GenderName;
	}
	public void setGenderName(String genderName) {
		GenderName = genderName;
	}
	public String getPhysicalPassDate() {
		return PhysicalPassDate;
	}
	public void setPhysicalPassDate(String physicalPassDate) {
		PhysicalPassDate = physicalPassDate;
	}
	/**
	 * A fresh object prints "ProgressBean [CreateTime=, CourseTwoPassDate=, ...]", with each unset
	 * field showing nothing after its equals sign. A new field shows up here only if this
	 * expression is extended.
	 */
	@Override
	public String toString() {
		return "ProgressBean [CreateTime=" + CreateTime
				+ ", CourseTwoPassDate=" + CourseTwoPassDate
				+ ", CourseOnePassDate=" + CourseOnePassDate
				+ ", CourseThreePassDate=" + CourseThreePassDate + ", Gender="
				+ Gender + ", Current_Teacher2=" + Current_Teacher2
				+ ", Teachers_ID=" + Teachers_ID + ", Current_Teacher3="
				+ Current_Teacher3 + ", Students_ID=" + Students_ID
				+ ", Name=" + Name + ", Current_State=" + Current_State
				+ ", Teacher2Img=" + Teacher2Img + ", Teacher3Img="
				+ Teacher3Img + ", Phone=" + Phone + ", CarTypeName="
				+ CarTypeName + ", Teacher2PlaceName=" + Teacher2PlaceName
				+ ", CarType=" + CarType + ", SignUpDate=" + SignUpDate
				+ ", CourseFourPassDate=" + CourseFourPassDate
				+ ", Teacher3PlaceName=" + Teacher3PlaceName + ", GenderName="
				+ GenderName + ", PhysicalPassDate=" + PhysicalPassDate + "]";
	}
	
}
