package com.meldarel.adapter;

/**
 * Only the type of an unused field of GoodsDetailsActivity; the goods details show in a WebView.
 */
public class DetailsAdapter {
}
