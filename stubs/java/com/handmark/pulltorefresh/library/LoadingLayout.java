// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): the header or footer
// that a pull reveals; its height follows the pull and stays at a fixed height while refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {

    private CharSequence mPull;
    private CharSequence mRelease;
    private CharSequence mRefreshing;
    private CharSequence mLastUpdated;
    private int mShownHeight;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setGravity(Gravity.CENTER);
        mPull = start ? "下拉刷新" : "上拉加载";
        mRelease = start ? "释放刷新" : "释放加载";
        mRefreshing = start ? "正在刷新…" : "正在加载…";
    }

    /** Shows the layout at the given height with the pull or release label. */
    void pulled(int height, boolean release) {
        show(height, release ? mRelease : mPull);
    }

    void refreshing(int height) {
        show(height, mRefreshing);
    }

    void hide() {
        show(0, null);
    }

    private void show(int height, CharSequence label) {
        setText(label == null || mLastUpdated == null ? label : label + "\n" + mLastUpdated);
        setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        mShownHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mShownHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdated = label;
    }

    @Override
    public void setPullLabel(CharSequence label) {
        mPull = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        mRefreshing = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        mRelease = label;
    }
}
