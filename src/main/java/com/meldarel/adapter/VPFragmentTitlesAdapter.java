package com.meldarel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The titled fragment pager under the name CollectionActivity uses.
 */
public class VPFragmentTitlesAdapter extends VPFragmentAdapter {

    public VPFragmentTitlesAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
