/*
 * Hosts the five main tabs in a ViewPager kept in step with a bottom RadioGroup, and shows a
 * search and message bar above the home tab. achieveProgress builds the fragment list and wires
 * the pager and the radio group: a swipe checks the matching button, and a checked button moves
 * the pager. It then selects tab 0. The radio group's children must follow the fragment order,
 * since both directions map a child index straight to a page index.
 */
package com.meldarel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldarel.activities.ChatListActivity;
import com.meldarel.activities.KindActivity;
import com.meldarel.activities.LoginActivity;
import com.meldarel.adapter.VPFragmentAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.fragments.BuyStoreFragment;
import com.meldarel.fragments.HomeFragment;
import com.meldarel.fragments.HotFragment;
import com.meldarel.fragments.MeFragment;
import com.meldarel.fragments.NearFragment;
import com.meldarel.listener.OnQuanListener;
import com.meldarel.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab host: home, hot, near, cart and me. The tabs live in a FragmentPagerAdapter, which
 * calls setUserVisibleHint as a tab is selected; that is when the tabs load their lists.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to the chat list's answer.
     */
    private static final int REQUEST_CHAT = 100;

    private LinearLayout ll_main_title;
    private TextView tv_main_search;
    private FrameLayout fl_main_message;
    /**
     * Unread dot over the message button; only the chat list's result toggles it.
     */
    private View view_main_point;
    private ViewPager main_viewPager;
    private RadioGroup rg_main_tab;
    private List<Fragment> fragments;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initFindView() {
        ll_main_title = (LinearLayout) findViewById(R.id.ll_main_title);
        tv_main_search = (TextView) findViewById(R.id.tv_main_search);
        fl_main_message = (FrameLayout) findViewById(R.id.fl_main_message);
        view_main_point = findViewById(R.id.view_main_point);
        main_viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
    }

    @Override
    public void achieveProgress() {
        // A user still logged in from an earlier run signs in to the chat again.
        if (CommonUtils.judgeIsLogin()) {
            // With null, nothing runs after the chat sign-in here.
            LoginActivity.loginIm(null);
        }
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(HotFragment.newInstance());
        fragments.add(NearFragment.newInstance());
        fragments.add(BuyStoreFragment.newInstance());
        fragments.add(MeFragment.newInstance());
        // The listener moves the pager to the given page without animation. The position is a page
        // index, so 0 is home and 4 is me.
        MeFragment.newInstance().setOnQuanListener(new OnQuanListener() {
            @Override
            public void change(int position) {
                main_viewPager.setCurrentItem(position, false);
            }
        });

        // Every tab is made with the first page, so a tab's views exist before its
        // setUserVisibleHint(true) loads it.
        main_viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // The titles follow the fragment order, one per page.
        main_viewPager.setAdapter(new VPFragmentAdapter(getSupportFragmentManager(), fragments,
                new String[]{"首页", "热卖", "附近", "购物车", "我的"}));
        // A swipe checks the button at the same index, which fires the radio listener, so
        // selectTab also recolors the tabs and shows or hides the bar after a swipe. Neither
        // listener fires again for a page already shown or a button already checked, so the two do
        // not loop.
        main_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_main_tab.getChildAt(position)).setChecked(true);
            }
        });
        rg_main_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // Sets the first colors and shows the home bar before any touch.
        selectTab(0);

        tv_main_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(KindActivity.class);
            }
        });
        fl_main_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, ChatListActivity.class), REQUEST_CHAT);
            }
        });
    }

    /**
     * Shows tab index; the search/message bar is on the home tab only.
     */
    private void selectTab(int index) {
        // With no animation, a tap jumps straight to the tab.
        main_viewPager.setCurrentItem(index, false);
        int len = rg_main_tab.getChildCount();
        // For example, with index 2, button 2 gets the orange-red 255,50,3 and the other four get
        // the grey 102,102,102.
        for (int i = 0; i < len; i++) {
            ((RadioButton) rg_main_tab.getChildAt(i)).setTextColor(i == index ? Color.rgb(255, 50, 3) : Color.rgb(102, 102, 102));
        }
        ll_main_title.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or missing data leaves the dot as it was. A result without "isPoint" hides it.
        if (REQUEST_CHAT == requestCode && RESULT_OK == resultCode && data != null) {
            view_main_point.setVisibility(data.getBooleanExtra("isPoint", false) ? View.VISIBLE : View.GONE);
        }
    }
}
