/*
 * Builds the server endpoints used by the client. The server's host and port come from the
 * app.server system property, read once when the class initializes, with a built-in default. Every
 * endpoint is the ip base plus a relative path, and images use the separate img base. Static
 * initializers run in textual order, so server, ip and img are set before any endpoint that is
 * built from ip. The fields are not final, but each endpoint is computed once: assigning ip later
 * does not change any of them.
 */
package com.solmevan.client.app;

/**
 * 所有URL
 */
public class AppConfig {
    //服务器: 系统属性 app.server (host:port), 默认 203.0.113.10:8090
    private static final String server = System.getProperty("app.server", "203.0.113.10:8090");
    /**
     * Base for all request endpoints below; any server-side path change happens only in the
     * relative parts.
     */
    public static String ip = "http://" + server + "/FUHM/";
    /**
     * Prefix for image paths returned by the server; TrainingPlaceAdapter appends a place's path
     * to it.
     */
    public static String img = "http://" + server + "/Img/";
    //获取注册验证码
    public static String registerAuthCode = ip + "appstudents/registerCode";
    //注册
    public static String register = ip + "appstudents/register";
    //登录
    public static String login = ip + "appstudents/login";
    //忘记密码验证码
    public static String forgetAuthCode = ip + "appstudents/reSetPWDCode";
    //忘记密码
    public static String forget_password = ip + "appstudents/reSetPWD";
    //获取呼号
    public static String get_phone = ip + "appbaselist/callcentphone.do";
    //检测版本
    public static String check_version = ip + "appbaselist/anuser_versioncheck.do";
    //获取主页Banner
    public static String get_banner = ip + "appBannerListIndex.do";
    //获取训练场
    public static String app_PlaceListAll = ip + "appPlaceListAll";
    //获取教练
    public static String app_TeacherList = ip + "appteacherlist/limit.do";
    //获取教练时间
    public static String teacher_time = ip + "appOrderList/Students.do";
    //提交时间
    public static String submit_order_time = ip + "appAddOrderItem";
    //删除时间
    public static String delete_order_time = ip + "appDeleteOrderItem";
    //获取教练详情
    public static String app_TeacherListById = ip + "appteacherlist/item";
    //获取场地学员列表
    public static String app_StudentListByPlacesID = ip + "appstudents/listByPlacesID";
    //获取我的教练
    public static String my_Coach = ip + "appstudents/myTeachers";
    //获取大图
    public static String app_PlaceImgList = ip + "appPlaceImg";
    //获取学习进度
    public static String app_StudyProgress = ip + "appstudents/findById";
    //模糊查询
    public static String app_SearchCoach = ip + "appteacherlist/query.do";
    //修改学员
    public static String app_StudentUpdate = ip + "appstudents/update";
    //获取已经预约课程的时间链表
    public static String app_StudentOrderList = ip + "appOrderItemList";
    //获取学员消息
    public static String student_message = ip + "appMessagestudents";
    //获取系统站内信
    public static String system_message = ip + "appMessagesys.do";
    //意见反馈
    public static String feed_back = ip + "appbase/addfeedback.do";
    //重置密码
    public static String reset_password = ip + "appstudents/updatePWD";
    //评价
    public static String app_PJ = ip + "appstudents/PJ";
    //投诉
    public static String complaint = ip + "appstudents/TS";
    //上传头像
    public static String savePic = ip + "appStudentsImgSave";
    //支付宝支付
    public static String zfb_Pay = ip + "appStudentPay";
    //支付宝的后台服务器的通知
    public static String zfb_notify = ip + "appalipayResult";
    //服务答疑
    public static String seervice_QA = ip + "appQA";
    //获取评价详情
    public static String BEFORE_PJ = ip + "appstudents/BeforePJ";
    //分享学堂
    public static String Fxxt = ip + "appFxxt/fxxt";
    /**
     * Count endpoint in the same appFxxt group as Fxxt above.
     */
    public static String FxxtCount = ip + "appFxxt/fxxtCount";
    /**
     * List endpoint in the same appFxxt group.
     */
    public static String FxxtList = ip + "appFxxt/fxxtList";

    /**
     * Plural-named counterpart of FxxtCount, on a separate server path.
     */
    public static String FxxtCounts = ip + "appFxxt/fxxtCounts";
    /**
     * Plural-named counterpart of FxxtList, on a separate server path.
     */
    public static String FxxtLists = ip + "appFxxt/fxxtLists";
    /**
     * Detail endpoint in the appFxxt group.
     */
    public static String FxxtListDetial = ip + "appFxxt/fxxtListDetail";
}
