/*
 * Shows a paged product grid with a banner and a three-way sort bar in its header, fed from the
 * hot-recommend endpoint. initListData sends the current sort, page and sort_rule. jsonData fills
 * the banner, sets totalPage, and either replaces or appends to datas, which the ChoiceGridAdapter
 * reads directly. The first fetch waits until the page becomes visible; later fetches come from
 * the sort bar, from a pull-down (page 1) and from a pull-up (next page), all routed through the
 * shared AllListener. key, order, page and isRefresh must be set before each initListData call,
 * since they are read when the request is built and when the reply arrives.
 */
package com.meldarel.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.adapter.ChoiceGridAdapter;
import com.meldarel.base.BaseFragment;
import com.meldarel.bean.BannerBean;
import com.meldarel.bean.GoodListBean;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title:热门推荐
 * @Package com.meldarel.fragments
 */

public class HotFragment extends BaseFragment {

    private TextView tv_title,tv_back;
    private View curView,headView;
    private ChoiceGridAdapter mAdapter;
    private PullToRefreshGridView near_gridView;
    /**
     * Backs mAdapter directly; refilled in place by jsonData and indexed by onItemClick.
     */
    private List<GoodListBean> datas=new ArrayList<GoodListBean>();
    private LinearLayout ll_order_lines;
    private RelativeLayout rl_zonghe,rl_xiaoliang,rl_jiage;
    private TextView tv_zonghe,tv_xiaoliang,tv_jiage;
    private List<TextView>textViews;
    private ImageView iv_xiangliang_order,iv_price_order;
    /**
     * Clicks on the sales or price header since another header was chosen. An odd count sends
     * sort_rule 1, an even count 0.
     */
    private int clickXiliangNum=0;
    private int clickJiageNum=0;
    public static HotFragment instance=null;
    private AllListener mAllListener=new AllListener();


    /**
     * Sort field sent as sort: sales, price or visit. The first request uses sales with order 1.
     */
    private String key="sales";
    private String order="1";
    /**
     * Page to request, starting at 1. totalPage holds the page count from the last reply and
     * bounds footer loads.
     */
    private int page=1;
    private int totalPage=1;
    /**
     * Stays true until a reply arrives, so each time the page becomes visible before then,
     * setUserVisibleHint starts a load.
     */
    private boolean isFirst=true;
    /**
     * True when the next reply should replace datas (sort change or pull-down), false when it
     * should be appended (pull-up).
     */
    private boolean isRefresh=true;

    private Banner banner;
    private List<BannerBean>images;

    /**
     * Every call after the first returns the same instance until it is destroyed, so state such as
     * page, key and datas carries over.
     */
    public static HotFragment newInstance() {

        if(instance==null) {
            instance = new HotFragment();
        }
        return instance;
    }

