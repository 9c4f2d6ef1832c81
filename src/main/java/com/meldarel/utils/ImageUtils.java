package com.meldarel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meldarel.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Writes a JPEG copy of the image at path into the app's cache dir, scaled down so that its
     * longer side is at most limit pixels (never scaled up), and returns that file.
     */
    public static File imageZoom(String path, int limit) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Decode at the largest power-of-two reduction that still keeps the longer side >= limit.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= limit) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > limit) {
            float scale = (float) limit / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = File.createTempFile("zoom_", ".jpg", App.instance.getCacheDir());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        } finally {
            IOUtils.closeStream(fos);
            bitmap.recycle();
        }
        return out;
    }
}
