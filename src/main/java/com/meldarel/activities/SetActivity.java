/*
 * Settings page with a back button, an update check that opens CheckUpDateActivity, and log-out.
 * Log-out asks the server to end the session. On either answer it clears the stored token, name
 * and icon, logs out of the chat and finishes with RESULT_OK.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;

/**
 * 设置: check for updates, log out.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_set_back;
    private TextView tv_set_update;
    private Button btn_set_exit;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set);
    }

    @Override
    public void initFindView() {
        tv_set_back = (TextView) findViewById(R.id.tv_set_back);
        tv_set_update = (TextView) findViewById(R.id.tv_set_update);
        btn_set_exit = (Button) findViewById(R.id.btn_set_exit);
    }

    @Override
    public void achieveProgress() {
        tv_set_back.setOnClickListener(this);
        tv_set_update.setOnClickListener(this);
        btn_set_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_back:
                finish();
                break;
            case R.id.tv_set_update:
                openActivity(CheckUpDateActivity.class);
                break;
            case R.id.btn_set_exit:
                exit();
                break;
        }
    }

    /**
     * Ends the session on the server (DELETE /v1/user), then here whatever the server answered:
     * a dead token cannot be ended twice, and the user asked to leave.
     */
    private void exit() {
        // logOut dismisses this dialog, and both callbacks reach logOut.
        showProgressDialog("退出中");
        HttpHelper.delete(Urls.EXIT, new HashMap<String, String>(), new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                logOut();
            }

            @Override
            public void onFailure(Exception e) {
                logOut();
            }
        });
    }

    private void logOut() {
        dismissProgressDialog();
        // Empty strings are written rather than keys removed, so readers of SharePreHelper see ""
        // after log-out.
        SharePreHelper.putToken("");
        SharePreHelper.putUserName("");
        SharePreHelper.putUserIcon("");
        // The chat log-out is not waited for: its callbacks are empty and the page finishes right
        // after the call.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // RESULT_OK with an empty Intent tells the caller that the user logged out.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
