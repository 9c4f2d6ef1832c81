/*
 * Shows a category page. It reads an "id" extra and fetches that category's subcategories over
 * HTTP, then builds one OilGoodsFragment per subcategory in a ViewPager tied to a TabLayout. A
 * full-screen popup of four sort options opens just below the tabs. Picking an option highlights
 * it and calls reSetData on every fragment with a sort field and a direction. initFindView reads
 * views from popView, which initContentView inflates, so that call must come first; a single
 * AllListener handles most clicks by view id.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.VPFragmentAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.bean.HomeMarkBean;
import com.meldarel.fragments.OilGoodsFragment;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OilActivity extends BaseActivity {

    /**
     * titlebar
     */
    private ImageView oil_title_back;
    private TextView oil_tv_title_search;
    /**
     * Two toggle views, of which only one is visible at a time: the up view shows while the popup
     * is open and the down view shows while it is closed.
     */
    private RelativeLayout rl_moreOrder_up;
    private RelativeLayout rl_moreOrder_down;
    /**
     * Shown when the category request fails and hidden when it succeeds; tapping iv_error inside
     * it sends the request again.
     */
    private LinearLayout ll_error;
    private ImageView iv_error;

    /**
     * 切换表提头
     */
    private TabLayout oil_tablayout;
    private ViewPager oil_viewPager;

    /**
     * viewpager加载的数据
     */
    private String[] titles;
    /**
     * Stays null until the first successful response builds the pager, which is why endChoice
     * checks it before looping.
     */
    private List<Fragment> fragmentList;
    private OilGoodsFragment oilGoodsFragment;
    private VPFragmentAdapter vAdapter;

    /**
     * PopWindow的控件
     */
    private PopupWindow popupWindow;
    private View popView;
    private TextView tv_order_saleMach;
    private TextView tv_order_price_to_up;
    private TextView tv_order_price_to_down;
    private TextView tv_order_opinion;
    private RelativeLayout rl_saleMach_choose;
    private RelativeLayout rl_price_to_up_choose;
    private RelativeLayout rl_price_to_down_choose;
    private RelativeLayout rl_opinion_choose;
    /**
     * Parallel lists in the same order (sales, price up, price down, opinion), so index i in one
     * matches index i in the other; setPopLeftTextColor and choosePopPosition rely on that order.
     */
    private List<TextView> textViews;
    private List<RelativeLayout> relativeLayouts;
    private LinearLayout ll_top;

    /**
     * One shared instance that handles clicks for the title bar, the toggles, the retry image and
     * the four popup options.
     */
    private AllListener listener = new AllListener();
    /**
     * The category id from the launching intent, sent as the "id" query parameter.
     */
    private String mark_gc_id;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oil_layout);
        // Inflated with no parent so it can later become the PopupWindow's content; initFindView
        // looks up the popup's child views from it.
        popView = LayoutInflater.from(this).inflate(R.layout.oil_popwindow_layout, null);
    }

    @Override
    public void initFindView() {
        ll_top = (LinearLayout) popView.findViewById(R.id.ll_top);
        oil_tablayout = (TabLayout) findViewById(R.id.oil_tablayout);
        oil_viewPager = (ViewPager) findViewById(R.id.oil_viewPager);
        oil_title_back = (ImageView) findViewById(R.id.oil_title_back);
        oil_tv_title_search = (TextView) findViewById(R.id.oil_tv_title_search);
        rl_moreOrder_up = (RelativeLayout) findViewById(R.id.rl_moreOrder_up);
        rl_moreOrder_down = (RelativeLayout) findViewById(R.id.rl_moreOrder_down);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        iv_error = (ImageView) findViewById(R.id.iv_error);

        //四条成为点击事件，pop弹出的项
        textViews = new ArrayList<>();
        relativeLayouts = new ArrayList<>();

        tv_order_saleMach = (TextView) popView.findViewById(R.id.tv_order_saleMach);
        tv_order_price_to_up = (TextView) popView.findViewById(R.id.tv_order_price_to_up);
        tv_order_price_to_down = (TextView) popView.findViewById(R.id.tv_order_price_to_down);
        tv_order_opinion = (TextView) popView.findViewById(R.id.tv_order_opinion);
        Collections.addAll(textViews, tv_order_saleMach, tv_order_price_to_up, tv_order_price_to_down, tv_order_opinion);

        rl_saleMach_choose = (RelativeLayout) popView.findViewById(R.id.rl_saleMach_choose);
        rl_price_to_up_choose = (RelativeLayout) popView.findViewById(R.id.rl_price_to_up_choose);
        rl_price_to_down_choose = (RelativeLayout) popView.findViewById(R.id.rl_price_to_down_choose);
        rl_opinion_choose = (RelativeLayout) popView.findViewById(R.id.rl_opinion_choose);
        Collections.addAll(relativeLayouts, rl_saleMach_choose, rl_price_to_up_choose, rl_price_to_down_choose, rl_opinion_choose);

    }

    @Override
    public void achieveProgress() {
        setTitleColorStatue(R.color.app_main_orange);

        // If the extra is missing or empty, listeners, tab styling, the popup and the request are
        // all skipped, so none of the title-bar views react to taps.
        mark_gc_id = getIntent().getStringExtra("id");
        if (!StringUtils.isEmpty(mark_gc_id)) {
            setAllListener();
            setTabLayout();
            initPopWindow();
            initDownLoadData();
        }
    }

    /**
     * 顶部tablayout加载的数据
     */
    private void initDownLoadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mark_gc_id);
        HttpHelper.get(Urls.CATEGORY, params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                // A failed request turns off the dropdown toggle; a later success turns it back on
                // and hides the error view before parsing.
                if (!rl_moreOrder_down.isClickable()) {
                    rl_moreOrder_down.setClickable(true);
                }
                ll_error.setVisibility(View.GONE);
                jsonSuccessData(result);
            }

            @Override
            public void onFailure(Exception e) {
                // The dropdown stays unclickable until a retry through iv_error succeeds.
                ll_error.setVisibility(View.VISIBLE);
                rl_moreOrder_down.setClickable(false);
            }
        });
    }


    /**
     * 数据处理
     *
     * @param response
     */
    private void jsonSuccessData(String response) {
        // Only a "code" of "200" is processed; any other code is ignored. A parse error, such as a
        // missing "data" array, is printed and leaves the current pager as it is.
        if (!StringUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if ("200".equals(json.optString("code"))) {
                    JSONArray jsonArray = json.getJSONArray("data");

                    List<HomeMarkBean> needDatas = new ArrayList<>();
                    int len = jsonArray.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject item = jsonArray.optJSONObject(i);

                        HomeMarkBean bean = new HomeMarkBean();
                        bean.parse(item);
                        needDatas.add(bean);
                    }
                    //刷新viewpager
                    initOilViewPager(needDatas);
                    needDatas.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加监听事件
     */
    private void setAllListener() {
        oil_title_back.setOnClickListener(listener);
        oil_tv_title_search.setOnClickListener(listener);
        rl_moreOrder_up.setOnClickListener(listener);
        rl_moreOrder_down.setOnClickListener(listener);
        iv_error.setOnClickListener(listener);
        //空隙点击消失
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Assumes both lists hold the same number of entries; each holds four.
        int len = textViews.size();
        for (int i = 0; i < len; i++) {
            textViews.get(i).setOnClickListener(listener);
            relativeLayouts.get(i).setOnClickListener(listener);
        }

    }


    class AllListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.oil_title_back:
                    finish();
                    break;
                case R.id.oil_tv_title_search:
                    Intent intent = new Intent(OilActivity.this, SearchActivity.class);
                    startActivity(intent);
                    break;
                //点击向上拉隐藏，显示向下拉
                case R.id.rl_moreOrder_up:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    rl_moreOrder_up.setVisibility(View.GONE);
                    rl_moreOrder_down.setVisibility(View.VISIBLE);
                    break;
                case R.id.rl_moreOrder_down:
                    showPopuWindow();
                    break;
                // Retry sends the whole request again; on success a new adapter and a new set of
                // fragments replace the old ones.
                case R.id.iv_error:
                    initDownLoadData();
                    break;
                //TextView点击
                case R.id.tv_order_saleMach:
                    setPopLeftTextColor(0);
                    break;
                case R.id.tv_order_price_to_up:
                    setPopLeftTextColor(1);
                    break;
                case R.id.tv_order_price_to_down:
                    setPopLeftTextColor(2);
                    break;
                case R.id.tv_order_opinion:
                    setPopLeftTextColor(3);
                    break;
            }
        }

    }

    /**
     * 加载顶部的tablayout
     *
     * @param beanList
     */
    private void initOilViewPager(List<HomeMarkBean> beanList) {
        // Each page's fragment gets the subcategory id and its index as a string; for example, the
        // third subcategory gets "position" = "2".
        if (beanList != null) {
            titles = new String[beanList.size()];
            fragmentList = new ArrayList<>();

            Log.i("sdfsdgfdas", beanList.toString());

            int len = titles.length;
            for (int i = 0; i < len; i++) {
                titles[i] = beanList.get(i).getTitle();
                oilGoodsFragment = new OilGoodsFragment();

                Bundle bundle = new Bundle();
                bundle.putString("id", beanList.get(i).getId());
                bundle.putString("position", i + "");
                oilGoodsFragment.setArguments(bundle);

                fragmentList.add(oilGoodsFragment);
            }

            vAdapter = new VPFragmentAdapter(getSupportFragmentManager(), fragmentList, titles);
            oil_viewPager.setAdapter(vAdapter);
            oil_tablayout.setupWithViewPager(oil_viewPager);
            // Setting the limit to the page count keeps every created page alive instead of
            // destroying it when the user swipes away.
            oil_viewPager.setOffscreenPageLimit(titles.length);
        }
    }

    /**
     * 初始化tablayout
     */
    private void setTabLayout() {
        // The indicator and the selected tab text share the same orange, while unselected tabs are
        // black; scrollable mode lets many subcategories fit in one row.
        oil_tablayout.setSelectedTabIndicatorColor(Color.rgb(255, 50, 3));
        oil_tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        oil_tablayout.setTabTextColors(Color.BLACK, Color.rgb(255, 50, 3));
    }

    /**
     * 初始化订单样式
     */
    private void initPopWindow() {
        // MATCH_PARENT in both directions makes the popup cover the screen; its background is
        // translucent black, and the drawable's alpha is then set to 170 of 255.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setTouchable(true);
        // Outside touches do not close the popup; it closes through ll_top or through the up
        // toggle.
        popupWindow.setOutsideTouchable(false);
        popupWindow.getBackground().setAlpha(170);
        // Runs however the popup is closed, so the toggles always return to the closed state.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rl_moreOrder_up.setVisibility(View.GONE);
                rl_moreOrder_down.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 向下拉显示订单样式
     */
    private void showPopuWindow() {
        // Below API 24 the popup is anchored as a dropdown under the tabs. From N on, its top is
        // computed as the tabs' screen y plus their height; for example, tabs at y=200 with height
        // 120 put the popup at y=320.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(oil_tablayout);
        } else {
            int[] location = new int[2];
            oil_tablayout.getLocationOnScreen(location);
            popupWindow.showAtLocation(oil_tablayout, Gravity.NO_GRAVITY, 0, location[1] + oil_tablayout.getHeight());
        }
        //点击向下拉隐藏，显示向上拉
        rl_moreOrder_up.setVisibility(View.VISIBLE);
        rl_moreOrder_down.setVisibility(View.GONE);
    }


    /**
     * TextView的点击效果
     */
    private void setPopLeftTextColor(int position) {
        // For example, position 2 turns option 2 orange and shows its marker, while options 0, 1
        // and 3 turn gray and hide their markers.
        int len = textViews.size();
        for (int i = 0; i < len; i++) {
            if (position == i) {
                TextView textView = textViews.get(i);
                RelativeLayout relativeLayout = relativeLayouts.get(i);
                // A null pair is skipped and left unchanged, and the loop carries on.
                if (textView != null && relativeLayout != null) {
                    //激活状态
                    textView.setTextColor(Color.rgb(252, 92, 23));
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                TextView textView = textViews.get(i);
                RelativeLayout relativeLayout = relativeLayouts.get(i);
                if (textView != null && relativeLayout != null) {
                    //非激活状态
                    textView.setTextColor(Color.rgb(57, 57, 57));
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        }
        //按所选项排序
        choosePopPosition(position);
    }

    /**
     * 将点击后的值传到fragment
     *
     * @param position
     */
    private void choosePopPosition(int position) {
        // Maps the index to a sort field and direction: 0 gives sales "1", 1 gives price "1", 2
        // gives price "0" and 3 gives visit "1". Any other value does nothing.
        switch (position) {
            case 0:
                endChoice("sales", "1");
                break;
            case 1:
                endChoice("price", "1");
                break;
            case 2:
                endChoice("price", "0");
                break;
            case 3:
                endChoice("visit", "1");
                break;
        }
    }

    /**
     * 把排序条件传给所有fragment
     *
     * @param sortType
     * @param choose
     */
    private void endChoice(String sortType, String choose) {
        //数据尚未加载时没有fragment
        if (fragmentList == null) {
            return;
        }
        int len = fragmentList.size();
        // Every page receives the same sort, so switching tabs shows lists ordered the same way;
        // each entry is cast because the list is typed as Fragment.
        for (int i = 0; i < len; i++) {
            ((OilGoodsFragment) fragmentList.get(i)).reSetData(sortType,choose,false);
        }
    }

}
