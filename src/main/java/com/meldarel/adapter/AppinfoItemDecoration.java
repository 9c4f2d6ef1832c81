package com.meldarel.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldarel.utils.ViewUtils;

/**
 * Spacing of the home category row: MarksRecyAdapter makes each cell screen width / 5.9 wide, and
 * the space left is shared out so that five cells fill the screen width.
 */
public class AppinfoItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = (ViewUtils.getWidth() - 5 * (int) (ViewUtils.getWidth() / 5.9)) / 10;
        outRect.set(gap, 0, gap, 0);
    }
}
