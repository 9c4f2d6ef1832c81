/*
 * Sends the user's feedback text to the server and closes on success. send posts the EditText
 * content under "content" behind a progress dialog. Both reply paths dismiss the dialog, and only
 * success shows a thanks toast and finishes.
 */
package com.meldarel.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.ToastUtils;

import java.util.HashMap;

/**
 * 意见反馈: sends the text to the shop (POST /v1/opinion {content}).
 */
public class AdviceFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_advice_back;
    private EditText et_advice_content;
    private Button btn_advice_send;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_advice_feedback);
    }

    @Override
    public void initFindView() {
        tv_advice_back = (TextView) findViewById(R.id.tv_advice_back);
        et_advice_content = (EditText) findViewById(R.id.et_advice_content);
        btn_advice_send = (Button) findViewById(R.id.btn_advice_send);
    }

    @Override
    public void achieveProgress() {
        tv_advice_back.setOnClickListener(this);
        btn_advice_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back text and the send button share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.tv_advice_back:
                finish();
                break;
            case R.id.btn_advice_send:
                send();
                break;
        }
    }

    private void send() {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", et_advice_content.getText().toString());
        // The dialog stays up until one of the two callbacks below answers.
        showProgressDialog("提交中");
        // A refusal from the server arrives as onFailure(null); HttpHelper shows its message.
        HttpHelper.post(Urls.ADVICE, params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                ToastUtils.showToast("提交成功，感谢您的反馈");
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the page stays open with the text still in the field, so the user can
                // send again.
                dismissProgressDialog();
            }
        });
    }
}
