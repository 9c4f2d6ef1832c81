/*
 * Wraps Glide request chains into static helpers that load a String URL, File, Uri or resource id
 * into an ImageView. Each helper sets its own mix of size override, crop, placeholder, error
 * image, thumbnail fraction and animation. Every request starts from the application context, so
 * Glide ties it to the application lifecycle and does not cancel it when the calling screen stops.
 * Some URL helpers first pass the string through CommonUtils.dealImageUrl, others load it as
 * given, and several return early on a null or empty URL.
 */
package com.meldarel.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.meldarel.App;
import com.meldarel.R;

import java.io.File;

public class SimpGlideUtils {
    /**
     * SIZE_ORIGINAL for both sides decodes the image at its own pixel size instead of the view's.
     * thumbnail(0.3f) first shows a pass decoded at 30% of that size, e.g. 300x300 for a 1000x1000
     * source. R.mipmap.empty is used both while loading and when the load fails.
     */
    public static void loadImage(Context mContext, String url, ImageView mImageView) {
        Glide.with(mContext.getApplicationContext())
                .load(CommonUtils.dealImageUrl(url))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .centerCrop()
                .error(R.mipmap.empty)
                .placeholder(R.mipmap.empty)
                .thumbnail(0.3f)
                .into(mImageView);
    }
    /**
     * Same chain as loadImage above but with no placeholder or error image, so the view keeps its
     * old content while loading and after a failure.
     */
    public static void loadImageNoError(Context mContext, String url, ImageView mImageView) {
        Glide.with(mContext.getApplicationContext())
                .load(CommonUtils.dealImageUrl(url))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .centerCrop()
                .thumbnail(0.3f)
                .into(mImageView);
    }

    /**
     * Same chain as loadImage with R.mipmap.liang_icon in place of R.mipmap.empty.
     */
    public static void loadIconImage(Context mContext, String url, ImageView mImageView) {
        Glide.with(mContext.getApplicationContext())
                .load(CommonUtils.dealImageUrl(url))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .centerCrop()
                .error(R.mipmap.liang_icon)
                .placeholder(R.mipmap.liang_icon)
                .thumbnail(0.3f)
                .into(mImageView);
    }

    /**
     * Loads the URL as given, without dealImageUrl, with an error image but no placeholder.
     */
    public static void loadImageNoCache(Context mContext, String url, ImageView mImageView) {
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .centerCrop()
                .error(R.mipmap.empty)
                .thumbnail(0.3f)
                .into(mImageView);
    }

