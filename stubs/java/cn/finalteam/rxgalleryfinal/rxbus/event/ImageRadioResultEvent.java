// Stand-in for RxGalleryFinal 1.0.x (cn.finalteam.rxgalleryfinal.rxbus.event): the one image picked in
// single-choice ("radio") mode.
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;

public class ImageRadioResultEvent extends BaseResultEvent {

    private final ImageCropBean mResult;

    public ImageRadioResultEvent(ImageCropBean result) {
        mResult = result;
    }

    public ImageCropBean getResult() {
        return mResult;
    }
}
