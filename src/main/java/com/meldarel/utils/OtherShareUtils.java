/*
 * Drives WeChat login and webpage sharing to WeChat chats, WeChat Moments and QQ through ShareSDK.
 * Login asks the WeChat platform for user info and reports the outcome through OnLoginListener.
 * Each share method builds webpage ShareParams from its arguments, fetches one platform and
 * attaches a listener that posts a success toast through the app handler, then calls share. Share
 * errors and cancellations are ignored, so callers get no failure signal.
 */
package com.meldarel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meldarel.App;

import java.util.HashMap;

public class OtherShareUtils {

    /**
     * Only errors and completions reach the listener; a cancellation is just logged, so the caller
     * hears nothing when the user backs out.
     */
    public static void WXLogin(final OnLoginListener listener) {
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.showUser(null);//执行登录，登录后在回调里面获取用户资料
        weChat.SSOSetting(false);  //设置false表示使用SSO授权方式
        weChat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtils.e("========三方===>失败");
                listener.onFail();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Completions for any action other than fetching user info are ignored.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();//获取数平台数据DB
                    // The listener receives the platform DB before the account is removed on the
                    // next line.
                    listener.onSuccess(platDB);
                    platform.removeAccount(true);  //移除授权状态和本地缓存，下次授权会重新授权
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.e("========三方===>取消");
            }
        });
    }

    /**
     * Callback contract for WXLogin: onSuccess carries the WeChat platform's stored user data, and
     * onFail signals any reported error.
     */
    public interface OnLoginListener {

        void onSuccess(PlatformDb platDB);

        void onFail();
    }


    /**
     * Shares a webpage to a WeChat chat. The title and URL are set only when non-empty and the
     * thumbnail only when non-null, while the text is set as passed, even when it is null.
     */
    public static void WXShare(Context context, String shareTitle, Bitmap shareImg,
                               String shareUrl, String shareStr) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (!StringUtils.isEmpty(shareTitle)) {
            sp.setTitle(shareTitle);    //分享标题
        }

        if (shareImg != null) {
            sp.setImageData(shareImg);  //缩略图
        }

        if (!StringUtils.isEmpty(shareUrl)) {
            sp.setUrl(shareUrl);        //分享连接
        }

        sp.setText(shareStr);   //分享文本


        Platform weChatFriend = ShareSDK.getPlatform(context, Wechat.NAME);//微信好友

        weChatFriend.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The toast is posted to the app's handler rather than shown directly from the SDK
                // callback.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("分享成功");
                    }
                });
            }

            // Share failures and cancellations leave no trace, because both callbacks are empty.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weChatFriend.share(sp);
    }


    /**
     * Handles its parameters the same way as WXShare, but the share goes to WeChat Moments.
     */
    public static void WXFriendShare(Context context, String shareTitle, Bitmap shareImg,
                                     String shareUrl, String shareStr) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (!StringUtils.isEmpty(shareTitle)) {
            sp.setTitle(shareTitle);    //分享标题
        }

        if (shareImg != null) {
            sp.setImageData(shareImg);  //缩略图
        }

        if (!StringUtils.isEmpty(shareUrl)) {
            sp.setUrl(shareUrl);        //分享连接
        }

        sp.setText(shareStr);   //分享文本


        Platform weChatFriend = ShareSDK.getPlatform(context, WechatMoments.NAME);//微信朋友圈

        weChatFriend.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("分享成功");
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weChatFriend.share(sp);
    }


    /**
     * In this QQ variant the thumbnail is an image URL rather than a Bitmap, and the link goes in
     * titleUrl. An empty but non-null image URL is still set, because it is checked only for null.
     */
    public static void QQShare(Context context, String shareTitle, String shareImgUrl,
                               String shareTitleUrl, String shareStr) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (!StringUtils.isEmpty(shareTitle)) {
            sp.setTitle(shareTitle);    //分享标题
        }

        if (shareImgUrl != null) {
            sp.setImageUrl(shareImgUrl);  //缩略图
        }

        if (!StringUtils.isEmpty(shareTitleUrl)) {
            sp.setTitleUrl(shareTitleUrl);        //分享连接
        }

        sp.setText(shareStr);   //分享文本


        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);//QQ

        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("分享成功");
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        qq.share(sp);
    }

}
