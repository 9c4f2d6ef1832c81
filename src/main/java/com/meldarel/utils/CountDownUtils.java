package com.meldarel.utils;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

/**
 * Turns a button into a verification-code countdown: it is disabled with the pressed look while
 * counting and restored when done.
 */
public class CountDownUtils extends CountDownTimer {
    private Button mView;
    private Context mContext;
    private int mNormal_bg, mNormal_txt_color;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param btnView           用于显示倒计时的Button
     */
    public CountDownUtils(Context context, long millisInFuture, long countDownInterval, Button btnView, int pressed_bg, int normal_bg, int pressed_txt_color, int normal_txt_color) {
        // The pressed look and the disabled state are applied here in the constructor, before
        // start() is called.
        super(millisInFuture, countDownInterval);
        mView = btnView;
        mContext = context;
        mNormal_bg = normal_bg;
        mNormal_txt_color = normal_txt_color;

        mView.setBackgroundResource(pressed_bg);
        setTextColor(pressed_txt_color);
        mView.setClickable(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("onTick", millisUntilFinished + "");
        // Whole seconds, truncated: 59 999 ms shows 59.
        mView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mView.setText("获取验证码");
        mView.setClickable(true);
        mView.setBackgroundResource(mNormal_bg);
        setTextColor(mNormal_txt_color);
        cancel();
    }

    /**
     * Context.getColor is only available from API 23; older versions use the Resources call.
     */
    private void setTextColor(int font_color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mView.setTextColor(mContext.getColor(font_color));
        } else {
            mView.setTextColor(mContext.getResources().getColor(font_color));
        }

    }
}
