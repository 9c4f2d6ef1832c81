// Stand-in for RxGalleryFinal 1.0.x (cn.finalteam.rxgalleryfinal.RxGalleryFinal): a gallery-picker device.
// openGallery() "picks" the image file the system property stub.gallery.image names and hands it to the
// subscriber on the main looper as an ImageRadioResultEvent whose crop path is that file (the stand-in
// crops nothing); with the property unset the user picks nothing and no event comes.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.BaseResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinal {

    private RxBusResultSubscriber mSubscriber;

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal();
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal crop() {
        return this;
    }

    public RxGalleryFinal cropWithAspectRatio(float x, float y) {
        return this;
    }

    public RxGalleryFinal cropOvalDimmedLayer(boolean oval) {
        return this;
    }

    public RxGalleryFinal imageConfig(Bitmap.Config config) {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultSubscriber<? extends BaseResultEvent> subscriber) {
        mSubscriber = subscriber;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void openGallery() {
        final String path = System.getProperty("stub.gallery.image");
        if (path == null || path.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mSubscriber.onNext(new ImageRadioResultEvent(new ImageCropBean(path)));
            }
        });
    }
}
