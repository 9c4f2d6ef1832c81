/*
 * Lets the user change their nickname. Tapping save sends a non-empty name to the profile-edit
 * endpoint with a PUT. On success the name is stored locally, RESULT_OK is set and the screen
 * closes, and then the same nickname is pushed to the Tencent IM profile.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;

import java.util.HashMap;

/**
 * 修改用户昵称
 */

public class ChangeNameAct extends BaseActivity {


    private EditText et_input_name;
    private TextView tv_save;
    private ImageView iv_left_back;
    private TextView tv_title;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_changename_layout);
    }

    @Override
    public void initFindView() {
        et_input_name = (EditText) findViewById(R.id.et_input_name);
        tv_save = (TextView) findViewById(R.id.tv_save);
        iv_left_back = (ImageView) findViewById(R.id.kind_title_back1);
        tv_title = (TextView) findViewById(R.id.kindMark_tv_title);
        tv_title.setText("修改昵称");
        iv_left_back.setVisibility(View.VISIBLE);
        iv_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void achieveProgress() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected; a name made only of spaces passes and is sent
                // unchanged.
                final String name = et_input_name.getText().toString();
                if (TextUtils.isEmpty(name)){
                    ToastUtils.showToast(getApplicationContext(),"输入不能为空");
                }else {
                    upDynamic(name);
                }

            }
        });

    }

    /**
     * On failure only the dialog is closed, with no message, and the screen stays open so the user
     * can try again.
     */
    private void upDynamic(final String name) {
        showProgressDialogContent("修改中");
        HashMap<String ,String> map= new HashMap<>();
        map.put("nickname",name);
        HttpHelper.put(Urls.EDIT_ME_USER_ZILIAO, map, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                // The name is stored locally before the dialog closes, and finish is called before
                // the IM update starts. That update runs without waiting, and both of its
                // callbacks ignore the result, so an IM failure still leaves the locally stored
                // name set.
                SharePreHelper.putUserName(name);
                dismissProgressDialog();
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
                 /*修改腾讯云的名字*/
                TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
                param.setNickname(name);
                TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                dismissProgressDialog();
            }
        });
    }
}
