package com.meldarel.listener;

/**
 * Asks the tab host to show tab index.
 */
public interface OnQuanListener {
    void change(int index);
}
