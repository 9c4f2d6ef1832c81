// Stand-in for Android-AlertView 1.0.x (com.bigkoo.alertview): the button callback; position -1 is the
// cancel button (or a tap outside), 0.. are the destructive then the other buttons.
package com.bigkoo.alertview;

public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
