package com.meldarel.listener;

/**
 * The address picker's choice (province, city, district names).
 */
public interface OnAddressChangeListener {
    void onAddressChange(String province, String city, String district);
}
