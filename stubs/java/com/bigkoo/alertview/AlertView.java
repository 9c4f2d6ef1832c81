// Stand-in for Android-AlertView 1.0.x (com.bigkoo.alertview): a dialog drawn in the Activity's content
// view (its decor view's android.R.id.content): title, message and buttons over a dimmed background,
// centred (Style.Alert) or at the bottom (Style.ActionSheet). A button dismisses it and reports its
// position: cancel (or a tap outside) -1, the first destructive/other button 0.
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final Activity mActivity;
    private final OnItemClickListener mListener;
    private final FrameLayout mRoot;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        mActivity = (Activity) context;
        mListener = listener;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        mRoot = new FrameLayout(context);
        mRoot.setBackgroundColor(0x99000000);
        mRoot.setOnClickListener(pick(-1));

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setClickable(true);
        if (title != null) {
            TextView t = text(context, title, Color.BLACK, pad);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(t);
        }
        if (msg != null) {
            box.addView(text(context, msg, Color.DKGRAY, pad));
        }

        List<String> labels = new ArrayList<>();
        if (destructive != null) {
            labels.addAll(Arrays.asList(destructive));
        }
        int destructiveCount = labels.size();
        if (others != null) {
            labels.addAll(Arrays.asList(others));
        }
        boolean row = style == Style.Alert && labels.size() + (cancel == null ? 0 : 1) <= 2;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (cancel != null && row) {
            addButton(buttons, text(context, cancel, Color.GRAY, pad), -1, row);
        }
        for (int i = 0; i < labels.size(); i++) {
            addButton(buttons, text(context, labels.get(i), i < destructiveCount ? Color.RED : 0xFF007AFF, pad), i, row);
        }
        if (cancel != null && !row) {
            addButton(buttons, text(context, cancel, Color.GRAY, pad), -1, row);
        }
        box.addView(buttons);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM);
        if (style == Style.Alert) {
            lp.leftMargin = lp.rightMargin = 3 * pad;
        }
        mRoot.addView(box, lp);
    }

    private static TextView text(Context context, String s, int color, int pad) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(16);
        t.setGravity(Gravity.CENTER);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private void addButton(LinearLayout buttons, TextView button, int position, boolean row) {
        button.setOnClickListener(pick(position));
        buttons.addView(button, row ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View.OnClickListener pick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onItemClick(AlertView.this, position);
            }
        };
    }

    /**
     * The dialog appears at once here, whereas the library's AlertView plays an entry animation as
     * it adds itself.
     */
    public void show() {
        if (mRoot.getParent() == null) {
            ((ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(mRoot);
        }
    }

    /**
     * The view is removed at once here; the library's AlertView first plays an exit animation and
     * removes the view when that ends.
     */
    public void dismiss() {
        ViewParent parent = mRoot.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mRoot);
        }
    }
}
