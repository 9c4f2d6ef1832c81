/*
 * Keeps the scroll state as one number, the position: the current index times the item height plus
 * scrollingOffset. Drags change the position directly; flings hand it to a Scroller that the
 * scrollStep runnable reads each frame. Both end in settle, which scrolls the leftover offset back
 * to zero. setPosition clamps the position, splits it into index and offset and notifies
 * listeners. Item views come from the adapter, are cached per index and drawn by hand in onDraw.
 */
package com.meldarel.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items stacked vertically, the current one centred between two
 * lines. Dragging or flinging moves the items and settles on the nearest one; every change of the
 * current item is reported to the changing listeners as onChanged(wheel, old, new).
 */
public class MyWheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 300;

    private int visibleItems = DEF_VISIBLE_ITEMS;
    private MyWheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /** Pixels the items are moved past the current item's centre, positive towards later items. */
    private int scrollingOffset = 0;
    private int itemHeight = 0;
    private boolean isScrollingPerformed;
    /**
     * Item views by index, measured to the current width; cleared when the adapter or the width
     * changes.
     */
    private final SparseArray<View> itemViews = new SparseArray<View>();

    private final List<MyOnWheelChangedListener> changingListeners = new ArrayList<MyOnWheelChangedListener>();
    private final List<MyOnWheelScrollListener> scrollingListeners = new ArrayList<MyOnWheelScrollListener>();
    private final List<MyOnWheelClickedListener> clickingListeners = new ArrayList<MyOnWheelClickedListener>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    /**
     * Runs once per animation frame while the Scroller moves. It copies the Scroller's y into the
     * position and reposts itself until the scroll ends. If the wheel then sits between items,
     * settle starts one more short scroll; scroll listeners hear of the finish only once no offset
     * is left.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            setPosition(scroller.getCurrY());
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!settle()) {
                finishScrolling();
            }
        }
    };

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the new one, so moving the finger up gives a
                // positive distance and moves towards later items.
                setPosition(getPosition() + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The velocity is negated for the same reason. The fling is bounded to
                // 0..maxPosition, so it stops at the first or last item.
                scroller.fling(0, getPosition(), 0, (int) -velocityY, 0, 0, 0, maxPosition());
                postOnAnimation(scrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int h = getItemHeight();
                if (h > 0) {
                    // Turns the tap into an item by its distance from the centre line. With height
                    // 40, a 200-pixel view and position 80, a tap at y 170 gives (80 + 170 - 100)
                    // / 40 = 3.75, which rounds to item 4.
                    int index = Math.round((getPosition() + e.getY() - getHeight() / 2f) / h);
                    if (index >= 0 && index < getItemsCount()) {
                        for (MyOnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(MyWheelView.this, index);
                        }
                    }
                }
                return true;
            }
        });
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * How many items a wrap_content wheel is tall; 0 or less keeps the default of 5.
     */
    public void setVisibleItems(int count) {
        visibleItems = count > 0 ? count : DEF_VISIBLE_ITEMS;
        requestLayout();
    }

    public void setViewAdapter(MyWheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        itemViews.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        // Keeps the current index within the new items. With no items, min gives -1 and max lifts
        // it to 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        // Jumps without animation: any running scroll is stopped and the offset dropped before the
        // listeners hear of the change.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(MyOnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(MyOnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(MyOnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        // Listeners run only on a real change, in the order they were added. They also run for
        // every item passed during a drag or fling.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (MyOnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Position of the centre line in the items, in pixels from the first item's centre. */
    private int getPosition() {
        return currentItem * getItemHeight() + scrollingOffset;
    }

    private int maxPosition() {
        return Math.max(0, getItemsCount() - 1) * getItemHeight();
    }

    private void setPosition(int position) {
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, maxPosition()));
        // Math.round picks the nearest item and the remainder becomes the offset. With height 40,
        // position 95 gives item 2 and offset 15, while 100 rounds up to item 3 with offset -20.
        int index = Math.round(position / (float) h);
        scrollingOffset = position - index * h;
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * Moves to the nearest item's centre; false when already there.
     */
    private boolean settle() {
        if (scrollingOffset == 0) {
            return false;
        }
        // Scrolls by minus the offset, so it ends exactly on the current item's centre; scrollStep
        // carries it there frame by frame.
        scroller.startScroll(0, getPosition(), 0, -scrollingOffset, SETTLE_DURATION);
        postOnAnimation(scrollStep);
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (MyOnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (MyOnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Asks the parent not to intercept, so a scrolling container around the wheel doesn't
            // take the drag as its own scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // On release with no fling running, the wheel settles on the nearest item, or reports the
        // end of scrolling if it already sits on one. After a fling, scrollStep does this instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
                && !settle()) {
            finishScrolling();
        }
        return true;
    }

    /**
     * The view of item index, measured to this wheel's width.
     */
    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, null, null);
            // Before layout the width is unknown, so items are measured unconstrained.
            // onSizeChanged later drops these views so they are measured again at the real width.
            int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            itemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && getItemsCount() > 0) {
            // Only item 0 is measured, and its height serves as every row's height. It stays 0
            // while there are no items, and callers such as setPosition and onDraw then do
            // nothing.
            itemHeight = getItemView(0).getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A wrap_content wheel asks for visibleItems rows plus padding; 5 rows of 40 pixels
            // give 200. In AT_MOST mode this is capped by the parent's limit.
            int desired = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(desired, height) : desired;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached items were measured to the old width, so a width change makes both them and the
        // row height be rebuilt.
        if (w != oldw) {
            itemViews.clear();
            itemHeight = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        int center = getHeight() / 2;
        int position = getPosition();
        // Draws only the rows that can be seen, plus one on each side. With centre 100, position
        // 80 and height 40, first is max(0, 0 - 1) = 0 and last is 180 / 40 + 1 = 5, capped at the
        // last item.
        int first = Math.max(0, (position - center) / h - 1);
        int last = Math.min(getItemsCount() - 1, (position + center) / h + 1);
        for (int i = first; i <= last; i++) {
            canvas.save();
            // Moves row i so that its centre lands at centre + i*h - position. With those numbers,
            // item 2 is drawn from y 80 to 120, centred on the line.
            canvas.translate(0, center + i * h - position - h / 2f);
            getItemView(i).draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
    }
}
