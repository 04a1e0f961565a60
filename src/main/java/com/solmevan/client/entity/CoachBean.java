/*
 * Holds one record as private String fields, each read and replaced through a get/set pair that
 * stores the argument as given, with no checks, trimming or conversion. No field has an
 * initializer, so each value is null until its setter runs. Fields never update one another:
 * setting CurrentStudents leaves MaxStudents and TotalStudents as they were. toString joins every
 * field, in declaration order, into one bracketed line.
 */
package com.solmevan.client.entity;

/**
 * Fields keep their capitalised spelling while the accessors follow bean naming. A mapper that
 * binds by field name matches keys spelled exactly like TecherCardBack, whereas one that binds
 * through accessors sees techerCardBack. Renaming either side can leave a value unfilled without
 * any error.
 */
public class CoachBean {

	private String TecherCardBack;  //审核证件照反面 
	/**
	 * Counts such as MaxStudents, CurrentStudents and TotalStudents are text, so they compare as
	 * strings unless parsed: "10".compareTo("9") is negative, which would rank 10 below 9.
	 */
	private String MaxStudents; //最大学生数
	private String Address;  
	private String CurrentStudents;  //当前学生数
	private String Gender;  //教练性别
	private String CardID;  //教练证件号码
	/**
	 * TeachingAge and Age are also text, and Integer.parseInt throws NumberFormatException on a
	 * null, empty or non-numeric value, so a numeric use needs a fallback for those cases.
	 */
	private String TeachingAge;  //教龄
	private String TecherCardFace;  //审核证件照正面
	private String Teachers_ID;
	private String Name;  //姓名
	private String Remark;  //基本信息
	private String Phone;  //手机号码
	private String CarType;  //准教车型
	private String TotalStudents;  
	private String PWD;
	private String TeachingContent;
	private String TeachingCardID;
	private String HeadImg;
	private String Places_ID;
	private String Age;
	private String TeachingStudents;
	private String TeachingPasslv;
	/**
	 * placeslng and placeslat hold their values as text; Double.parseDouble throws
	 * NullPointerException on null and NumberFormatException on "", so both cases need handling
	 * before they are used as numbers.
	 */
	private String placeslng;
	private String placeslat;
	private String placesname;
	private String placesaddress;
	private String TeachingPass;
	private String Teachingfen;
	private String TeachingStudy;
	private String TeachingCourse;
	private String TeachingLeave;
	private String CarName;
	private String CarPai;
	
	
	
