/*
 * Links an account from an external sign-in to a phone number. Tapping the send-code link asks the
 * server for a verification code, and its reply says whether the number is already registered;
 * that reply shows or hides the two password fields. The bind button then reads that visibility to
 * choose between the login-bind request and the register-bind request. The token, avatar and
 * nickname come from the launching intent, and OAUTH is read here but never assigned in this
 * class. One countdown Runnable on mWeakHandler disables the send-code link for up to 60 ticks,
 * and each failure path resets it.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.PreferencesHelper;
import com.meldarel.utils.SHA256SUtils;
import com.meldarel.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BindActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_nickname;
    private EditText phone;
    private EditText code;
    private TextView send_code;
    private Button bind;
    private EditText password;
    private EditText twice_password;
    /**
     * Static, so one value is shared by every instance; both bind requests send it as the "oauth"
     * parameter.
     */
    public static String OAUTH;
    private String oauth_token;
    private String mFace;
    private String mNickName;
    private String yPhone;
    /**
     * Seconds left in the send-code countdown. The countdown's own end, the send failure callback
     * and jsonMaData's failure branch all reset it to 60, so the next countdown starts full.
     */
    private int TIME =60;
    private ImageView back;
    /**
     * Runs the countdown ticks; removeCallbacks(run) is used whenever the countdown has to stop
     * early.
     */
    private WeakHandler mWeakHandler = new WeakHandler();
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind);
    }

    @Override
    public void initFindView() {
        back = (ImageView) findViewById(R.id.bind_back);
        tv_nickname = (TextView)findViewById(R.id.tv_nickname);
        phone =(EditText)findViewById(R.id.et_bind_phone);
        code =(EditText)findViewById(R.id.et_bind_ma);
        password =(EditText)findViewById(R.id.et_bind_pwd);
        twice_password =(EditText)findViewById(R.id.et_bind_twice_pwd);
        send_code = (TextView) findViewById(R.id.tv_send_yzm);
        bind=(Button)findViewById(R.id.btn_bind);

    }

    @Override
    public void achieveProgress() {
        Intent intent = getIntent();
        oauth_token = intent.getStringExtra("oauth_token");
        mFace = intent.getStringExtra("face");
        mNickName = intent.getStringExtra("nickname");
        tv_nickname.setText(mNickName);
        setListener();

    }

    private void setListener() {
        back.setOnClickListener(this);
        send_code.setOnClickListener(this);
        bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bind_back:
                finish();
                break;
            case R.id.tv_send_yzm://发送验证码
                yPhone = phone.getText().toString();
                if (TextUtils.isEmpty(yPhone)){
                    ToastUtils.showToast(getApplicationContext(),"手机号码不能为空");
                    break;
                }
                if (!CommonUtils.isMobilePhone(yPhone)) {
                    ToastUtils.showToast(getApplicationContext(),"手机格式不对，重新填写");
                    break;
                }
                // The link is disabled before the request so repeated taps cannot start
                // overlapping countdowns. It becomes clickable again only when the countdown ends
                // or the request fails.
                send_code.setClickable(false);
                sendCode();
                // The countdown starts at once instead of waiting for the reply, so the first tick
                // shows 60 while the request is still in flight.
                mWeakHandler.post(run);
                break;

            case R.id.btn_bind:
                // jsonMaData makes the password field visible when the send-code reply reports
                // register "0", so its visibility is the flag that picks the register path.
                if ((password.getVisibility() == View.VISIBLE)){
                    registerBind();
                }else{
                    loginBind();
                }
                break;
        }
    }

    /**
     * Asks for a code for the number captured in yPhone at tap time. The phone field may be edited
     * afterwards, and both bind requests read the field again rather than yPhone. The scene value
     * is sent as given.
     */
    private void sendCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", yPhone);
        params.put("scene", "14");
        HttpHelper.getAsync(Urls.SEND_CODE, params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                jsonMaData(result);
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure stops the countdown and restores the link so the user can try
                // again.
                send_code.setText("重新获取");
                send_code.setClickable(true);
                mWeakHandler.removeCallbacks(run);
                TIME = 60;
            }
        });
    }

    /**
     * Handles the send-code reply. A code of "400", or any reply text containing "error", counts
     * as failure and resets the countdown just like a network failure. On "200", data.register "0"
     * shows both password fields, "1" hides them, and any other value leaves them unchanged. An
     * empty reply does nothing, and a parse error or a missing data object is caught and only
     * printed, so the countdown keeps running.
     */
    private void jsonMaData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String code = json.optString("code");
                if ("400".equals(code) || result.contains("error")) {
                    send_code.setText("重新获取");
                    send_code.setClickable(true);
                    mWeakHandler.removeCallbacks(run);
                    TIME = 60;
                } else if ("200".equals(code)) {
                    String register = json.optJSONObject("data").optString("register");
                    if (register.equals("0")){// 为0 代表（未） 注册
                        password.setVisibility(View.VISIBLE);
                        twice_password.setVisibility(View.VISIBLE);
                    }else if (register.equals("1")){// 为1代表（已注册）
                        password.setVisibility(View.GONE);
                        twice_password.setVisibility(View.GONE);
                    }

                    ToastUtils.showToast("发送成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Countdown tick. TIME is shown and then decremented, so the link reads 60, 59 and so on down
     * to 1. On the tick that shows 1, TIME becomes 0 and the text is replaced at once with the
     * retry label. TIME is then reset to 60 and no further tick is posted.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            send_code.setText(String.valueOf(TIME--));

            if (TIME <= 0) {
                send_code.setText("重新获取");
                send_code.setClickable(true);
                TIME = 60;
                mWeakHandler.removeCallbacks(run);
            } else {
                mWeakHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * 已注册绑定
     */

    private void loginBind() {

        // Bind for an already registered number: only the phone and code fields are checked, and
        // the first empty one gets a message.
        if (TextUtils.isEmpty(phone.getText().toString())) {
            ToastUtils.showToast("手机号码不能为空");
        } else if (TextUtils.isEmpty(code.getText().toString())) {
            ToastUtils.showToast("验证码不能为空");
        } else {
            HashMap<String, String> login_map = new HashMap<>();
            login_map.put("scenario", "3");
            login_map.put("telephone", phone.getText().toString());
            // The code is passed to SHA256SUtils.coded as the phone number followed by the code;
            // registerBind builds it the same way.
            login_map.put("code", SHA256SUtils.coded(phone.getText().toString() + code.getText().toString()));
            login_map.put("oauth", OAUTH);
            login_map.put("oauth_token", oauth_token);
            login_map.put("face", mFace);
            login_map.put("nickname",mNickName);



            // The dialog is dismissed at the start of both callbacks, so every reply clears it,
            // including one with an unrecognised code.
            showProgressDialog("绑定中");
            HttpHelper.post(Urls.LOGIN, login_map, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.optString("code");
                        // Codes other than "400" and "200" fall through with no message, leaving
                        // the screen open.
                        if ("400".equals(code) || result.contains("error")) {
                            dismissProgressDialog();
                            ToastUtils.showToast("绑定失败");
                        } else if ("200".equals(code)) {
                            ToastUtils.showToast("绑定成功");
                            // The token is stored from data.token. RESULT_OK is set right away,
                            // but finish waits for the user-info fetch below.
                            SharePreHelper.putToken(json.optJSONObject("data").optString("token"));
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            // Fetches the city list 100 ms later on the app-wide handler, and only
                            // when the "getCity" preference is false.
                            App.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!PreferencesHelper.getBoolean("getCity")) {
                                        HttpHelper.getCityList();
                                    }
                                }
                            }, 100);
                            // finish runs only when this fetch calls onFestch, so the activity
                            // stays open until then.
                            CommonUtils.initGetUesrMeans(new CommonUtils.OnReceiveUserMeanListener() {
                                @Override
                                public void onFestch() {
                                    finish();
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    dismissProgressDialog();
                    ToastUtils.showToast("绑定失败");
                }
            });
        }
    }

    /**
     * 没注册绑定
     */

    private void registerBind() {
        // Fields are checked from top to bottom, and the first empty one gets a message and the
        // focus, so one problem is reported per tap.
        if (TextUtils.isEmpty(phone.getText().toString())) {
            ToastUtils.showToast("手机号码不能为空");
            phone.requestFocus();
        } else if (TextUtils.isEmpty(code.getText().toString())) {
            ToastUtils.showToast("验证码不能为空");
            code.requestFocus();
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            ToastUtils.showToast("请输入密码");
            password.requestFocus();
        } else if (TextUtils.isEmpty(twice_password.getText().toString())) {
            ToastUtils.showToast("请确认密码");
            twice_password.requestFocus();
        } else {

            // isCorrectPassword with false decides whether the password is accepted. A rejected
            // password clears the first field, while a mismatch clears only the confirmation
            // field; both cases return before any request is made.
            if (CommonUtils.isCorrectPassword(password.getText().toString(), false)) {
                if (password.getText().toString().equals(twice_password.getText().toString())) {

                } else {
                    ToastUtils.showToast("两次输入密码不一致，请重新输入");
                    twice_password.setText("");
                    twice_password.requestFocus();
                    return;
                }
            } else {
                ToastUtils.showToast("密码长度在6-16,请重新输入");
                password.setText("");
                password.requestFocus();
                return;
            }

            HashMap<String, String> register_map = new HashMap<>();
            register_map.put("scenario", "1");
            register_map.put("telephone", phone.getText().toString());
            register_map.put("code", SHA256SUtils.coded(phone.getText().toString() + code.getText().toString()));
            register_map.put("oauth", OAUTH);
            register_map.put("oauth_token", oauth_token);
            // The password is passed through SHA256SUtils.coded before it is sent.
            register_map.put("password", SHA256SUtils.coded(password.getText().toString()));
            register_map.put("face", mFace);
            register_map.put("nickname",mNickName);

            showProgressDialog("绑定中");
            // Sent with postNotWithToken rather than post, unlike the login-bind request. The
            // reply is handled as in loginBind: "200" stores the token, sets RESULT_OK, schedules
            // the city list and finishes after the user-info fetch.
            HttpHelper.postNotWithToken(Urls.REGISTER, register_map, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    try {

                        JSONObject json = new JSONObject(result);
                        String code = json.optString("code");
                        if ("400".equals(code) || result.contains("error")) {
                            dismissProgressDialog();
                            ToastUtils.showToast("绑定失败");
                        } else if ("200".equals(code)) {
                            ToastUtils.showToast("绑定成功");
                            SharePreHelper.putToken(json.optJSONObject("data").optString("token"));
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            App.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!PreferencesHelper.getBoolean("getCity")) {
                                        HttpHelper.getCityList();
                                    }
                                }
                            }, 100);
                            CommonUtils.initGetUesrMeans(new CommonUtils.OnReceiveUserMeanListener() {
                                @Override
                                public void onFestch() {
                                    finish();
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    dismissProgressDialog();
                    ToastUtils.showToast("绑定失败");
                }
            });
        }
    }

}
