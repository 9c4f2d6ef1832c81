// Stand-in for RxGalleryFinal 1.0.x (cn.finalteam.rxgalleryfinal.imageloader): the image library the
// picker would draw thumbnails with; the stand-in draws none.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