	/**
	 * Each getter returns the stored reference directly, so any field that was never set reads as
	 * null.
	 */
	public String getTecherCardBack() {
		return TecherCardBack;
	}
	public void setTecherCardBack(String techerCardBack) {
		TecherCardBack = techerCardBack;
	}
	public String getMaxStudents() {
		return MaxStudents;
	}
	public void setMaxStudents(String maxStudents) {
		MaxStudents = maxStudents;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCurrentStudents() {
		return CurrentStudents;
	}
	public void setCurrentStudents(String currentStudents) {
		CurrentStudents = currentStudents;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getCardID() {
		return CardID;
	}
	public void setCardID(String cardID) {
		CardID = cardID;
	}
	public String getTeachingAge() {
		return TeachingAge;
	}
	public void setTeachingAge(String teachingAge) {
		TeachingAge = teachingAge;
	}
	public String getTecherCardFace() {
		return TecherCardFace;
	}
	public void setTecherCardFace(String techerCardFace) {
		TecherCardFace = techerCardFace;
	}
	public String getTeachers_ID() {
		return Teachers_ID;
	}
	public void setTeachers_ID(String teachers_ID) {
		Teachers_ID = teachers_ID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getCarType() {
		return CarType;
	}
	public void setCarType(String carType) {
		CarType = carType;
	}
	public String getTotalStudents() {
		return TotalStudents;
	}
	public void setTotalStudents(String totalStudents) {
		TotalStudents = totalStudents;
	}
	public String getPWD() {
		return PWD;
	}
	public void setPWD(String pWD) {
		PWD = pWD;
	}
	public String getTeachingContent() {
		return TeachingContent;
	}
	public void setTeachingContent(String teachingContent) {
		TeachingContent = teachingContent;
	}
	public String getTeachingCardID() {
		return TeachingCardID;
	}
	public void setTeachingCardID(String teachingCardID) {
		TeachingCardID = teachingCardID;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public String getPlaces_ID() {
		return Places_ID;
	}
	public void setPlaces_ID(String places_ID) {
		Places_ID = places_ID;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getTeachingStudents() {
		return TeachingStudents;
	}
	public void setTeachingStudents(String teachingStudents) {
		TeachingStudents = teachingStudents;
	}
	public String getTeachingPasslv() {
		return TeachingPasslv;
	}
	public void setTeachingPasslv(String teachingPasslv) {
		TeachingPasslv = teachingPasslv;
	}
	public String getPlaceslng() {
		return placeslng;
	}
	/**
	 * The parameter has the same name as the field, so this. is required here and in the three
	 * setters below; without it the assignment would target the parameter and the field would stay
	 * null.
	 */
	public void setPlaceslng(String placeslng) {
		this.placeslng = placeslng;
	}
	public String getPlaceslat() {
		return placeslat;
	}
	public void setPlaceslat(String placeslat) {
		this.placeslat = placeslat;
	}
	public String getPlacesname() {
		return placesname;
	}
	public void setPlacesname(String placesname) {
		this.placesname = placesname;
	}
	public String getPlacesaddress() {
		return placesaddress;
	}
	public void setPlacesaddress(String placesaddress) {
		this.placesaddress = placesaddress;
	}
	public String getTeachingPass() {
		return TeachingPass;
	}
	public void setTeachingPass(String teachingPass) {
		TeachingPass = teachingPass;
	}
	public String getTeachingfen() {
		return Teachingfen;
	}
	public void setTeachingfen(String teachingfen) {
		Teachingfen = teachingfen;
	}
	
	public String getTeachingStudy() {
		return TeachingStudy;
	}
	public void setTeachingStudy(String teachingStudy) {
		TeachingStudy = teachingStudy;
	}
	public String getTeachingCourse() {
		return TeachingCourse;
	}
	public void setTeachingCourse(String teachingCourse) {
		TeachingCourse = teachingCourse;
	}
	public String getTeachingLeave() {
		return TeachingLeave;
	}
	public void setTeachingLeave(String teachingLeave) {
		TeachingLeave = teachingLeave;
	}
	
	public String getCarName() {
		return CarName;
	}
	public void setCarName(String carName) {
		CarName = carName;
	}
	public String getCarPai() {
		return CarPai;
	}
	public void setCarPai(String carPai) {
		CarPai = carPai;
	}
	/**
	 * String concatenation turns a null field into the text null, so a fresh object yields
	 * "CoachBean [TecherCardBack=null, MaxStudents=null, ...]". Because every field is listed by
	 * hand, a new field shows up here only if this expression is extended.
	 */
	@Override
	public String toString() {
		return "CoachBean [TecherCardBack=" + TecherCardBack
				+ ", MaxStudents=" + MaxStudents + ", Address=" + Address
				+ ", CurrentStudents=" + CurrentStudents + ", Gender=" + Gender
				+ ", CardID=" + CardID + ", TeachingAge=" + TeachingAge
				+ ", TecherCardFace=" + TecherCardFace + ", Teachers_ID="
				+ Teachers_ID + ", Name=" + Name + ", Remark=" + Remark
				+ ", Phone=" + Phone + ", CarType=" + CarType
				+ ", TotalStudents=" + TotalStudents + ", PWD=" + PWD
				+ ", TeachingContent=" + TeachingContent + ", TeachingCardID="
				+ TeachingCardID + ", HeadImg=" + HeadImg + ", Places_ID="
				+ Places_ID + ", Age=" + Age + ", TeachingStudents="
				+ TeachingStudents + ", TeachingPasslv=" + TeachingPasslv
				+ ", placeslng=" + placeslng + ", placeslat=" + placeslat
				+ ", placesname=" + placesname + ", placesaddress="
				+ placesaddress + ", TeachingPass=" + TeachingPass
				+ ", Teachingfen=" + Teachingfen + ", TeachingStudy="
				+ TeachingStudy + ", TeachingCourse=" + TeachingCourse
				+ ", TeachingLeave=" + TeachingLeave + ", CarName=" + CarName
				+ ", CarPai=" + CarPai + "]";
	}
	
	
}
