/*
 * Static Glide helpers: still images go through SimpGlideUtils, GIFs load with a placeholder and a
 * thumbnail pass, and the two cache clears reach Glide's shared instance.
 */
package com.meldarel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.meldarel.R;

public class GlideUtils {

    public static void loadImg(Context context, String path, ImageView imageView) {
        SimpGlideUtils.loadImage(context, path, imageView);
    }

    public static void loadImg(Context context, String path, ImageView imageView, float thumb) {
        SimpGlideUtils.loadImage(context, path, imageView);
    }




    public static void loadGif(Context context, String path, ImageView imageView, float thumb) {
        // A thumb of zero or less falls back to 0.5, a thumbnail request at half the target size
        // that is shown while the full GIF loads.
        Glide.with(context).load(path)
                .asGif()
                .placeholder(R.mipmap.moren_laotou)
                .error(R.mipmap.moren_laotou)
                .thumbnail(thumb > 0 ? thumb : 0.5f)
                .into(imageView);
    }

    public static void loadGif(Context context, String path, ImageView imageView) {
        loadGif(context, path, imageView, 0.5f);
    }

    private static DrawableRequestBuilder<String> loadPublicParame(Context context, String path, float thumb) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(path)
                .error(R.mipmap.empty)
                .placeholder(R.mipmap.empty)
                .thumbnail(thumb > 0 ? thumb : 0.5f);
        return builder;
    }


    public static void clearMemoryCache(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    public static void cleariskCache(Context context) {
        // Glide requires this call off the main thread, since it deletes cached files on disk.
        Glide.get(context).clearDiskCache();
    }

}
