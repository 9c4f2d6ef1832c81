/*
 * Carries over EventBus whether no item in a favourites list is left unchecked.
 */
package com.meldarel.event;

public class CollectionAllEvent {
    public boolean all;
}
