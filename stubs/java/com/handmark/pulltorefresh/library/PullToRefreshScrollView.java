// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): a pull-to-refresh
// ScrollView; its single XML child goes into the ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // With no child this stub reports ready to pull from the end; the library reports not
        // ready.
        return child == null || view.getScrollY() + view.getHeight() >= child.getHeight() + view.getPaddingTop() + view.getPaddingBottom();
    }
}
