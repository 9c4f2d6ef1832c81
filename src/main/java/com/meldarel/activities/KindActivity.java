/*
 * Shows a category browser: a side list of category names, and beside it either a recommended list
 * or a grid of the chosen category's subcategories. Tapping an item opens KindMarkJumpActivity.
 * initFindView creates the empty lists and the grid adapter, and setData binds the other adapters
 * to those same list objects and wires the clicks. initDownLoad then fills every list from one
 * CATEGORY response and notifies the adapters. Entry 0 of selectDatas is the recommend label, and
 * entry i above 0 maps to datas.get(i - 1), an offset that ties the click handler to the parsing
 * order.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.SelectRecAdapter;
import com.meldarel.adapter.ShowRecAdapter;
import com.meldarel.adapter.ShowRecContextAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.bean.CommodityBean;
import com.meldarel.bean.ShopCommodityBean;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KindActivity extends BaseActivity {
    //创建KindActivity页面中的控件
    private TextView kind_tv_title_search;
    private ImageView iv_back;
    private RecyclerView selectRec;
    private RecyclerView showRec;

    //创建一些变量
    private ArrayList<ShopCommodityBean> datas;
    /**
     * Subcategories of the selected category shown in the grid; the list is cleared and refilled
     * in place, so gridAdapter keeps working on the same object.
     */
    private ArrayList<CommodityBean> otherData;
    /**
     * Items from the "recommend" array, shown in showRec.
     */
    private ArrayList<ShopCommodityBean> recommendDatas;
    private AllListener mAllListener = new AllListener();
    /**
     * Labels for the side list, filled in the same order as datas but shifted by one.
     */
    private ArrayList<String> selectDatas;
    private SelectRecAdapter selectRecAdapter;
    private ShowRecAdapter rcShowAdapter;
    private GridView showGridView;
    private ShowRecContextAdapter gridAdapter;

    //创建KindActivity的页面
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kind_layout);
    }

    //获取页面中的控件
    @Override
    public void initFindView() {
        kind_tv_title_search = (TextView) findViewById(R.id.kind_tv_title_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        selectRec = (RecyclerView) findViewById(R.id.selectList);
        showRec = (RecyclerView) findViewById(R.id.commodityListc);
        showGridView = (GridView) findViewById(R.id.showGridView);

        // The grid adapter is built here, not in setData, because setData registers a click
        // listener on it and needs it to exist already.
        otherData = new ArrayList<>();
        gridAdapter = new ShowRecContextAdapter(getApplicationContext(), otherData);
        showGridView.setAdapter(gridAdapter);

        recommendDatas = new ArrayList<>();
        datas = new ArrayList<>();
        selectDatas = new ArrayList<>();
    }

    //设置需要第一次所做的工作
    @Override
    public void achieveProgress() {
        addAllListener();
        setData();
        initDownLoad();
    }

    //为控件创建相对应的Adapter方法
    private void setData() {

        LinearLayoutManager selectLayoutManager = new LinearLayoutManager(getApplicationContext());
        selectLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selectRec.setLayoutManager(selectLayoutManager);
        selectRecAdapter = new SelectRecAdapter(selectDatas, getApplicationContext());
        selectRec.setAdapter(selectRecAdapter);
        selectRec.setItemAnimator(new DefaultItemAnimator());


        LinearLayoutManager showLayoutManager = new LinearLayoutManager(getApplicationContext());
        selectLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        showRec.setLayoutManager(showLayoutManager);
        rcShowAdapter = new ShowRecAdapter(getApplicationContext(), recommendDatas);
        // Taps in the recommended list and in the grid both go to toDetitels with the tapped
        // CommodityBean.
        rcShowAdapter.setOnClickListener(new ShowRecAdapter.OnCliceListener() {
            @Override
            public void onClice(CommodityBean bean, int position) {
                toDetitels(bean, position);
            }
        });

        gridAdapter.setOnClickListener(new ShowRecContextAdapter.OnCliceListener() {
            @Override
            public void onClice(CommodityBean bean, int position) {
                toDetitels(bean, position);
            }
        });

        showRec.setAdapter(rcShowAdapter);

        selectRecAdapter.setOnItemClickListener(new SelectRecAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String string) {

                // Position 0 shows the recommended list and hides the grid; any other position
                // does the reverse.
                if(position==0){
                    showRec.setVisibility(View.VISIBLE);
                    showGridView.setVisibility(View.GONE);
                }else {
                    showRec.setVisibility(View.GONE);
                    showGridView.setVisibility(View.VISIBLE);
                }

                // For example, tapping position 2 loads datas.get(1).seconds, the second category
                // from "data", into the grid.
                if (position != 0) {
                    ShopCommodityBean shopCommodityBean = datas.get(position - 1);
                    otherData.clear();
                    otherData.addAll(shopCommodityBean.seconds);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });
    }
     /**
      * Opens the listing screen with the item's id and title, and marks the caller with the
      * "kindAc" value under whichKindOrStore.
      */
     private void toDetitels(CommodityBean bean,int position){

         Intent intent = new Intent(getApplicationContext(), KindMarkJumpActivity.class);
         intent.putExtra("id",bean.id);
         intent.putExtra("name",bean.title);
         intent.putExtra("whichKindOrStore","kindAc");
         startActivity(intent);

     }
    //为控件设置相关数据
    private void initDownLoad() {
        // The dialog shown here is closed in every outcome: after parsing, on JSONException and in
        // onFailure.
        showProgressDialog("加载中");
        HttpHelper.getAsync(Urls.CATEGORY,new HashMap<String,String>(),new OkHttpClientManager.OnResultListener(){

            @Override
            public void onSuccess(String result) {
                LogUtils.e("=============>"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    //解析为你推荐，有RecyclerView来展示
                    JSONArray jsonArray = jsonObjectData.optJSONArray("recommend");

                    // The recommend label is added before any category name, which creates the
                    // one-place offset the click handler subtracts.
                    selectDatas.add("为您推荐");
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        ShopCommodityBean shopCommodityBean = new ShopCommodityBean();
                        shopCommodityBean.parse(jsonObject1);
                        recommendDatas.add(shopCommodityBean);

                    }
                    JSONArray jsonArray02 = jsonObjectData.optJSONArray("data");
                    for (int i = 0, length = jsonArray02.length(); i < length; i++) {
                        JSONObject jsonObject1 = jsonArray02.optJSONObject(i);
                        ShopCommodityBean shopCommodityBean = new ShopCommodityBean();
                        shopCommodityBean.parse(jsonObject1);
                        datas.add(shopCommodityBean);
                        selectDatas.add(shopCommodityBean.first_name);
                    }
                    // The adapters are notified only after both loops, so they redraw once with
                    // complete lists.
                    selectRecAdapter.notifyDataSetChanged();
                    rcShowAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                dialog.dismiss();
            }
        });

    }

    //为页面中的相关控件设置监听事件
    private void addAllListener() {
        iv_back.setOnClickListener(mAllListener);
        kind_tv_title_search.setOnClickListener(mAllListener);
    }

    //创建相关的监听事件去处理逻辑关系
    class AllListener implements View.OnClickListener {
        //实现视图的单击点击事件
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.iv_back:
                    //退出当前Activity
                    finish();
                    break;
                // The search screen replaces this one: finish removes it from the back stack, so
                // Back does not return here.
                case R.id.kind_tv_title_search:
                    //跳转到SearchActivity的页面
                    openActivity(SearchActivity.class);
                    finish();
                    break;

            }
        }
    }
}
