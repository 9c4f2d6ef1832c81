/*
 * Logs a user in by phone and password, or by WeChat, and hands the result back to the caller. The
 * phone path checks the fields, posts the coded password and stores the token from the reply. It
 * then chains loginIm (the static chat sign-in) and fetchUser, and returns RESULT_OK only when the
 * user fetch reports back. The WeChat path passes the authorisation to BindActivity; when that
 * page returns OK, the same chat-and-user chain runs.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.OtherShareUtils;
import com.meldarel.utils.SHA256SUtils;
import com.meldarel.utils.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;

import org.json.JSONObject;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Log-in with phone and password (POST /v1/login, scenario "2"), or with WeChat through
 * BindActivity, which stores the token. Then the chat is signed in, the user is fetched, and the
 * caller gets RESULT_OK with an Intent.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult tells apart.
     */
    private static final int REQUEST_FORGET = 1;
    private static final int REQUEST_BIND = 2;

    private TextView tv_login_back;
    private EditText et_login_phone;
    private EditText et_login_pwd;
    private Button btn_login;
    private TextView tv_login_forget;
    private TextView tv_login_wx;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initFindView() {
        tv_login_back = (TextView) findViewById(R.id.tv_login_back);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
        tv_login_wx = (TextView) findViewById(R.id.tv_login_wx);
    }

    @Override
    public void achieveProgress() {
        tv_login_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_login_forget.setOnClickListener(this);
        tv_login_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_back:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_login_forget:
                startActivityForResult(new Intent(this, ForgetPassWordActivity.class), REQUEST_FORGET);
                break;
            case R.id.tv_login_wx:
                wxLogin();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: empty phone,
     * phone format, empty password, then CommonUtils.isCorrectPassword. The request goes out only
     * after all four pass.
     */
    private void login() {
        String phone = et_login_phone.getText().toString();
        String pwd = et_login_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getApplicationContext(), "手机号码不能为空");
        } else if (!CommonUtils.isMobilePhone(phone)) {
            ToastUtils.showToast(getApplicationContext(), "手机格式不对，重新填写");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getApplicationContext(), "请输入密码");
        } else if (!CommonUtils.isCorrectPassword(pwd, false)) {
            ToastUtils.showToast(getApplicationContext(), "密码长度在6-16,请重新输入");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("scenario", "2");
            params.put("telephone", phone);
            // The password is posted as the string SHA256SUtils.coded returns for it, not as
            // typed.
            params.put("password", SHA256SUtils.coded(pwd));
            showProgressDialog("登录中");
            // A refused log-in arrives as onFailure(null); HttpHelper shows the server's message.
            HttpHelper.post(Urls.LOGIN, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // If the reply has no "data" object, optJSONObject gives null and this
                        // throws. The catch then shows "登录失败" and drops the dialog, and no token
                        // is stored.
                        SharePreHelper.putToken(new JSONObject(result).optJSONObject("data").optString("token"));
                        loginIm();
                    } catch (Exception e) {
                        dismissProgressDialog();
                        ToastUtils.showToast("登录失败");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Signs in to the chat with the id and signature of GET /v1/im, then runs next (may be null)
     * whether or not the chat sign-in worked: the shop log-in stands either way.
     */
    public static void loginIm(final Runnable next) {
        HttpHelper.get(Urls.IM, new HashMap<String, String>(), new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply without "data" throws here and ends in done() through the catch, the
                    // same as a failed chat sign-in.
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    TIMManager.getInstance().login(data.optString("identifier"), data.optString("usersig"), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            done();
                        }

                        @Override
                        public void onSuccess() {
                            done();
                        }
                    });
                } catch (Exception e) {
                    done();
                }
            }

            @Override
            public void onFailure(Exception e) {
                done();
            }

            // All four exits (chat error, chat success, parse error, request failure) call this,
            // so next runs on every outcome.
            private void done() {
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    private void loginIm() {
        // fetchUser runs after the chat sign-in whatever its outcome, so the dialog shown by
        // login() stays up until the user fetch answers.
        loginIm(new Runnable() {
            @Override
            public void run() {
                fetchUser();
            }
        });
    }

    private void fetchUser() {
        CommonUtils.initGetUesrMeans(new CommonUtils.OnReceiveUserMeanListener() {
            @Override
            public void onFestch() {
                dismissProgressDialog();
                // The Intent carries no extras; RESULT_OK is the whole answer.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    private void wxLogin() {
        OtherShareUtils.WXLogin(new OtherShareUtils.OnLoginListener() {
            @Override
            public void onSuccess(PlatformDb platDB) {
                // OAUTH is a static of BindActivity, set before the start so the bind page knows
                // the platform. The account's token, avatar and nickname go as extras.
                BindActivity.OAUTH = Wechat.NAME;
                Intent intent = new Intent(LoginActivity.this, BindActivity.class);
                intent.putExtra("oauth_token", platDB.getToken());
                intent.putExtra("face", platDB.getUserIcon());
                intent.putExtra("nickname", platDB.getUserName());
                startActivityForResult(intent, REQUEST_BIND);
            }

            @Override
            public void onFail() {
                ToastUtils.showToast("微信授权失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from the forgotten-password page or the bind page leaves the form as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (REQUEST_FORGET == requestCode && data != null) {
            // The forgotten-password page returns the phone under "login_nickName" and the
            // password under "login_pwd". Both are filled in so the user can log in at once.
            et_login_phone.setText(data.getStringExtra("login_nickName"));
            et_login_pwd.setText(data.getStringExtra("login_pwd"));
        } else if (REQUEST_BIND == requestCode) {
            loginIm();
        }
    }
}
