/*
 * Logs a user in from a phone number and password without blocking the caller, and handles the
 * whole outcome in the AsyncHttpHelp callback. On success it saves the returned token, saves the
 * user profile and then connects through ToolUtils. A non-200 status or an unreadable reply saves
 * an empty MyUserBean in place of the stored user.
 */
package com.solmevan.client.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.ToolUtils;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页相关工具类(主要放置登陆使用的方法)
 */
public class HttpUtils {


    /**
     * 启动自动登陆方法
     */
    public static void autoLogin(final Context rootContext, String phone, final String pwd){
        LogUtils.logOut("启动自动登陆方法");
        RequestParams params = new RequestParams();
        params.put("Phone", phone);
        params.put("PWD", pwd);
        // The form sends the keys Phone and PWD to AppConfig.login. autoLogin returns at once, and
        // the result reaches only the callback below.
        AsyncHttpHelp.doHttpRequestForNet(AppConfig.login,
                params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
                    @Override
                    public void OnResponseCallback(ResponseForNet response) {
                        try {
                            if (response.getResponseStatus() == ResponseForNet.OK) {
                                JSONObject json = new JSONObject(
                                        response.getResponseJSON());
                                // 返回内容含有Token，不写入日志
                                Log.v("token", "自动登录后json");
                                // optBoolean gives false when result is missing. A 200 reply whose
                                // result is false saves nothing, so the stored user stays as it
                                // was.
                                boolean login = json
                                        .optBoolean("result");
                                Gson gson = new Gson();
                                if (login) {
                                    JSONObject info = json
                                            .getJSONObject("pd");
                                    // If pd has no Token, this throws JSONException before any
                                    // token is saved, and the catch below resets the user.
                                    String token = info.getString("Token");
                                    new ToolUtils(rootContext).setToken(token);
                                    MyUserBean userbean = gson.fromJson(
                                            info.toString(),
                                            MyUserBean.class);
                                    Log.v("token", "登陆成功，保存用户信息 连接融云");
                                    userbean.setLOGIN(true);
                                    // The password comes from the argument, not from pd, so the
                                    // saved bean keeps the one that was used to log in.
                                    userbean.setPWD(pwd);
                                    Utils.saveUserInfo(rootContext, userbean);
                                    new ToolUtils(rootContext).RongConnection(userbean);
                                }
                            }else{
                                Log.v("token", "登陆失败，");
                                MyUserBean userbean = new MyUserBean();
                                Utils.saveUserInfo(rootContext, userbean);
                            }

                        }catch(JSONException e){
                            MyUserBean userbean = new MyUserBean();
                            Utils.saveUserInfo(rootContext, userbean);
                            e.printStackTrace();
                        }
                    }
                });
    }

}
