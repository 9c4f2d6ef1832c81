/*
 * Supplies the banner's image loader: string paths are first rewritten by dealImageUrl, then Glide
 * loads them into the view with the empty image as placeholder and error image.
 */
package com.meldarel.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meldarel.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof String) {
            path = dealImageUrl((String) path);
        }
        Log.i("sdgsadgasd", "" + path);
        // Loading through the application context ties the request to the app's lifetime rather
        // than to an activity.
        Glide.with(context.getApplicationContext().getApplicationContext())
                .load(path)
                .crossFade().dontAnimate()
                .error(R.mipmap.empty)
                .placeholder(R.mipmap.empty)
                .into(imageView);
    }

    /**
     * 将存储域名替换为图片处理域名并附加压缩参数
     */
    public static String dealImageUrl(String path) {
        String url = "";
        // Empty input becomes the literal text null; a path with either storage host gets that
        // host swapped for the image host and ?imageView2/q/80 appended, and any other path is
        // returned unchanged.
        if (StringUtils.isEmpty(path)) {
            path = "null";
        } else {
            if (path.contains("storage-a.example")) {
                path = path.replace("storage-a.example", "images.example");
                url = path.concat("?imageView2/q/80");
                path = url;
            } else if (path.contains("storage-b.example")) {
                path = path.replace("storage-b.example", "images.example");
                url = path.concat("?imageView2/q/80");
                path = url;
            }
        }
        return path;
    }
}
