// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): a pull-to-refresh
// GridView with the fork's header support. A view given to addHeadView spans the grid's width and takes
// a whole row of cells, so each header counts as numColumns positions (2 in a 2-column grid) before the
// adapter's items; the pull layouts are outside the grid and take no position.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    GridView createRefreshableView(Context context, AttributeSet attrs) {
        // This stub sets no id on the grid, unlike the library, which gives its internal GridView
        // the id R.id.gridview.
        return new HeaderGridView(context, attrs);
    }

    public GridView getMyGridView() {
        return getRefreshableView();
    }

    public void addHeadView(View view) {
        ((HeaderGridView) getRefreshableView()).addHeader(view);
    }

    /** A GridView whose adapter is wrapped so that header rows come first. */
    static class HeaderGridView extends GridView {

        /** The column count asked for (set from XML during the super constructor, so no initializer). */
        private int mRequestedColumns;
        private List<FrameLayout> mHeaders;
        private ListAdapter mInner;

        HeaderGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setNumColumns(int numColumns) {
            mRequestedColumns = numColumns;
            super.setNumColumns(numColumns);
        }

        int columns() {
            return mRequestedColumns > 0 ? mRequestedColumns : Math.max(1, getNumColumns());
        }

        void addHeader(View view) {
            if (mHeaders == null) {
                mHeaders = new ArrayList<>();
            }
            FrameLayout holder = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = Math.max(0, HeaderGridView.this.getMeasuredWidth()
                            - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight());
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            holder.addView(view);
            mHeaders.add(holder);
            if (mInner != null) {
                setAdapter(mInner);
            }
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            mInner = adapter;
            super.setAdapter(mHeaders == null ? adapter : new HeaderAdapter());
        }

        /** The headers' cells (a header view, then invisible fillers of its height), then the items. */
        class HeaderAdapter extends BaseAdapter {

            private int headerCells() {
                return mHeaders.size() * columns();
            }

            @Override
            public int getCount() {
                return headerCells() + (mInner == null ? 0 : mInner.getCount());
            }

            @Override
            public Object getItem(int position) {
                return position < headerCells() ? null : mInner.getItem(position - headerCells());
            }

            @Override
            public long getItemId(int position) {
                return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
            }

            @Override
            public boolean hasStableIds() {
                return mInner != null && mInner.hasStableIds();
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return position >= headerCells() && mInner.isEnabled(position - headerCells());
            }

            @Override
            public int getViewTypeCount() {
                return mInner == null ? 1 : mInner.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                // -2 is AdapterView's header-or-footer type: such views are neither recycled nor scrapped.
                return position < headerCells() ? -2 : mInner.getItemViewType(position - headerCells());
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position >= headerCells()) {
                    return mInner.getView(position - headerCells(), convertView, parent);
                }
                final FrameLayout holder = mHeaders.get(position / columns());
                if (position % columns() == 0) {
                    return holder;
                }
                View filler = new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), holder.getMeasuredHeight());
                    }
                };
                filler.setVisibility(INVISIBLE);
                return filler;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                if (mInner != null) {
                    mInner.registerDataSetObserver(observer);
                }
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                if (mInner != null) {
                    mInner.unregisterDataSetObserver(observer);
                }
            }
        }
    }
}
