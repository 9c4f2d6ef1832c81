/*
 * Shows the user's orders as five tabs, each a MyOrderFragment in a pager linked to a TabLayout.
 * The starting tab comes from the "cupositon" intent extra. The pager is held in a static field,
 * so the static setCurrentItem and getCurrentItem can switch or read the tab from outside the
 * activity.
 */
package com.meldarel.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meldarel.R;
import com.meldarel.adapter.VPFragmentAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.fragments.MyOrderFragment;
import com.meldarel.view.NoScrollViewPager;
import com.meldarel.view.PublicTitleView;

import java.util.ArrayList;

/*
    我的订单
 */
public class MyOrdersActivity extends BaseActivity {
    /**
     * Static so the static accessors can reach it. It holds the pager from the most recent
     * initFindView, and those accessors require that an instance has already run initFindView.
     */
    private static NoScrollViewPager viewPager;
    private PublicTitleView title;
    private TabLayout tablayout;
    private MyOrderFragment allFg;
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价"};
    private ArrayList<Fragment> fragments;
    private int position = 0;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_orders);
    }

    @Override
    public void initFindView() {
        tablayout = (TabLayout) findViewById(R.id.tablayouts);
        title = (PublicTitleView) findViewById(R.id.title);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        viewPager.setScanScroll(true);
    }

    private void initDada() {
        // The null check builds the fragments and the adapter only once per activity instance.
        if (fragments == null) {
            fragments = new ArrayList<>();
            int len = titles.length;
            for (int i = 0; i < len; i++) {
                allFg = new MyOrderFragment();
                Bundle bundle = new Bundle();
                // Each fragment receives its own tab index as "current" and the tab the screen
                // opened on as "curr".
                bundle.putInt("current", i);
                bundle.putInt("curr", position);
                allFg.setArguments(bundle);
                fragments.add(allFg);
            }
            VPFragmentAdapter fragmentAdapter = new VPFragmentAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(fragmentAdapter);
            // A limit of 6 is larger than the five tabs, so every order page stays loaded when the
            // user switches between tabs.
            viewPager.setOffscreenPageLimit(6);
            tablayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(position);
        }
    }

    public static void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public static int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void achieveProgress() {
        // The tab index is read before initDada, because initDada passes it to the fragments and
        // selects it in the pager.
        position = getIntent().getIntExtra("cupositon", 0);
        initTitle();
        setTab();
        initDada();
    }

    private void initTitle() {
        title.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.getTitleView().setText("我的订单");
    }

    private void setTab() {
        tablayout.setSelectedTabIndicatorColor(Color.rgb(255, 50, 3));
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.setTabTextColors(Color.BLACK, Color.rgb(255, 50, 3));
    }
}
