/*
 * Shows the user's saved favorites in two swipeable tabs, one fragment per tab, with an edit mode
 * for bulk selection and deletion. The right title button switches between browsing and editing,
 * and the text it shows is the state. Editing locks the pager, shows the bottom bar, and tells the
 * fragment at the selected tab to show its checkboxes. The select-all box and the delete button
 * then act only on that fragment. Fragments send CollectionAllEvent over EventBus, so the
 * select-all box follows their selections.
 */
package com.meldarel.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.adapter.VPFragmentTitlesAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.event.CollectionAllEvent;
import com.meldarel.fragments.CollectionGoodFragment;
import com.meldarel.fragments.CollectionStoreFragment;
import com.meldarel.view.IsScrollViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏全部
 */

public class CollectionActivity extends BaseActivity {


    private TextView mall_coll_delete;
    private CheckBox mall_all_cb;
    private ImageView iv_left_back;
    /**
     * One listener serves the back, edit, select-all and delete views; it tells them apart by view
     * id.
     */
    private AllListener mAllListener = new AllListener();
    private RelativeLayout mall_coll_rel;
    private TextView tv_title;
    private TextView tv_right;
    private VPFragmentTitlesAdapter mAdapters;
    private List<Fragment> mFragmentList;
    private IsScrollViewPager my_scrollViewPager;
    private CollectionGoodFragment mMallCollectionFragmentOne;
    private CollectionStoreFragment mMallCollectionFragmentTwo;
    private TabLayout tab_layout;
    private boolean is_select;//全部按钮是否选择
    private RelativeLayout re_collor;
    /**
     * The order must match mFragmentList: index 0 titles the goods fragment and index 1 the store
     * fragment.
     */
    private String[] Titles = {"商品", "店铺"};
    private int num = 0;
    /**
     * Read from the TabLayout just before each action, so it always names the tab the action
     * applies to.
     */
    private int tabPosition = 0;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The EventBus registration made here is undone in onDestroy; without it, onDataSynEvent
        // would never be called.
        setContentView(R.layout.activity_collection);
        //注册
        EventBus.getDefault().register(this);

    }

    @Override
    public void initFindView() {
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        mall_coll_delete = (TextView) findViewById(R.id.mall_coll_delete);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The right button always starts as "编辑"; AllListener compares its text to decide which
        // mode to enter.
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setText("我的收藏");
        tv_right.setText("编辑");
        mall_coll_rel = (RelativeLayout) findViewById(R.id.mall_coll_rel);
        iv_left_back = (ImageView) findViewById(R.id.kind_title_back1);
        my_scrollViewPager = (IsScrollViewPager) findViewById(R.id.my_scrollViewPager);
        mall_all_cb = (CheckBox) findViewById(R.id.mall_all_cb);
    }

    /**
     * 点击事件
     */
    private void setAllListener() {
        iv_left_back.setOnClickListener(mAllListener);
        tv_right.setOnClickListener(mAllListener);
        mall_coll_delete.setOnClickListener(mAllListener);
        mall_all_cb.setOnClickListener(mAllListener);
    }


    @Override
    public void achieveProgress() {
        //点击事件
        setAllListener();
        //设置适配
        setAllAdapter();
        //TabLayout
        initTabLayout();

    }

    private void initTabLayout() {
        tab_layout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_title));
        // Fixed mode gives both tabs an equal share of the width.
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        // Selected and unselected text share one color, so only the red indicator marks the
        // current tab.
        tab_layout.setTabTextColors(getResources().getColor(R.color.dark_gray), getResources().getColor(R.color.dark_gray));
    }

    private void setAllAdapter() {
        mFragmentList = new ArrayList<>();
        mMallCollectionFragmentOne = new CollectionGoodFragment();
        mMallCollectionFragmentTwo = new CollectionStoreFragment();

        // The list order sets the pager positions that tabPosition 0 and 1 refer to in
        // AllListener.
        Collections.addAll(mFragmentList, mMallCollectionFragmentOne, mMallCollectionFragmentTwo);
        mAdapters = new VPFragmentTitlesAdapter(getSupportFragmentManager(), mFragmentList, Titles);
        my_scrollViewPager.setAdapter(mAdapters);
        tab_layout.setupWithViewPager(my_scrollViewPager);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        my_scrollViewPager.setOffscreenPageLimit(2);

    }


    class AllListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kind_title_back1:
                    finish();
                    break;
                case R.id.tv_right:
                    tabPosition = tab_layout.getSelectedTabPosition();
                    // Entering edit mode: the pager stops scrolling, so the selected tab, and with
                    // it tabPosition, stays fixed until editing ends.
                    if (tv_right.getText().equals("编辑")) {
                        tv_right.setText("取消");
                        my_scrollViewPager.setScrollble(false);
                        mall_coll_rel.setVisibility(View.VISIBLE);
                        //设置选择框可以点击
                        if (tabPosition == 0) {
                            mMallCollectionFragmentOne.selectVisible();
                        } else if (tabPosition == 1) {
                            mMallCollectionFragmentTwo.selectVisible();
                        }

                    } else if (tv_right.getText().equals("取消")) {
                        // Leaving edit mode restores scrolling, clears the select-all box and
                        // hides the checkboxes only on the tab that was being edited.
                        my_scrollViewPager.setScrollble(true);
                        mall_all_cb.setText("全选");
                        mall_all_cb.setChecked(false);
                        tv_right.setText("编辑");
                        mall_coll_rel.setVisibility(View.GONE);
                        if (tabPosition == 0) {
                            mMallCollectionFragmentOne.selectGone();
                        } else if (tabPosition == 1) {
                            mMallCollectionFragmentTwo.selectGone();
                        }

                    }
                    break;
                case R.id.mall_all_cb:
                    tabPosition = tab_layout.getSelectedTabPosition();
                    is_select = !is_select ? true : false;
                    // The label, not the checked state, chooses the branch: "全选" selects every
                    // item in the current fragment and flips the label to "全不选", while any other
                    // label clears the selection and flips it back.
                    if (mall_all_cb.getText().equals("全选")) {
                        if (tabPosition == 0) {
                            mMallCollectionFragmentOne.selectAll();
                        } else if (tabPosition == 1) {
                            mMallCollectionFragmentTwo.selectAll();
                        }
                        mall_all_cb.setText("全不选");
                    } else {
                        if (tabPosition == 0) {
                            mMallCollectionFragmentOne.selectNo();
                        } else if (tabPosition == 1) {
                            mMallCollectionFragmentTwo.selectNo();
                        }
                        mall_all_cb.setText("全选");
                    }
                    break;
                case R.id.mall_coll_delete:
                    tabPosition = tab_layout.getSelectedTabPosition();
                    // Deletion also ends edit mode: the views are reset as on cancel, and then
                    // deleteBt runs on the current tab's fragment.
                    my_scrollViewPager.setScrollble(true);
                    mall_all_cb.setText("全选");
                    mall_all_cb.setChecked(false);
                    tv_right.setText("编辑");
                    mall_coll_rel.setVisibility(View.GONE);
                    if (tabPosition == 0) {
                        mMallCollectionFragmentOne.deleteBt();
                    } else if (tabPosition == 1) {
                        mMallCollectionFragmentTwo.deleteBt();
                    }
                    break;
            }
        }
    }

    /**
     * 接收事件通过EventBus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(CollectionAllEvent event) {

        // Runs on the main thread, so it can update the box directly; it sets both the checked
        // state and the label, keeping the label-driven toggle in AllListener in step with the
        // fragment.
        if (event.all) {
            mall_all_cb.setChecked(true);
            mall_all_cb.setText("全不选");
        } else {
            mall_all_cb.setChecked(false);
            mall_all_cb.setText("全选");
        }

    }

    @Override
    protected void onDestroy() {
        // The unregister call below pairs with the one in initContentView, so the finished
        // activity stops receiving events.
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);

    }
}