    /**
     * The screen that showed this fragment is gone with it, so the next newInstance makes a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        curView=inflater.inflate(R.layout.fragment_hot_layout,null);
        // The header is inflated separately and added to the grid in initFindView, so the banner
        // and the sort bar scroll away with the items.
        headView=inflater.inflate(R.layout.banner_layout,null);

        return curView;
    }

    @Override
    public void initFindView(View view) {

        images=new ArrayList<>();

        tv_title= (TextView) curView.findViewById(R.id.tv_title);
        banner= (Banner) headView.findViewById(R.id.banner);
        CommonUtils.setCommonViewSize(banner,2.3f,true);

        near_gridView= (PullToRefreshGridView) curView.findViewById(R.id.near_gridView);
        RefreshUtils.setPullOptions(near_gridView,true);

        near_gridView.addHeadView(headView);

        ll_order_lines= (LinearLayout) headView.findViewById(R.id.ll_order_lines);
        ll_order_lines.setVisibility(View.VISIBLE);

        tv_back= (TextView) curView.findViewById(R.id.tv_back);

        rl_zonghe= (RelativeLayout) headView.findViewById(R.id.rl_zonghe);
        rl_xiaoliang= (RelativeLayout) headView.findViewById(R.id.rl_xiaoliang);
        rl_jiage= (RelativeLayout) headView.findViewById(R.id.rl_jiage);
        iv_xiangliang_order= (ImageView) headView.findViewById(R.id.iv_xiangliang_order);
        iv_price_order= (ImageView) headView.findViewById(R.id.iv_price_order);

        tv_zonghe= (TextView) headView.findViewById(R.id.tv_zonghe);
        tv_xiaoliang= (TextView) headView.findViewById(R.id.tv_xiaoliang);
        tv_jiage= (TextView) headView.findViewById(R.id.tv_jiage);
        ll_order_lines= (LinearLayout) headView.findViewById(R.id.ll_order_lines);

        textViews=new ArrayList<>();
        // This order fixes the indexes changeTextCorlor uses: 0 tv_zonghe, 1 tv_xiaoliang, 2
        // tv_jiage.
        Collections.addAll(textViews,tv_zonghe,tv_xiaoliang,tv_jiage);



        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void achieveProgress() {

        setAllListener();
        initAdapter();

    }

    private void setAllListener() {

        near_gridView.setOnItemClickListener(mAllListener);

        rl_zonghe.setOnClickListener(mAllListener);
        rl_xiaoliang.setOnClickListener(mAllListener);
        rl_jiage.setOnClickListener(mAllListener);
        tv_back.setOnClickListener(mAllListener);

        near_gridView.setOnRefreshListener(mAllListener);

        near_gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The back-to-top button appears only once the first visible position, header
                // positions included, is 4 or more. It hides again when the grid scrolls back
                // above that.
                if(firstVisibleItem >= 4){
                    tv_back.setVisibility(View.VISIBLE);
                }else{
                    tv_back.setVisibility(View.GONE);
                }

            }
        });

    }

    private void initAdapter() {

        // The adapter gets the datas list itself, so later changes only need notifyDataSetChanged.
        mAdapter=new ChoiceGridAdapter(getActivity(),datas);
        near_gridView.setAdapter(mAdapter);
    }

    private void initListData() {

        showProgressDialog("加载中");
        HashMap<String ,String>params=new HashMap<>();
        params.put("sort",key);
        params.put("page",page+"");
        params.put("sort_rule",order);

        HttpHelper.getAsync(Urls.HOT_RECOMMEND, params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String t) {
                // Cleared before parsing, so even a reply that fails to parse stops the automatic
                // load on later visibility changes. A failed request leaves it true, so the load
                // is tried again next time.
                isFirst=false;
                jsonData(t);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed footer page is asked for again by the next footer pull.
                if(!isRefresh){
                    page--;
                }
                dismissProgressDialog();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        near_gridView.onRefreshComplete();
                    }
                },100);
            }
        });

    }

    private void jsonData(String t) {

        if(!TextUtils.isEmpty(t)){
            try {
                JSONObject json=new JSONObject(t);
                JSONObject json1=json.optJSONObject("data");
                JSONObject list=json1.optJSONObject("list");
                // Paging reads only list._meta.pageCount. A missing data, list, _meta, carousel or
                // items object throws and ends in the catch block.
                totalPage=list.optJSONObject("_meta").optInt("pageCount");

                JSONArray bannerPart=json1.optJSONArray("carousel");
                List<BannerBean>needBeanDatas=new ArrayList<>();
                List<String>endDatas=new ArrayList<>();
                for (int i = 0, len = bannerPart.length(); i < len; i++) {
                    JSONObject bannerPartJson = bannerPart.optJSONObject(i);
                    BannerBean bean=new BannerBean();
                    bean.setImages(bannerPartJson.optString("images"));
                    bean.setId(bannerPartJson.optString("id"));
                    bean.setStore_id(bannerPartJson.optString("store_id"));
                    bean.setUrl(i+"不该"+"");
                    needBeanDatas.add(bean);

                    endDatas.add(bean.getImages());
                }
                // The stored banner beans are replaced only when the reply has some. The banner
                // view below is given the image list even when it is empty.
                if(needBeanDatas.size()!=0){
                    if(images.size()!=0){
                        images.clear();
                    }
                    images.addAll(needBeanDatas);
                }

                CommonUtils.addBanner(banner,endDatas);

                JSONArray array=list.optJSONArray("items");
                List<GoodListBean>needDatas=new ArrayList<>();
                for (int i = 0,len=array.length(); i < len; i++) {
                    JSONObject endJson = array.optJSONObject(i);
                    GoodListBean goodListBean = new GoodListBean();
                    goodListBean.parse(endJson);
                    needDatas.add(goodListBean);

                }
                // Example: a pull-up to page 2 with isRefresh false appends page 2's items after
                // page 1's. A sort click sets isRefresh true and page 1, so the old items are
                // dropped first.
                if(isRefresh){
                    datas.clear();
                }
                datas.addAll(needDatas);

                mAdapter.notifyDataSetChanged();
                dismissProgressDialog();
                near_gridView.onRefreshComplete();

                // The sort bar is shown only while there are items to sort.
                if(datas.size()!=0){
                    ll_order_lines.setVisibility(View.VISIBLE);
                }else{
                    ll_order_lines.setVisibility(View.GONE);
                }

            }catch (Exception e){
                // A parsing error is shown as a toast and still closes the dialog and the refresh
                // indicator, so the grid is not left loading.
                ToastUtils.showToast("KindMarkJumpAc error:"+e.toString());
                e.printStackTrace();
                dismissProgressDialog();
                near_gridView.onRefreshComplete();
            }
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // The first load starts here rather than in achieveProgress, so a page that is never
            // seen makes no request.
            if(isFirst){
                initListData();
            }
        }
    }

    /**
     * Colors the header at position red and the others black; a null entry is skipped.
     */
    private void changeTextCorlor(int position) {

        for(int i=0;i<textViews.size();i++){

            TextView t=textViews.get(i);
            if(t!=null){
                if(position==i){
                    t.setTextColor(Color.parseColor("#ff0000"));
                }else{
                    t.setTextColor(Color.parseColor("#000000"));
                }
            }
        }


    }

