/*
 * Builds share requests for one link and title and sends them to Weibo, WeChat, QQ or Qzone
 * through their SDKs. The constructor sets the link and title. The public fields url, Title and
 * des are read each time a share method runs, so changing them after construction changes what the
 * next share sends. Weibo and WeChat requests are built and sent on the caller's thread. QQ and
 * Qzone bundles are posted to the main handler and sent through the static MainActivity.mTencent
 * client, whose results go to static listeners that only log. The Weibo, QQ and Qzone paths cast
 * the given Context to Activity, so callers must pass an Activity.
 */
package com.solmevan.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.solmevan.client.R;
import com.solmevan.client.ui.MainActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class QrCodeShareUtils {

    public String url;
    public String Title;
    /**
     * des starts with a fixed summary and is read at share time as the Weibo description and
     * default text, the WeChat description and the QQ and Qzone summary. Title feeds Weibo, WeChat
     * and QQ but not Qzone, which uses a fixed title.
     */
    public String des = "加入优途，快来参与学员招募吧！";
    public QrCodeShareUtils(String url,String title) {
        this.url = url;
        this.Title = title;
    }

    /**
     * Creates and registers a new Weibo API instance on every call and returns that instance, not
     * the argument, so the caller can keep the registered client.
     */
    public IWeiboShareAPI shareToWb(Context context, IWeiboShareAPI mWeiboShareAPI) {


        Resources resourse = context.getResources();
        // 创建微博 SDK 接口实例
        IWeiboShareAPI mWeiboShareAPI2 = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI2.registerApp();

        // Read after registerApp. Compared with 10351 below, it chooses between a multi-message
        // with text and webpage and a message with the webpage alone.
        int supportApi = mWeiboShareAPI2.getWeiboAppSupportAPI();


        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = Title;
        mediaObject.description = des;
        Bitmap bitmap = BitmapFactory.decodeResource(resourse, R.drawable.ic_launcher);
        // 设置缩略图
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = des;

        // 较新的微博客户端：发送文本加网页的多消息
        if (supportApi >= 10351) {
            // 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // The text comes from getTextObj and is fixed, so it does not follow Title or des.
            weiboMessage.textObject = getTextObj();
            // getWebpageObj builds a fresh webpage object with a new GUID and a newly decoded
            // launcher icon as thumbnail, using the current url, Title and des.
            weiboMessage.mediaObject = getWebpageObj(context);

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用 transaction 唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            // 发送请求消息到微博，唤起微博分享界面
            mWeiboShareAPI2.sendRequest((Activity) context, request);
        } else {
            // Fallback path: only the webpage object is sent, so the fixed text from getTextObj
            // does not appear.
            WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = getWebpageObj(context);
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            mWeiboShareAPI2.sendRequest((Activity) context, request);
        }
        return mWeiboShareAPI2;
    }

    /**
     * isFriends selects the WeChat scene: 0 posts to the timeline and 1 sends to a chat session.
     * Any other value, for example 2, shows a toast and returns before sendReq, so no request goes
     * out even though the app was already registered and the thumbnail already encoded.
     */
    public void shareToWx(Context context, int isFriends) {
        Resources resourse = context.getResources();

        //将应用的appid注册到微信
        IWXAPI weixinAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        weixinAPI.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Title;
        msg.description = des;
        Bitmap thumb = BitmapFactory.decodeResource(resourse, R.drawable.ic_launcher);
        // bmpToByteArray recycles the decoded icon after encoding it to PNG bytes, so thumb must
        // not be used after this line.
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Default scene, which the branch below either overwrites or abandons.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        if (isFriends == 0) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (isFriends == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            Toast.makeText(context, "分享参数错误，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        weixinAPI.sendReq(req);
        LogUtils.logOut("微信发送请求");
    }

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes. With needRecycle true, the
     * bitmap is recycled only after compress has written it, so the bytes stay valid but the
     * caller must not reuse the bitmap. A failure while closing the stream is only printed, and
     * the bytes already copied are still returned.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each call yields a distinct object with a fresh GUID in identify and a newly decoded
     * launcher icon as thumbnail. Title, description and link come from the current field values,
     * and des doubles as the default text.
     */
    public WebpageObject getWebpageObj(Context context) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = Title;
        mediaObject.description = des;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // 设置缩略图
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = des;
        return mediaObject;
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    public static TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "优途，让您快速拿驾照";
        return textObject;
    }

    /**
     * Puts the current Title, url and des, plus a fixed image URL and app name, under the keys the
     * QQ SDK reads. It then hands the bundle to doShareToQQ, which sends it later on the main
     * thread.
     */
    public void shareQQ(Context context) {
        Bundle params = new Bundle();
        params.putString("title", Title);
        params.putString("targetUrl", url);
        params.putString("summary", des);
        params.putString("imageUrl", "http://www.drivingapp.example:803/img/client.png");
        params.putString("appName", "优途");
        params.putInt("req_type", 1);
        params.putInt("cflag", 0);
        doShareToQQ(params, context);
    }

    /**
     * Unlike shareQQ, the title is fixed rather than taken from Title, and the image goes in as a
     * string list under imageUrl.
     */
    public void shareQQZone(Context context) {
        final Bundle params = new Bundle();
        //分享类型
        params.putInt("req_type", 1);
        params.putString("title", "优途");
        params.putString("summary", des);
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://www.drivingapp.example:803/img/client.png");
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params, context);
    }

    /**
     * Shared by every QQ share from this class. Each callback only logs, so results never reach
     * the calling screen.
     */
    public static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            LogUtils.logOut("onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
            LogUtils.logOut("onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            LogUtils.logOut("onError: " + e.errorMessage);
        }
    };

    /**
     * Used for every Qzone share. It only logs cancel, error and completion.
     */
    public static IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            LogUtils.logOut("onCancel: ");
        }

        @Override
        public void onError(UiError e) {
            LogUtils.logOut("onComplete: onError: " + e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            LogUtils.logOut("onComplete: " + response.toString());
        }
    };

    /**
     * qq分享方法
     *
     * @param params 分享的内容
     */
    public static void doShareToQQ(final Bundle params, final Context context) {
        // Posting defers the share, so this method returns at once. MainActivity.mTencent is
        // checked only when the runnable runs; if it is null then, the share is dropped without
        // notice. The context must be an Activity or the cast fails inside the runnable.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //QQ分享要在主线程做
                if (MainActivity.mTencent != null) {
                    MainActivity.mTencent.shareToQQ((Activity) context, params, qqShareListener);
                }
            }
        });
    }

    /**
     * qqzone分享方法
     *
     * @param params 分享的内容
     */
    public static void doShareToQzone(final Bundle params, final Context context) {
        // Same deferral as doShareToQQ: a null MainActivity.mTencent at run time drops the Qzone
        // share silently.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //QZone分享要在主线程做
                if (MainActivity.mTencent != null) {
                    MainActivity.mTencent.shareToQzone((Activity) context, params, qZoneShareListener);
                }
            }
        });
    }
}
