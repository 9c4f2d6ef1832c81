/*
 * An activity whose three BaseActivity hooks for the content view, view lookup and progress are
 * all empty, so it sets up nothing.
 */
package com.meldarel.activities;

import android.os.Bundle;

import com.meldarel.base.BaseActivity;

public class MainActivity2 extends BaseActivity {
    @Override
    public void initContentView(Bundle savedInstanceState) {

    }

    @Override
    public void initFindView() {

    }

    @Override
    public void achieveProgress() {

    }
}