    /**
     * Raw URL with placeholder, error image and a 60% thumbnail pass; loadImageIcon builds the
     * identical chain.
     */
    public static void loadImageC(Context mContext, String url, ImageView mImageView) {
        Glide.with(mContext.getApplicationContext()).load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.mipmap.empty)
                .error(R.mipmap.empty)
                .thumbnail(0.6f)
                .into(mImageView);
    }

    public static void loadImageIcon(Context mContext, String url, ImageView mImageView) {
        Glide.with(mContext.getApplicationContext()).load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.mipmap.empty)
                .error(R.mipmap.empty)
                .thumbnail(0.6f)
                .into(mImageView);
    }

    /**
     * No crop, placeholder or error image is set, so a missing file leaves the view unchanged.
     */
    public static void loadImage(Context mContext, File mFile, ImageView mImageView) {
        Glide.with(mContext.getApplicationContext()).load(mFile)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .thumbnail(0.6f)
                .into(mImageView);
    }

    public static void loadMp4Image(Context mContext, String videoPath, ImageView mImageView) {
        // new File throws NullPointerException on a null path before Glide is reached.
        Glide.with(mContext.getApplicationContext()).load(Uri.fromFile(new File(videoPath)))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .dontAnimate()
                .into(mImageView);
    }

    public static void loadImage(Context mContext, String url, ImageView mImageView, int width, int height) {
        // A null or empty URL starts no request and leaves the view as it was. width and height go
        // straight to override in place of SIZE_ORIGINAL.
        if(!TextUtils.isEmpty(url)) {
            Glide.with(mContext.getApplicationContext()).load(url)
                    .override(width, height)
                    .dontAnimate()
                    .into(mImageView);
        }
    }

    public static void loadGifAsBitmap(Context mContext, String url, ImageView mImageView) {
        if(!TextUtils.isEmpty(url)) {
            // asBitmap decodes a still image, so an animated GIF shows only its first frame.
            // DiskCacheStrategy.ALL keeps both the source and the decoded result on disk.
            Glide.with(mContext.getApplicationContext()).load(url).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);
        }
    }


    /**
     * resId is a drawable resource id, not a URL.
     */
    public static void loadGifAsBitmap(Context mContext, int resId, ImageView mImageView) {
            // Boxing selects Glide's load(Integer) overload, which reads the value as a resource
            // id.
            Glide.with(mContext.getApplicationContext()).load(Integer.valueOf(resId)).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);
    }



    public static void loadGif(Context mContext, String url, ImageView mImageView) {
        if(!TextUtils.isEmpty(url)) {
            // asGif makes the load fail rather than show a still image when the source is not a
            // GIF.
            Glide.with(mContext.getApplicationContext()).load(url).asGif()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .thumbnail(0.5f)
                    .into(mImageView);
        }
    }

    public static void loadGif(Context mContext, int resId, ImageView mImageView) {
            Glide.with(mContext.getApplicationContext()).load(Integer.valueOf(resId)).asGif()
                    .into(mImageView);
    }

    /**
     * DefaultImage is set only as the placeholder; no error image is given.
     */
    public static void loadDefaultImage(Context mContext, String url, int DefaultImage, ImageView mImageView) {
        if(!TextUtils.isEmpty(url)) {
            Glide.with(mContext.getApplicationContext()).load(url)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .placeholder(DefaultImage)
                    .dontAnimate()
                    .into(mImageView);
        }
    }

    /**
     * DefaultImage is set only as the error image, and with no override Glide sizes the result to
     * the view.
     */
    public static void loadErrorImage(Context mContext, String url, int DefaultImage, ImageView mImageView) {
        if(!TextUtils.isEmpty(url)) {
            Glide.with(mContext.getApplicationContext()).load(url)
                    .error(DefaultImage)
                    .dontAnimate()
                    .into(mImageView);
        }
    }

    /**
     * sizeMultiplier is the thumbnail size as a fraction of full size and must lie between 0 and 1 for
     * Glide; 0.1f gives a tenth of the width and height.
     */
    public static void loadAbbreviationsImage(Context mContext, String url, ImageView mImageView, float sizeMultiplier) {
        if(!TextUtils.isEmpty(url)) {
            Glide.with(mContext.getApplicationContext()).load(url)
                    .thumbnail(sizeMultiplier)
                    .into(mImageView);
        }
    }

    /**
     * Fixes the fraction at 0.1f, so a 1000x800 image first appears as a 100x80 preview.
     */
    public static void loadAbbreviationsImage(Context mContext, String url, ImageView mImageView) {
        if(!TextUtils.isEmpty(url)) {
            loadAbbreviationsImage(mContext, url, mImageView, 0.1f);
        }
    }

    /**
     * The Uri is loaded as given and center-cropped, with no null check and no placeholder.
     */
    public static void loadUriImage(Context mContext, Uri url, ImageView mImageView) {
        Glide.with(mContext.getApplicationContext()).load(url)
                .centerCrop()
                .into(mImageView);
    }

    /**
     * animationId is an animation resource played when the image is set, instead of the
     * dontAnimate most helpers use.
     */
    public static void loadImageWithAnimate(Context mContext, String url, int animationId, ImageView mImageView) {
        if(!TextUtils.isEmpty(url)) {
            Glide.with(mContext.getApplicationContext()).load(url)
                    .animate(animationId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);
        }
    }

    /**
     * Glide forbids clearDiskCache on the main thread, so the call runs in a Runnable handed to
     * ThreadManager and may finish after this method returns.
     */
    public static void clearDiskCache() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(App.instance).clearDiskCache();
            }
        });
    }

    public static void clearMemory(Context mContext) {
        // Unlike the disk cache, Glide's clearMemory must run on the main thread.
        Glide.get(mContext.getApplicationContext()).clearMemory();
    }

    public interface OnLoadImgListener{
        void onSuccess();
    }

}
