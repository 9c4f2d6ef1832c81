/*
 * Lets a user reset a password by phone number, using two buttons that drive separate asynchronous
 * requests. The send-code button checks the phone and requests a code with HttpHelper.getAsync. It
 * also starts a 60-second countdown on the button, with mRunnable reposting itself through
 * mWeakHandler. The confirm button validates the form and posts the hashed password and hashed
 * phone-plus-code to the reset endpoint; on a "200" reply it returns the phone and plain password
 * to the caller with RESULT_OK. TIME is shared by sendYan, the countdown and both code-failure
 * paths, and initFindView must run before achieveProgress because the listeners attach to the
 * views it finds.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.SHA256SUtils;
import com.meldarel.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity {

    /**
     * Seconds left before the code can be requested again; mRunnable shows and decrements it, and
     * sendYan and both code-failure paths set it back to 60.
     */
    private int TIME = 60;
    private EditText et_pass, et_pass_twice, et_forget_phone, et_forget_code;
    /**
     * Last values read from the form; phone and pwd are kept in fields so jsonData can hand them
     * back after the asynchronous reset finishes.
     */
    private String phone, yanCode, pwd, pwd_twice;
    private Button btn_yanzheng, btn_sendYan;
    private ImageView iv_forget_back;
    private int correctMa = 435435435;
    //按钮点击
    private AllListener mAllListener = new AllListener();
    /**
     * Runs the countdown; removeCallbacks on mRunnable is how a failed code request stops a
     * countdown already in progress.
     */
    WeakHandler mWeakHandler = new WeakHandler();
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_pass_word);
    }

    @Override
    public void initFindView() {
        btn_yanzheng = (Button) findViewById(R.id.btn_yanzheng);
        btn_sendYan = (Button) findViewById(R.id.btn_sendYan);
        iv_forget_back = (ImageView) findViewById(R.id.iv_forget_back);
        et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_pass_twice = (EditText) findViewById(R.id.et_pass_twice);
        et_forget_code = (EditText) findViewById(R.id.et_forget_code);

    }

    @Override
    public void achieveProgress() {
            addAllListener();
    }

    private void addAllListener() {
        btn_yanzheng.setOnClickListener(mAllListener);
        btn_sendYan.setOnClickListener(mAllListener);
        iv_forget_back.setOnClickListener(mAllListener);
    }

    /**
     * One listener is shared by the back arrow and both buttons, and it dispatches by view id.
     */
    class AllListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.iv_forget_back:
                    finish();
                    break;
                case R.id.btn_sendYan:

                    sendYan();
                    break;
                case R.id.btn_yanzheng:
                    achiEdit();
                    break;
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast, so only a fully valid
     * form sends a request; for example, a valid phone and code with passwords "abc123" and
     * "abc124" passes every check up to the equality test, shows the mismatch toast and posts
     * nothing.
     */
    private void achiEdit() {
        phone = et_forget_phone.getText().toString();
        yanCode = et_forget_code.getText().toString();
        pwd = et_pass.getText().toString();
        pwd_twice = et_pass_twice.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.isMobilePhone(phone)) {
            Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(yanCode)) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.isCorrectPassword(pwd, false)) {
            Toast.makeText(getApplicationContext(), "长度为6-16位", Toast.LENGTH_SHORT).show();
        } else if (!pwd.equals(pwd_twice)) {
            Toast.makeText(getApplicationContext(), "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
        } else {

            // The dialog is dismissed in onFailure or in jsonData when the reply code is "200".
            showProgressDialog("修改中");
            HashMap<String, String> params = new HashMap<>();
            params.put("telephone",phone);
            // The password is hashed on its own by SHA256SUtils.coded, while the code is hashed
            // together with the phone as one string, e.g. phone "13800000000" and code "1234" are
            // hashed as "138000000001234".
            params.put("password", SHA256SUtils.coded(pwd));
            params.put("code", SHA256SUtils.coded(phone+yanCode));

            HttpHelper.post(Urls.RESET_PASSWORD,params,new OkHttpClientManager.OnResultListener(){

                @Override
                public void onSuccess(String result) {

                    jsonData(result);

                }

                @Override
                public void onFailure(Exception e) {
                    dismissProgressDialog();
                }
            });
        }

    }

    // 初始化页面中需要隐藏软键盘的EditText的Id,如果有需要隐藏的EditText，重写该方法
    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_forget_phone, R.id.et_forget_code, R.id.et_pass, R.id.et_pass_twice};
    }

    //最上层的layout的id，不需要处理事件分发的话，就不需要重写此方法
    @Override
    public View[] filterViewByIds() {
        return new View[]{et_forget_code,et_pass,et_forget_phone,et_pass_twice};
    }

    /**
     * Only a reply whose "code" is "200" finishes the screen; it returns the phone as
     * login_nickName and the unhashed password as login_pwd. Other codes change nothing, and
     * unparseable text is only logged.
     */
    private void jsonData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject contentObject = new JSONObject(result);
                String CodeNum = contentObject.optString("code");
                if ("200".equals(CodeNum)) {
                    ToastUtils.showToast("修改成功");
                    dismissProgressDialog();
                    Intent intent = new Intent();
                    intent.putExtra("login_nickName", phone);
                    intent.putExtra("login_pwd", pwd);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A valid phone triggers the request and locks the button before the countdown starts. An
     * invalid phone is cleared and refocused, and no request is sent.
     */
    private void sendYan() {
        phone = et_forget_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            boolean mobilePhone = CommonUtils.isMobilePhone(phone);
            if (mobilePhone) {
                // 请求获取验证码
                sendCode(phone);
                // Restarting at 60 gives a full countdown even after an earlier run ended at 0.
                TIME = 60;
                btn_sendYan.setClickable(false);
                // 倒计时
                mWeakHandler.post(mRunnable);
            } else {
                Toast.makeText(getApplicationContext(), "手机格式不对，重新输入", Toast.LENGTH_SHORT).show();
                et_forget_phone.setText("");
                et_forget_phone.requestFocus();

            }
        }
    }
    /**
     * Requests a code for the given number with a fixed scene value. A network failure at once
     * restores the button's resend text and clickability and cancels the countdown.
     */
    private void sendCode(String phoneNumber) {

        HashMap<String,String> params = new HashMap<>();
        params.put("telephone",phoneNumber);
        params.put("scene","12");
        HttpHelper.getAsync(Urls.SEND_CODE,params,new OkHttpClientManager.OnResultListener(){

            @Override
            public void onSuccess(String result) {
                jsonMaData(result);
            }

            @Override
            public void onFailure(Exception e) {

                btn_sendYan.setText("重新获取");
                btn_sendYan.setClickable(true);
                TIME = 60;
                mWeakHandler.removeCallbacks(mRunnable);
            }
        });
    }

    /**
     * A "400" code, or any reply text containing "error", counts as failure and restores the
     * button exactly as a network failure does; only "200" shows the success toast.
     */
    private void jsonMaData(String responseContent) {
        if (!TextUtils.isEmpty(responseContent)) {

            try {
                JSONObject contentObject = new JSONObject(responseContent);
                String CodeNum = contentObject.optString("code");
                if ("400".equals(CodeNum)||responseContent.contains("error")) {

                    btn_sendYan.setText("重新获取");
                    btn_sendYan.setClickable(true);
                    mWeakHandler.removeCallbacks(mRunnable);
                    TIME = 60;

                } else if ("200".equals(CodeNum)) {
                    ToastUtils.showToast("发送成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each run shows TIME, then either stops at 0 and re-enables the button, or decrements and
     * reposts itself one second later. Starting at 60, the button shows 60, 59, …, 0 over about 60
     * seconds before it becomes clickable again.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Appending "" turns the int into text; passing the int alone to setText would be read
            // as a string resource id.
            btn_sendYan.setText(TIME + "");
            if (TIME <= 0) {
                btn_sendYan.setText("重新获取");
                btn_sendYan.setClickable(true);
                // 倒计时完毕不再继续
                return;
            }
            TIME--;
            mWeakHandler.postDelayed(mRunnable, 1000);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with data for request code 400 is handled. Its userNickName and
        // userPassword extras are re-sent under login_nickName and login_pwd, the same keys a
        // successful reset returns.
        if (400 == requestCode && RESULT_OK == resultCode && data != null) {
            //登录注册成功之后，返回用户信息
            Intent intent = new Intent();
            intent.putExtra("login_nickName", data.getStringExtra("userNickName"));
            intent.putExtra("login_pwd", data.getStringExtra("userPassword"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
