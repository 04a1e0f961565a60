package com.solmevan.client.app;

/**
 * 有关OK消息,以及错误消息
 */
public class GolbalCode {
    /**
     * 微信id
     */
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 腾讯id
     */
    public final static String Tencent_APP_ID = "YOUR_TENCENT_APP_ID";

    /**
     * 微博id
     */
    public final static String WB_APP_KEY = "YOUR_WB_APP_KEY";


    /**
     * 验证登录失败
     */
    public final static int LOGIN_FAILURE = 200;
    /**
     * 正常登录
     */
    public final static int MY_LOGIN = 201;
    /**
     * 登录成功
     */
    public static final int MY_LOGIN_SUCCESS = 202;
    /**
     * 在预约成功页面登录
     */
    public static final int BOOK_LOGIN = 203;
    /**
     * 在预约成功页面中登录成功
     */

    public static final int BOOK_LOGIN_SUCCESS = 204;

    /**
     * 在个人中心页面退出登录
     */
    public static final int QUIT_LOGIN = 221;
    /**
     * 在个人中心页面成功退出登录
     */
    public static final int SUCCESS_QUIT_LOGIN = 222;

    /**
     * 在预约页面中：获取教练时间成功以后的消息
     */
    public static final int SUCCESS_MESSAGE = 223;
    /**
     * 在预约页面中：获取教练时间失败以后的消息
     */
    public static final int FAILURE_MESSAGE = 224;
    /**
     * 重置密码的消息
     */
    public static final int RESET_PASSWORD = 225;
    /**
     * 重置密码成功的消息
     */
    public static final int RESET_PASSWORD_SUCCESS = 226;
    /**
     * 检测到最新版本
     */
    public static final int SUCCESS_NEW_VERSION = 12;
    /**
     * 未检测到最新版本
     */
    public static final int FAIRL_NEW_VERSION = 13;
    /**
     * 订单确认
     */
    public static final int ORDER_TIME_SUCCESS = 215;
    /**
     * 订单确认失败
     */
    public static final int ORDER_TIME_FAILURE = 216;
    /**
     * 教练时间获取成功
     */
    public static final int TEACHER_TIME_SUCCESS = 213;
    /**
     * 教练时间获取失败
     */
    public static final int TEACHER_TIME_FAILURE = 214;
    /**
     * 老师详情获取成功
     */
    public final static int TEACHER_DETAIL_SUCCESS = 211;
    /**
     * 老师详情请求失败
     */
    public final static int TEACHER_DETAIL_FAILURE = 212;


}
