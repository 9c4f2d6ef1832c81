// Stand-in for RxGalleryFinal 1.0.x (cn.finalteam.rxgalleryfinal.rxbus): receives the picker's result.
package cn.finalteam.rxgalleryfinal.rxbus;

import cn.finalteam.rxgalleryfinal.rxbus.event.BaseResultEvent;

public abstract class RxBusResultSubscriber<T extends BaseResultEvent> {

    protected abstract void onEvent(T event) throws Exception;

    /** Delivers a result; what onEvent throws is rethrown unchecked. */
    public final void onNext(T event) {
        try {
            onEvent(event);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
