package com.meldarel.listener;

/**
 * Asks the tab host to show tab index.
 */
public interface OnOnQuanListener {
    void change(int index);
}