    private void setZongheOrder() {

        changeTextCorlor(0);
        // Resetting both counters means the next sales or price click gives an odd count and
        // starts with sort_rule 1.
        clickJiageNum=0;
        clickXiliangNum=0;
        iv_price_order.setImageResource(R.mipmap.click_all_black);
        iv_xiangliang_order.setImageResource(R.mipmap.click_all_black);
        key="visit";
        order="1";
        initListData();

    }

    private void setXiaoLiangOrder() {
        changeTextCorlor(1);

        clickJiageNum=0;
        clickXiliangNum=clickXiliangNum+1;
        iv_price_order.setImageResource(R.mipmap.click_all_black);

        // Example: the first sales click makes clickXiliangNum 1, which is odd, giving sort_rule 1
        // and the red-top icon. The second click makes it 2, which is even, giving sort_rule 0 and
        // the red-bottom icon.
        if(clickXiliangNum%2!=0){
            iv_xiangliang_order.setImageResource(R.mipmap.top_red_bottom_black);
            key="sales";
            order="1";
            initListData();
        }else{
            iv_xiangliang_order.setImageResource(R.mipmap.top_black_bottom_red);
            key="sales";
            order="0";
            initListData();
        }

    }
    private void setPriceOrder() {
        changeTextCorlor(2);

        // Choosing price resets the sales count, so returning to sales starts again at sort_rule
        // 1; setXiaoLiangOrder does the same for price.
        clickXiliangNum=0;
        clickJiageNum=clickJiageNum+1;
        iv_xiangliang_order.setImageResource(R.mipmap.click_all_black);

        if(clickJiageNum%2!=0){
            iv_price_order.setImageResource(R.mipmap.top_red_bottom_black);
            key="price";
            order="1";
            initListData();
        }else{
            iv_price_order.setImageResource(R.mipmap.top_black_bottom_red);
            key="price";
            order="0";
            initListData();
        }

    }


    class AllListener implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<GridView>, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_zonghe:
                    // Each sort click starts over at page 1 and replaces the grid, and these
                    // values are set before the order method fetches.
                    isRefresh=true;
                    page=1;
                    setZongheOrder();
                    break;
                case R.id.rl_xiaoliang:
                    isRefresh=true;
                    page=1;
                    setXiaoLiangOrder();
                    break;
                case R.id.rl_jiage:
                    isRefresh=true;
                    page=1;
                    setPriceOrder();
                    break;
                case R.id.tv_back:
                    near_gridView.getMyGridView().setSelection(0);
                    break;

            }
        }

        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            // A pull-down reloads page 1 and replaces the grid; a pull-up asks for the next page
            // and appends it.
            if(near_gridView.isShownHeader()){
                isRefresh=true;
                page=1;
                initListData();
            } else if(near_gridView.isShownFooter()){
                page++;
                isRefresh=false;
                // Example: totalPage 3 and page 3. A pull-up makes page 4, which is past 3, so a
                // toast is shown, page goes back to 3, and the indicator closes after 200 ms
                // without a request.
                if(totalPage<page){
                    ToastUtils.showToast(getActivity().getApplicationContext(),"没有更多数据了哦");
                    page--;
                    App.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            near_gridView.onRefreshComplete();
                        }
                    },200);
                }else{
                    initListData();
                }
            }

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(getActivity(),GoodsDetailsActivity.class);
            // The first two grid positions are treated as the header, so position-2 gives the
            // index into datas.
            intent.putExtra("id",datas.get(position-2).getId());
            intent.putExtra("store_id",datas.get(position-2).getStore_id());
            startActivity(intent);
        }
    }

}
