/*
 * Counts down to a deadline and, on each tick, writes the remaining days, hours, minutes and
 * seconds into four text views. The views are held through weak references, so the timer does not
 * keep them alive, and onFinish leaves the last shown values in place.
 */
package com.meldarel.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.meldarel.utils.CommonUtils;

import java.lang.ref.WeakReference;

public class TimeCounter extends CountDownTimer {


    private WeakReference<TextView> tv_day;
    private WeakReference<TextView> tv_h;
    private WeakReference<TextView> tv_m;
    private WeakReference<TextView> tv_s;

    public TimeCounter(TextView tv_day, TextView tv_h, TextView tv_m, TextView tv_s, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tv_day = new WeakReference<>(tv_day);
        this.tv_h = new WeakReference<>(tv_h);
        this.tv_m = new WeakReference<>(tv_m);
        this.tv_s = new WeakReference<>(tv_s);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        setText(millisUntilFinished);
    }

    @Override
    public void onFinish() {

    }


    private void setText(long millisUntilFinished) {
        // The remaining time is cut to whole seconds before the CommonUtils helpers split it, so
        // 90500 ms gives 90. Any view that has already been collected is skipped.
        Long ti = millisUntilFinished / 1000;

        if (tv_day.get() != null)
            tv_day.get().setText(String.valueOf(CommonUtils.getBuyDay(ti)).concat("天"));

        if (tv_h.get() != null)
            tv_h.get().setText(String.valueOf(CommonUtils.getBuyHour(ti)));

        if (tv_m.get() != null)
            tv_m.get().setText(String.valueOf(CommonUtils.getBuyMinute(ti)));

        if (tv_s.get() != null)
            tv_s.get().setText(String.valueOf(CommonUtils.getBuySecond(ti)));
    }

}
