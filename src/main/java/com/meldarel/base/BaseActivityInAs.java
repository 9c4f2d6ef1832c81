/*
 * Base for screens that build themselves in a fixed order and offer helpers for the progress
 * dialog, toasts, navigation and sharing. The dialog is built from getActivityContext before any
 * view is looked up, so that method must already work at that point. A WeChat share first loads
 * the image through Glide as a 120×120 bitmap and shares only once that load ends; a QQ share goes
 * out at once.
 */
package com.meldarel.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meldarel.utils.OtherShareUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.view.ShareDialog;
import com.meldarel.view.ZProgressHUD;

/**
 * Template of the order and goods screens: onCreate sets bindLayout(), makes the progress dialog,
 * then runs findView, getData, setData and setListener in that order.
 */
public abstract class BaseActivityInAs extends AppCompatActivity {

    protected ZProgressHUD dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that findView can look up views in it.
        setContentView(bindLayout());
        // It is built before findView and getData, so any later step may already show or dismiss
        // it.
        dialog = new ZProgressHUD(getActivityContext());
        findView();
        getData();
        setData();
        setListener();
    }

    protected abstract Context getActivityContext();

    public abstract int bindLayout();

    protected abstract void findView();

    protected abstract void getData();

    protected abstract void setData();

    protected abstract void setListener();

    public void showProgressDialog(String msg) {
        dialog.setMessage(msg);
        dialog.show();
    }

    public void dismissProgressDialog() {
        dialog.dismiss();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Only forwards to openActivity, which starts cls with no extras.
     */
    public void toNextActivity(Class<?> cls) {
        openActivity(cls);
    }

    /**
     * Shows the share sheet; each platform gets the title as text, the image and the link as the
     * page. WeChat takes the image as a thumbnail bitmap (none when it can't be loaded), QQ takes
     * its address.
     */
    public void showShare(final String title, final String imageUrl, final String linkUrl) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onWXShare() {
                wxShare(false, title, imageUrl, linkUrl);
            }

            @Override
            public void onWXFriendShare() {
                wxShare(true, title, imageUrl, linkUrl);
            }

            @Override
            public void onQQShare() {
                OtherShareUtils.QQShare(BaseActivityInAs.this, title, imageUrl, linkUrl, title);
            }
        });
        shareDialog.show();
    }

    private void wxShare(final boolean moments, final String title, String imageUrl, final String linkUrl) {
        // Because the load uses the application context, stopping the activity does not cancel it;
        // the share still runs on the activity captured as BaseActivityInAs.this.
        Glide.with(getApplicationContext()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>(120, 120) {
            @Override
            public void onResourceReady(Bitmap thumb, GlideAnimation<? super Bitmap> animation) {
                share(thumb);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed image load still shares, only without a thumbnail.
                share(null);
            }

            private void share(Bitmap thumb) {
                // moments is true only when the call comes from onWXFriendShare; the title is
                // passed both as the title and as the description.
                if (moments) {
                    OtherShareUtils.WXFriendShare(BaseActivityInAs.this, title, thumb, linkUrl, title);
                } else {
                    OtherShareUtils.WXShare(BaseActivityInAs.this, title, thumb, linkUrl, title);
                }
            }
        });
    }
}
