// Stand-in for RxGalleryFinal 1.0.x (cn.finalteam.rxgalleryfinal.rxbus.event): a picker result.
package cn.finalteam.rxgalleryfinal.rxbus.event;

public abstract class BaseResultEvent {
}
