// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): a pull-to-refresh
// ListView. The start loading layout is the list's first header row, so it counts as position 0;
// views given to the fork's addHeadView follow it (position 1, ...), then the adapter's items.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    void addHeaderLayout(LoadingLayout header) {
        getRefreshableView().addHeaderView(header, null, false);
    }

    public void addHeadView(View view) {
        getRefreshableView().addHeaderView(view);
    }
}
