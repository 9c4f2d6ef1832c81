// Stand-in for Banner 1.4 (com.youth.banner): a ViewPager with one page per image, made and filled by the
// image loader; start() shows the images and, with more than one, turns the pages every delay time while
// the banner is attached (a Handler on the main looper).
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageLoaderInterface mLoader;
    private List<Object> mImages = new ArrayList<>();
    private int mDelay = 2000;
    private OnBannerListener mListener;
    private boolean mAutoPlay;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // With three images the pages go 0, 1, 2 and then back to 0, which the ViewPager
            // animates as a scroll back across every page; Banner 1.4 instead pads its pages with
            // a copy at each end, so the turn from the last image to the first looks like one more
            // step forward.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPager.getAdapter().getCount());
            mHandler.postDelayed(this, mDelay);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoaderInterface loader) {
        mLoader = loader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = new ArrayList<Object>(images);
        return this;
    }

    public Banner setDelayTime(int ms) {
        mDelay = ms;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        mPager.setAdapter(new Pages(mImages));
        mAutoPlay = true;
        schedule();
        return this;
    }

    public Banner stopAutoPlay() {
        mAutoPlay = false;
        mHandler.removeCallbacks(mTurn);
        return this;
    }

    private void schedule() {
        mHandler.removeCallbacks(mTurn);
        if (mAutoPlay && isAttachedToWindow() && mPager.getAdapter().getCount() > 1) {
            mHandler.postDelayed(mTurn, mDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {

        private final List<Object> images;

        Pages(List<Object> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = mLoader.createImageView(getContext());
            if (page instanceof ImageView) {
                ((ImageView) page).setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mLoader.displayImage(getContext(), images.get(position), page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
