// Stand-in for Banner 1.4 (com.youth.banner.listener): a click on the page at 0-based position.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
