/*
 * Pager adapter that turns an array of image urls into pages. Each url gets one black-backed
 * ImageView with the image fitted whole, loaded through GlideImageLoader.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldarel.utils.GlideImageLoader;

/**
 * Full-screen pages of the goods images, one image each, shown whole.
 */
public class GoodsBannerVRAdapter extends PagerAdapter {

    private Context context;
    private String[] imageUrls;

    public GoodsBannerVRAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own ImageView, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        // The urls come from Arrays.toString split at ",", so all but the first start with a space.
        new GlideImageLoader().displayImage(context, imageUrls[position].trim(), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returned as the key that isViewFromObject and destroyItem get back.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages the pager drops leave the container; instantiateItem builds a fresh view if the
        // page comes back.
        container.removeView((View) object);
    }
}
