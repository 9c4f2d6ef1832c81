// Stand-in for RxGalleryFinal 1.0.x (cn.finalteam.rxgalleryfinal.bean): a picked (and cropped) image.
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean {

    private final String mCropPath;

    public ImageCropBean(String cropPath) {
        mCropPath = cropPath;
    }

    public String getCropPath() {
        return mCropPath;
    }
}
