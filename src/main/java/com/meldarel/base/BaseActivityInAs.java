package com.meldarel.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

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
        setContentView(bindLayout());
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

    public void toNextActivity(Class<?> cls) {
        openActivity(cls);
    }

    /**
     * Shows the share sheet; each platform gets the title as text and the link as the page. WeChat
     * shares go without a thumbnail, QQ takes the image address.
     */
    public void showShare(final String title, final String imageUrl, final String linkUrl) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onWXShare() {
                OtherShareUtils.WXShare(BaseActivityInAs.this, title, null, linkUrl, title);
            }

            @Override
            public void onWXFriendShare() {
                OtherShareUtils.WXFriendShare(BaseActivityInAs.this, title, null, linkUrl, title);
            }

            @Override
            public void onQQShare() {
                OtherShareUtils.QQShare(BaseActivityInAs.this, title, imageUrl, linkUrl, title);
            }
        });
        shareDialog.show();
    }
}
