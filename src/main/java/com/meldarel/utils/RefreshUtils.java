package com.meldarel.utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public final class RefreshUtils {

    private RefreshUtils() {
    }

    /**
     * both: pull at both ends (refresh and load more); otherwise pull-to-refresh only.
     */
    public static void setPullOptions(PullToRefreshBase<?> view, boolean both) {
        view.setMode(both ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Labels of the header (pull-to-refresh end).
     */
    public static void setPullReContent(PullToRefreshBase<?> view, String refreshing, String lastUpdated,
                                        String pull, String release) {
        setLabels(view.getLoadingLayoutProxy(true, false), refreshing, lastUpdated, pull, release);
    }

    /**
     * Labels of the footer (load-more end).
     */
    public static void setPullMoreContent(PullToRefreshBase<?> view, String refreshing, String lastUpdated,
                                          String pull, String release) {
        setLabels(view.getLoadingLayoutProxy(false, true), refreshing, lastUpdated, pull, release);
    }

    private static void setLabels(ILoadingLayout layout, String refreshing, String lastUpdated,
                                  String pull, String release) {
        layout.setRefreshingLabel(refreshing);
        layout.setLastUpdatedLabel(lastUpdated);
        layout.setPullLabel(pull);
        layout.setReleaseLabel(release);
    }
}
