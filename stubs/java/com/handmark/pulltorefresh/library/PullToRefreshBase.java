// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): a vertical layout of a
// header, the refreshable view and a footer. A pull from the start or the end past the refresh height
// starts a refresh that the fork's isShownHeader()/isShownFooter() tell apart; setRefreshing() starts one
// from code (from the end when the mode is PULL_FROM_END); onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    final LoadingLayout mHeader;
    final LoadingLayout mFooter;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private boolean mShownHeader;
    private boolean mShownFooter;
    private float mDownY;
    /** 1 while pulling from the start, -1 from the end, 0 otherwise. */
    private int mPull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view takes the XML attributes too; it must not share the outer view's id.
        mRefreshableView.setId(View.generateViewId());
        addHeaderLayout(mHeader);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.hide();
        mFooter.hide();
    }

    abstract T createRefreshableView(Context context, AttributeSet attrs);

    abstract boolean isReadyForPullStart();

    abstract boolean isReadyForPullEnd();

    /** Puts the start loading layout above the refreshable view; the list variant puts it in the list. */
    void addHeaderLayout(LoadingLayout header) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children given in XML go into the refreshable view (a ScrollView's single child). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final LoadingLayout start = includeStart ? mHeader : null;
        final LoadingLayout end = includeEnd ? mFooter : null;
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (start != null) start.setLastUpdatedLabel(label);
                if (end != null) end.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (start != null) start.setPullLabel(label);
                if (end != null) end.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (start != null) start.setRefreshingLabel(label);
                if (end != null) end.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (start != null) start.setReleaseLabel(label);
                if (end != null) end.setReleaseLabel(label);
            }
        };
    }

    /** The running refresh came from the start (pull down). */
    public boolean isShownHeader() {
        return mShownHeader;
    }

    /** The running refresh came from the end (pull up or the last item reached). */
    public boolean isShownFooter() {
        return mShownFooter;
    }

    final boolean isRefreshing() {
        return mShownHeader || mShownFooter;
    }

    /** Starts a refresh from code, from the start unless the mode is PULL_FROM_END. */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            startRefresh(mMode != Mode.PULL_FROM_END);
        }
    }

    public final void onRefreshComplete() {
        mShownHeader = false;
        mShownFooter = false;
        mHeader.hide();
        mFooter.hide();
    }

    void startRefresh(boolean fromStart) {
        mShownHeader = fromStart;
        mShownFooter = !fromStart;
        (fromStart ? mHeader : mFooter).refreshing(mRefreshHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /** Decides on a move whether it starts a pull: 1 from the start, -1 from the end, 0 none. */
    private int pullDirection(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            return 1;
        }
        if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
            mPull = pullDirection(ev.getY());
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) {
                    mPull = pullDirection(ev.getY());
                }
                if (mPull != 0) {
                    int shown = Math.max(0, (int) (mPull * (ev.getY() - mDownY) / 2));
                    (mPull > 0 ? mHeader : mFooter).pulled(shown, shown >= mRefreshHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pull = mPull;
                mPull = 0;
                if (pull != 0) {
                    int shown = (int) (pull * (ev.getY() - mDownY) / 2);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && shown >= mRefreshHeight) {
                        startRefresh(pull > 0);
                    } else {
                        (pull > 0 ? mHeader : mFooter).hide();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
