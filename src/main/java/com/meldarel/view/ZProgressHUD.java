/*
 * Builds a small dialog entirely in code: a vertical box with a rounded, translucent black
 * background holding an indeterminate spinner above a message line. setMessage shows or hides that
 * line and setSpinnerType resizes the spinner, before or after showing. show and dismiss check the
 * dialog's state first, and they catch the window exceptions the platform throws when the window
 * can no longer be used, printing them instead.
 */
package com.meldarel.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading HUD: a spinner with an optional message on a dark rounded box. It can't be cancelled
 * until setEnabled() is called; show and dismiss do nothing when the window is gone.
 */
public class ZProgressHUD extends Dialog {

    private final Context context;
    private final ProgressBar spinner;
    private final TextView messageView;

    public ZProgressHUD(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        box.setBackground(bg);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, dp(8), 0, 0);
        messageView.setVisibility(View.GONE);
        box.addView(messageView);
        setContentView(box);
        // The window's own background is made transparent so only the rounded box is seen, not a
        // dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Empty or null text hides the line again, so the box shrinks back to the spinner alone.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * The spinner's size: 0 small (24dp), 1 medium (36dp), 2 large (48dp).
     */
    public void setSpinnerType(int type) {
        // Each step adds 12dp to 24dp, so type 1 gives dp(36); values past 2 keep growing, type 3
        // giving 60dp.
        int size = dp(24 + 12 * type);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }

    /**
     * Lets the user close the HUD with the back key or a touch outside it.
     */
    public void setEnabled() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Showing twice, or over an activity that is finishing, returns without adding a second
        // window.
        if (isShowing() || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private int dp(float value) {
        // applyDimension scales by the display density and the cast drops the fraction, e.g. 16dp
        // at density 1.5 gives 24 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
