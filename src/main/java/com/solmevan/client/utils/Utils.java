/*
 * Keeps the signed-in student in the private SharedPreferences file "user". saveUserInfo writes
 * every MyUserBean field under its own key, getUserInfo rebuilds a bean from the same keys, and
 * the small getters and setters read or change one key at a time. All writes use commit, which
 * saves synchronously and blocks the calling thread until the file is written. Key names must
 * match between writers and readers, because a misspelt key silently reads as its default.
 */
package com.solmevan.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmevan.client.entity.MyUserBean;

import java.util.regex.Pattern;

/**
 * 用户信息本地存储（SharedPreferences "user"，每个 MyUserBean 字段一个键，键名同字段名）
 */
public class Utils {

	private static final String USER = "user";

	/**
	 * Looks the file up by name on every call, so every method works on the same file and a change
	 * made by one is seen by the next read.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(USER, Context.MODE_PRIVATE);
	}

	/**
	 * 保存用户信息，null 值的键被清除
	 */
	public static void saveUserInfo(Context context, MyUserBean info) {
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putString("Current_Teacher3", info.getCurrent_Teacher3());
		editor.putString("CourseOnePassDate", info.getCourseOnePassDate());
		editor.putString("CourseTwoPassDate", info.getCourseTwoPassDate());
		editor.putString("CourseThreePassDate", info.getCourseThreePassDate());
		editor.putString("CourseFourPassDate", info.getCourseFourPassDate());
		editor.putString("Students_ID", info.getStudents_ID());
		editor.putString("Phone", info.getPhone());
		editor.putString("PWD", info.getPWD());
		editor.putString("Current_State", info.getCurrent_State());
		editor.putString("Current_StateName", info.getCurrent_StateName());
		editor.putString("CarType", info.getCarType());
		editor.putString("CarTypeName", info.getCarTypeName());
		editor.putString("FaceImg", info.getFaceImg());
		editor.putString("CardID", info.getCardID());
		editor.putString("Gender", info.getGender());
		editor.putString("Current_Teacher2", info.getCurrent_Teacher2());
		editor.putString("Name", info.getName());
		editor.putString("AGE", info.getAGE());
		// LOGIN is the only boolean and putBoolean always writes it, so saving a bean with isLOGIN
		// false still leaves a LOGIN key holding false.
		editor.putBoolean("LOGIN", info.isLOGIN());
		editor.putString("SignUpDate", info.getSignUpDate());
		editor.putString("PhysicalPassDate", info.getPhysicalPassDate());
		editor.putString("Teacher3PlaceName", info.getTeacher3PlaceName());
		editor.putString("Teacher2PlaceName", info.getTeacher2PlaceName());
		editor.putString("TeachingContent", info.getTeachingContent());
		editor.putString("TeachingStudy", info.getTeachingStudy());
		editor.putString("Teachers_ID", info.getTeachers_ID());
		editor.commit();
	}

	/**
	 * 读取用户信息，没有保存过时得到一个新的 MyUserBean
	 */
	public static MyUserBean getUserInfo(Context context) {
		SharedPreferences sp = getSp(context);
		MyUserBean info = new MyUserBean();
		// Every string key defaults to "", so a missing value reads as an empty string rather than
		// null.
		info.setCurrent_Teacher3(sp.getString("Current_Teacher3", ""));
		info.setCourseOnePassDate(sp.getString("CourseOnePassDate", ""));
		info.setCourseTwoPassDate(sp.getString("CourseTwoPassDate", ""));
		info.setCourseThreePassDate(sp.getString("CourseThreePassDate", ""));
		info.setCourseFourPassDate(sp.getString("CourseFourPassDate", ""));
		info.setStudents_ID(sp.getString("Students_ID", ""));
		info.setPhone(sp.getString("Phone", ""));
		info.setPWD(sp.getString("PWD", ""));
		info.setCurrent_State(sp.getString("Current_State", ""));
		info.setCurrent_StateName(sp.getString("Current_StateName", ""));
		info.setCarType(sp.getString("CarType", ""));
		info.setCarTypeName(sp.getString("CarTypeName", ""));
		info.setFaceImg(sp.getString("FaceImg", ""));
		info.setCardID(sp.getString("CardID", ""));
		info.setGender(sp.getString("Gender", ""));
		info.setCurrent_Teacher2(sp.getString("Current_Teacher2", ""));
		info.setName(sp.getString("Name", ""));
		info.setAGE(sp.getString("AGE", ""));
		info.setLOGIN(sp.getBoolean("LOGIN", false));
		info.setSignUpDate(sp.getString("SignUpDate", ""));
		info.setPhysicalPassDate(sp.getString("PhysicalPassDate", ""));
		info.setTeacher3PlaceName(sp.getString("Teacher3PlaceName", ""));
		info.setTeacher2PlaceName(sp.getString("Teacher2PlaceName", ""));
		info.setTeachingContent(sp.getString("TeachingContent", ""));
		info.setTeachingStudy(sp.getString("TeachingStudy", ""));
		// Teachers_ID alone defaults to null, matching getTeachersID, so an unbound coach shows as
		// null both here and there.
		info.setTeachers_ID(sp.getString("Teachers_ID", null));
		return info;
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin(Context context) {
		return getSp(context).getBoolean("LOGIN", false);
	}

	/**
	 * 学员ID，没有保存时为 null
	 */
	public static String getID(Context context) {
		return getSp(context).getString("Students_ID", null);
	}

	public static String getPhone(Context context) {
		return getSp(context).getString("Phone", "");
	}

	/**
	 * 绑定的教练ID，没有绑定时为 null
	 */
	public static String getTeachersID(Context context) {
		return getSp(context).getString("Teachers_ID", null);
	}

	/**
	 * Passing null removes the key, so getTeachersID returns null again afterwards.
	 */
	public static void setTeachersID(Context context, String teachersID) {
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putString("Teachers_ID", teachersID);
		editor.commit();
	}

	/**
	 * 修改头像
	 */
	public static void changeUserPic(Context context, String faceImg) {
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putString("FaceImg", faceImg);
		editor.commit();
	}

	/**
	 * 报名支付成功后修改学员状态为已报名(-1)
	 */
	public static void changeStudentState(Context context) {
		SharedPreferences.Editor editor = getSp(context).edit();
		editor.putString("Current_State", "-1");
		editor.commit();
	}

	/**
	 * 是否第一次进入（引导页）
	 */
	public static void setFristeEnter(Context context, boolean isFriste) {
		SharedPreferences.Editor editor = getSp(context).edit();
		// This key is not a MyUserBean field, so saveUserInfo never overwrites it, and no method
		// in this class reads it back.
		editor.putBoolean("isFristeEnter", isFriste);
		editor.commit();
	}

	/**
	 * 是否是11位大陆手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must be 1, then a digit from 3 to 9, then nine more digits. 13800000001
		// matches, while 1380000000 (ten digits) and 12800000001 do not. A null argument makes
		// matcher throw NullPointerException.
		return Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles).matches();
	}
}
