/*
 * Holds one record as String fields plus a boolean flag, each with a get/set pair that stores the
 * argument as given. Most fields start as empty strings, while Teachers_ID starts as null and
 * LOGIN as false, so the no-argument constructor yields a mostly empty but non-null record. The
 * full constructor replaces all fields at once from positional arguments, and toString reports
 * every field under the label UserInfo.
 */
package com.solmevan.client.entity;

/**
 * 用户实体类
 * 
 */
public class MyUserBean {
	/**
	 * Current_Teacher3 and Current_Teacher2 are independent: setting one never changes the other,
	 * and the same holds for Teacher3PlaceName and Teacher2PlaceName, so any pairing between them
	 * is kept by callers, not here.
	 */
	private String Current_Teacher3 = "";//新教练ID
	/**
	 * Pass dates default to an empty string rather than null, so a null check alone does not tell
	 * an unset date from a set one; isEmpty() does, unless a setter or the constructor stored
	 * null.
	 */
	private String CourseOnePassDate = "";//科目一考试通过时间
	private String CourseTwoPassDate = "";//科目二考试通过时间
	private String CourseThreePassDate = "";//科目三考试通过时间
	private String CourseFourPassDate = "";//科目四考试通过时间
	private String Students_ID = "";//学生的ID
	private String Phone = "";//电话
	private String PWD = "";//密码
	/**
	 * Current_State and Current_StateName are stored separately, and setCurrent_State does not
	 * refresh the name; CarType and CarTypeName behave the same way.
	 */
	private String Current_State = "";//当前状态
	private String Current_StateName = "";//当前状态名称
	private String CarType = "";//准车型
	private String CarTypeName = "";//准车型名称
	private String FaceImg = "";//头像
	private String CardID = "";//身份证
	private String Gender = "";//性别
	private String Current_Teacher2 = "";//旧教练ID
	private String Name = "";//姓名
	private String AGE = "";//年龄
	/**
	 * As a primitive boolean this can never be null and starts as false; its getter follows the
	 * boolean convention and is named isLOGIN, not getLOGIN.
	 */
	private boolean LOGIN = false;//是否登录
	private String SignUpDate = "";//注册日期
	private String PhysicalPassDate = "";//体检通过日期
	private String Teacher3PlaceName = "";//新教练场地
	private String Teacher2PlaceName = "";//旧教练场地
	private String TeachingContent = "";
	private String TeachingStudy = "";//培训内容
	/**
	 * This is the only field without an initializer. After the no-argument constructor,
	 * getTeachers_ID() returns null while the String getters return "", and toString shows
	 * Teachers_ID=null beside empty values such as Phone=.
	 */
	private String Teachers_ID;//导师ID

	/**
	 * Leaves every field at its initializer value, so a record can be created first and filled
	 * through setters.
	 */
	public MyUserBean() {

	}

	/**
	 * Arguments are positional and follow this list, not the field declarations: teachers_ID is
	 * ninth, right after pWD, and lOGIN is twentieth, so swapping two adjacent String arguments
	 * compiles without complaint. Any null passed here replaces the empty-string default; passing
	 * null as phone, for example, makes getPhone() return null.
	 */
	public MyUserBean(String current_Teacher3, String courseOnePassDate, String courseTwoPassDate, String courseThreePassDate, String courseFourPassDate, String students_ID, String phone, String pWD, String teachers_ID, String current_State, String current_StateName, String carType, String carTypeName, String faceImg, String cardID, String gender, String current_Teacher2, String name, String aGE, boolean lOGIN, String signUpDate, String physicalPassDate, String teacher3PlaceName, String teacher2PlaceName, String teachingContent, String teachingStudy) {
		super();
		Current_Teacher3 = current_Teacher3;
		CourseOnePassDate = courseOnePassDate;
		CourseTwoPassDate = courseTwoPassDate;
		CourseThreePassDate = courseThreePassDate;
		CourseFourPassDate = courseFourPassDate;
		Students_ID = students_ID;
		Phone = phone;
		PWD = pWD;
		Teachers_ID = teachers_ID;
		Current_State = current_State;
		Current_StateName = current_StateName;
		CarType = carType;
		CarTypeName = carTypeName;
		FaceImg = faceImg;
		CardID = cardID;
		Gender = gender;
		Current_Teacher2 = current_Teacher2;
		Name = name;
		AGE = aGE;
		LOGIN = lOGIN;
		SignUpDate = signUpDate;
		PhysicalPassDate = physicalPassDate;
		Teacher3PlaceName = teacher3PlaceName;
		Teacher2PlaceName = teacher2PlaceName;
		TeachingContent = teachingContent;
		TeachingStudy = teachingStudy;
	}

	public String getCurrent_Teacher3() {
		return Current_Teacher3;
	}

	public void setCurrent_Teacher3(String current_Teacher3) {
		Current_Teacher3 = current_Teacher3;
	}

	public String getCourseOnePassDate() {
		return CourseOnePassDate;
	}

	public void setCourseOnePassDate(String courseOnePassDate) {
		CourseOnePassDate = courseOnePassDate;
	}

	public String getCourseTwoPassDate() {
		return CourseTwoPassDate;
	}

	public void setCourseTwoPassDate(String courseTwoPassDate) {
		CourseTwoPassDate = courseTwoPassDate;
	}

	public String getCourseThreePassDate() {
		return CourseThreePassDate;
	}

	public void setCourseThreePassDate(String courseThreePassDate) {
		CourseThreePassDate = courseThreePassDate;
	}

	public String getCourseFourPassDate() {
		return CourseFourPassDate;
	}

	public void setCourseFourPassDate(String courseFourPassDate) {
		CourseFourPassDate = courseFourPassDate;
	}

	public String getStudents_ID() {
		return Students_ID;
	}

	public void setStudents_ID(String students_ID) {
		Students_ID = students_ID;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPWD() {
		return PWD;
	}

	public void setPWD(String pWD) {
		PWD = pWD;
	}

	public String getTeachers_ID() {
		return Teachers_ID;
	}

	public void setTeachers_ID(String teachers_ID) {
		Teachers_ID = teachers_ID;
	}

	public String getCurrent_State() {
		return Current_State;
	}

	public void setCurrent_State(String current_State) {
		Current_State = current_State;
	}

	public String getCurrent_StateName() {
		return Current_StateName;
	}

	public void setCurrent_StateName(String current_StateName) {
		Current_StateName = current_StateName;
	}

	public String getCarType() {
		return CarType;
	}

	public void setCarType(String carType) {
		CarType = carType;
	}

	public String getCarTypeName() {
		return CarTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		CarTypeName = carTypeName;
	}

	public String getFaceImg() {
		return FaceImg;
	}

	public void setFaceImg(String faceImg) {
		FaceImg = faceImg;
	}

	public String getCardID() {
		return CardID;
	}

	public void setCardID(String cardID) {
		CardID = cardID;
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

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAGE() {
		return AGE;
	}

	public void setAGE(String aGE) {
		AGE = aGE;
	}

	public boolean isLOGIN() {
		return LOGIN;
	}

	public void setLOGIN(boolean lOGIN) {
		LOGIN = lOGIN;
	}

	public String getSignUpDate() {
		return SignUpDate;
	}

	public void setSignUpDate(String signUpDate) {
		SignUpDate = signUpDate;
	}

	public String getPhysicalPassDate() {
		return PhysicalPassDate;
	}

	public void setPhysicalPassDate(String physicalPassDate) {
		PhysicalPassDate = physicalPassDate;
	}

	public String getTeacher3PlaceName() {
		return Teacher3PlaceName;
	}

	public void setTeacher3PlaceName(String teacher3PlaceName) {
		Teacher3PlaceName = teacher3PlaceName;
	}

	public String getTeacher2PlaceName() {
		return Teacher2PlaceName;
	}

	public void setTeacher2PlaceName(String teacher2PlaceName) {
		Teacher2PlaceName = teacher2PlaceName;
	}

	public String getTeachingContent() {
		return TeachingContent;
	}

	public void setTeachingContent(String teachingContent) {
		TeachingContent = teachingContent;
	}

	public String getTeachingStudy() {
		return TeachingStudy;
	}

	public void setTeachingStudy(String teachingStudy) {
		TeachingStudy = teachingStudy;
	}

	/**
	 * The output is labelled UserInfo rather than MyUserBean, so log searches need that label.
	 * Fields appear in constructor-parameter order, with Teachers_ID after PWD rather than last.
	 */
	@Override
	public String toString() {
		return "UserInfo [Current_Teacher3=" + Current_Teacher3
				+ ", CourseOnePassDate=" + CourseOnePassDate
				+ ", CourseTwoPassDate=" + CourseTwoPassDate
				+ ", CourseThreePassDate=" + CourseThreePassDate
				+ ", CourseFourPassDate=" + CourseFourPassDate
				+ ", Students_ID=" + Students_ID + ", Phone=" + Phone
				+ ", PWD=" + PWD + ", Teachers_ID=" + Teachers_ID
				+ ", Current_State=" + Current_State + ", Current_StateName="
				+ Current_StateName + ", CarType=" + CarType
				+ ", CarTypeName=" + CarTypeName + ", FaceImg=" + FaceImg
				+ ", CardID=" + CardID + ", Gender=" + Gender
				+ ", Current_Teacher2=" + Current_Teacher2 + ", Name=" + Name
				+ ", AGE=" + AGE + ", LOGIN=" + LOGIN + ", SignUpDate="
				+ SignUpDate + ", PhysicalPassDate=" + PhysicalPassDate
				+ ", Teacher3PlaceName=" + Teacher3PlaceName
				+ ", Teacher2PlaceName=" + Teacher2PlaceName
				+ ", TeachingContent=" + TeachingContent + ", TeachingStudy="
				+ TeachingStudy + "]";
	}

}
