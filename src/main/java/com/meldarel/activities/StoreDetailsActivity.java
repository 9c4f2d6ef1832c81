/*
 * Shows one store's detail page. The store id comes from the launching intent. When the id is
 * present, the activity wires its listeners, binds the hot-goods adapter to the shared `datas`
 * list, and requests the store details asynchronously. `jsonStoreData` fills the header, rating
 * stars, address, banner, follow icon and goods list from that response. It also stores the phone,
 * coordinates, name and follow status in fields that the click handlers in `AllListener` read
 * later. `achieveProgress` uses the views that `initFindView` looked up, so those lookups must
 * come first.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.adapter.StoreDetailsListAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.bean.StoreHotGoodBean;
import com.meldarel.sql.CityDBManager;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.view.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreDetailsActivity extends BaseActivity {

    private ImageView iv_store_back;
    private PullToRefreshScrollView store_scrollView;
    private TextView tv_store_name;
    private TextView tv_store_address;
    private TextView tv_score;
    private TextView tv_buyNum;
    private ImageView iv_store_collection;
    private NoScrollListView store_listView;
    /**
     * A single listener instance serves view clicks, pull-to-refresh and list item taps; `onClick`
     * dispatches by view id.
     */
    private AllListener mAllListener = new AllListener();
    private boolean isLogin=false;
    private boolean isCollection=false;
    private String mNeedId;
    /**
     * Shared with the adapter: each load replaces its contents in place and then calls
     * `notifyDataSetChanged`, so the adapter keeps the same list reference.
     */
    private List<StoreHotGoodBean> datas=new ArrayList<>();
    private StoreDetailsListAdapter mListAdapter;
    private List<String> mBannerImges;
    private ImageView iv_store_callPhone;
    private TextView tv_phone_num;
    /**
     * Placeholder value; the call-phone click compares against this same literal to decide whether
     * a number is known.
     */
    private String phoneNum = "未录入";
    /**
     * Holds the raw follow status from the response; after a successful follow request `guanzhu`
     * toggles it between "1" and null.
     */
    private String collect_status;
    private RelativeLayout rl_daijinquan;
    private ImageView iv_store_location;
    /**
     * Latitude, longitude and name stay empty strings until a details response has been parsed,
     * and they are passed to the map as they stand.
     */
    private String lat="";
    private String lon="";
    private String storeName="";
    private Button btn_showAll;
    private TextView tv_no_goods;
    private Banner banner;
    private LinearLayout ll_pingfen;
    private List<ImageView> starList;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_details);

    }

    @Override
    public void initFindView() {
        rl_daijinquan = (RelativeLayout) findViewById(R.id.rl_daijinquan);
        tv_no_goods = (TextView) findViewById(R.id.tv_no_goods);
        btn_showAll = (Button) findViewById(R.id.btn_showAll);
        ll_pingfen = (LinearLayout) findViewById(R.id.ll_pingfen);
        starList = new ArrayList<>();
        // Takes the first five children of the rating layout in order, so that layout must hold
        // five `ImageView` children or the cast or later `setImageResource` calls fail.
        for (int i = 0; i < 5; i++) {
            starList.add((ImageView) ll_pingfen.getChildAt(i));
        }
        iv_store_callPhone = (ImageView) findViewById(R.id.iv_store_callPhone);
        banner = (Banner) findViewById(R.id.banner);
        CommonUtils.setCommonViewSize(banner,1.6f,true);
        iv_store_back = (ImageView) findViewById(R.id.iv_store_back);
        store_scrollView = (PullToRefreshScrollView) findViewById(R.id.store_scrollView);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_buyNum = (TextView) findViewById(R.id.tv_buyNum);
        store_listView = (NoScrollListView) findViewById(R.id.store_listView);
        iv_store_collection = (ImageView) findViewById(R.id.iv_store_collection);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        iv_store_location = (ImageView) findViewById(R.id.iv_store_location);

    }

    @Override
    public void achieveProgress() {
        RefreshUtils.setPullOptions(store_scrollView, false);
        isLogin = CommonUtils.judgeIsLogin();
        mNeedId = initStoreId();
        // A null or empty id skips listeners, adapter and network, so nothing on the page is
        // clickable except what the layout does itself.
        if (!TextUtils.isEmpty(mNeedId)) {
            addAllListener();
            bindAllAdapter();
            initDownLoadData();
        } else {
            ToastUtils.showToast(getApplicationContext(), "店铺不存在");
            List<Integer> images = new ArrayList<>();
            // With no store, the banner shows a single local drawable instead of remote cover
            // images.
            Collections.addAll(images, R.mipmap.empty);
            CommonUtils.addBanner(banner, images);
        }
    }

    private void bindAllAdapter() {
        mListAdapter = new StoreDetailsListAdapter(this, datas);
        store_listView.setAdapter(mListAdapter);

    }

    /**
     * The store id goes both into the URL through `String.format` and into the query parameters.
     * Success leaves dismissing the dialog and ending the refresh to `jsonStoreData`. On failure
     * the dialog closes at once and the pull refresh is completed 200 ms later on the app handler.
     */
    private void initDownLoadData() {
        showProgressDialog("加载中");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mNeedId);
        HttpHelper.getAsync(String.format(Urls.STORE_DETAILS, mNeedId), params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                jsonStoreData(result);
            }

            @Override
            public void onFailure(Exception e) {
                dismissProgressDialog();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        store_scrollView.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    /**
     * Lights the first `showNum` stars and greys the rest, e.g. 3 gives stars 0–2 yellow and 3–4
     * grey. Values of 5 or more light all five, and 0 or less light none.
     */
    private void changeStarNum(int showNum) {
        int len = starList.size();
        for (int i = 0; i < len; i++) {
            ImageView imageView = starList.get(i);
            if(i<showNum){
                imageView.setImageResource(R.mipmap.near_item_start_yellow);
            }else{
                imageView.setImageResource(R.mipmap.near_item_start_grey);
            }

        }
    }

    /**
     * Fills the page from the details response. An empty result does nothing. Any exception, such
     * as a missing "data", "store" or "hot_goods", or a non-numeric score, goes to the catch, which
     * also dismisses the dialog and completes the refresh.
     */
    private void jsonStoreData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                    JSONObject dataJson = json.optJSONObject("data");
                    String isHaveCoupons = dataJson.optString("coupon_status");
                    // The coupon row is hidden only when `coupon_status` is exactly "0"; a missing
                    // field yields "" and the row is shown.
                    if("0".equals(isHaveCoupons)){
                        rl_daijinquan.setVisibility(View.GONE);
                    }else {
                        rl_daijinquan.setVisibility(View.VISIBLE);
                    }
                    JSONObject storeJson = dataJson.optJSONObject("store");
                    tv_buyNum.setText(storeJson.optString("month_sales"));
                    String pingfen = storeJson.optString("score");
                    // Traced examples: score "4.6" shows "4.6分" with 4 stars, "0.5" gives 1 star,
                    // and "0" gives none. An empty score leaves the previous text and stars
                    // untouched.
                    if(!TextUtils.isEmpty(pingfen)){
                        Float scoreValue=Float.valueOf(pingfen);
                        tv_score.setText(scoreValue+"".concat("分"));
                        if(scoreValue>=5.0f){
                            changeStarNum(5);
                        }else if(scoreValue>=4.0f){
                            changeStarNum(4);
                        }else if(scoreValue>=3.0f){
                            changeStarNum(3);
                        }else if(scoreValue>=2.0f){
                            changeStarNum(2);
                        }else if(scoreValue>0.0f){
                            changeStarNum(1);
                        }else{
                            changeStarNum(0);
                        }
                    }

                    // region holds province:city:area codes
                    String region = storeJson.optString("region");
                    // Each colon-separated code is resolved to a name through `CityDBManager`. For
                    // example "a:b" fills province and city and leaves area empty, so the address
                    // is just the concatenated names.
                    String[] regionParts = region.split(":");
                    String province="";
                    String city="";
                    String area="";
                    if(regionParts.length>=1){
                        province = CityDBManager.getInstance().selectCityName(regionParts[0]);
                        if(regionParts.length>=2){
                         city = CityDBManager.getInstance().selectCityName(regionParts[1]);
                            if(regionParts.length>=3){
                             area = CityDBManager.getInstance().selectCityName(regionParts[2]);
                            }
                        }
                    }
                    // When the city level resolves to either of these two names, it is dropped, so
                    // the address reads province followed directly by area.
                    if(city.equals("市辖区")||city.equals("县")){
                        city="";
                    }
                    tv_store_address.setText(province.concat(city).concat(area));

                    tv_store_name.setText(storeJson.optString("name"));

                    phoneNum = storeJson.optString("telephone");
                    tv_phone_num.setText("联系方式："+phoneNum);
                    // The name is read back from the view, so the map label matches the displayed
                    // text.
                    storeName = tv_store_name.getText().toString();
                    lat = storeJson.optString("latitude");
                    lon = storeJson.optString("longitude");
                    String images = storeJson.optString("cover");
                    // The cover field is split on commas and each piece becomes one banner entry
                    // without trimming; an empty cover produces one empty entry.
                    String[] coverParts = images.split(",");
                    mBannerImges = new ArrayList<>();
                    int len = coverParts.length;
                    for (int i = 0; i < len; i++) {
                        mBannerImges.add(coverParts[i]);
                    }
                    Log.i("sagasfasd", mBannerImges.toString());
                    CommonUtils.addBanner(banner, mBannerImges);
                    collect_status = storeJson.optString("collect_status");
                    // A JSON null comes back from `optString` as the text "null", which marks the
                    // store as not followed; any other value shows the followed icon.
                    isCollection=!"null".equals(collect_status);
                    if(isCollection){
                        iv_store_collection.setImageResource(R.mipmap.guanzhu_yes);
                    }else{
                        iv_store_collection.setImageResource(R.mipmap.store_guanzhu);
                    }
                    JSONArray hotArray = dataJson.optJSONArray("hot_goods");
                    List<StoreHotGoodBean> needDatas=new ArrayList<>();
                    int hotLength = hotArray.length();
                    for (int j = 0; j < hotLength; j++) {
                        StoreHotGoodBean bean=new StoreHotGoodBean();
                        JSONObject endJson = hotArray.optJSONObject(j);
                        bean.parse(endJson);
                        needDatas.add(bean);
                    }
                    // Parsed beans are collected first and then swapped in, so a parse failure
                    // partway through the array leaves the previous list intact.
                    if (datas.size() != 0) {
                        datas.clear();
                    }
                    datas.addAll(needDatas);
                    needDatas.clear();

                    // The "show all" button appears only when there are hot goods; otherwise the
                    // no-goods text replaces it.
                    if(datas.size()!=0){
                        btn_showAll.setVisibility(View.VISIBLE);
                        tv_no_goods.setVisibility(View.GONE);
                    }else{
                        btn_showAll.setVisibility(View.GONE);
                        tv_no_goods.setVisibility(View.VISIBLE);
                    }
                mListAdapter.notifyDataSetChanged();
                dismissProgressDialog();
                store_scrollView.onRefreshComplete();
            } catch (Exception e) {
                ToastUtils.showToast("StoreDetailsAc error:" + e.toString());
                dismissProgressDialog();
                store_scrollView.onRefreshComplete();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private String initStoreId() {
        return getIntent().getStringExtra("STORE_DETAILS");
    }

    private void addAllListener() {
        iv_store_back.setOnClickListener(mAllListener);
        store_scrollView.setOnRefreshListener(mAllListener);
        iv_store_callPhone.setOnClickListener(mAllListener);
        iv_store_location.setOnClickListener(mAllListener);
        store_listView.setOnItemClickListener(mAllListener);
        rl_daijinquan.setOnClickListener(mAllListener);
        btn_showAll.setOnClickListener(mAllListener);
        iv_store_collection.setOnClickListener(mAllListener);
    }

    /**
     * Without a token this opens login instead of sending anything. Otherwise it PUTs the store id
     * with type "0" to the collect URL. On success the icon flips based on the local
     * `collect_status`, not on the response body. A failure leaves both the icon and the status
     * unchanged.
     */
    private void guanzhu(){
        String token = SharePreHelper.getToken();
        if(StringUtils.isEmpty(token)){
            startActivity(new Intent(this, LoginActivity.class));
        }else {
            HashMap<String,String> map=new HashMap<>();
            map.put("id",""+mNeedId);
            map.put("type","0");
            HttpHelper.put(String.format(Urls.CIRCLE_COLLECT,mNeedId),map, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    // An empty status means not followed, so it becomes "1" with the followed
                    // icon; any other value becomes null with the unfollowed icon.
                    if(StringUtils.isEmpty(collect_status)){
                        collect_status="1";
                        iv_store_collection.setImageResource(R.mipmap.guanzhu_yes);
                    }else{
                        collect_status=null;
                        iv_store_collection.setImageResource(R.mipmap.store_guanzhu);
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    class AllListener implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> ,AdapterView.OnItemClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_store_back:
                    finish();
                    break;
                case R.id.iv_store_collection:
                    guanzhu();
                    break;
                case R.id.iv_store_callPhone:
                    // The dialer starts only when `phoneNum` differs from the placeholder literal;
                    // before any load it still holds the placeholder, so a toast is shown.
                    if(!"未录入".equals(phoneNum)){
                        CommonUtils.beginClickCallPhone(StoreDetailsActivity.this, phoneNum);
                    }else{
                        ToastUtils.showToast("还没有收录电话哦");
                    }
                    break;
                case R.id.iv_store_location:
                    CommonUtils.openMap(StoreDetailsActivity.this,lat+"",lon+"",storeName);
                    break;
                case R.id.rl_daijinquan:
                    // Opening coupons needs login. The store id is passed under the key "strpe_id"
                    // together with the "store" jump marker.
                    if(!CommonUtils.judgeIsLogin()){
                        openActivity(LoginActivity.class);
                    }else{
                        Intent intent=new Intent(StoreDetailsActivity.this,StoreCashActivity.class);
                        intent.putExtra("strpe_id",mNeedId);
                        intent.putExtra("jump", "store");
                        startActivity(intent);
                    }
                    break;
                case R.id.btn_showAll:
                    // Opens the full goods list for this store, using `storeName` as captured by
                    // the last successful parse.
                    Intent intent=new Intent(getApplicationContext(),KindMarkJumpActivity.class);
                    intent.putExtra("id",mNeedId);
                    intent.putExtra("name",storeName);
                    intent.putExtra("whichKindOrStore","storeAc");
                    startActivity(intent);
                    break;


            }
        }

        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // A pull reruns the whole details request, which replaces the list and all header
            // fields.
            initDownLoadData();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes `datas` directly, passing that item's goods id and store
            // id to the goods detail page.
            Intent intent=new Intent(StoreDetailsActivity.this, GoodsDetailsActivity.class);
            intent.putExtra("id",datas.get(position).getId());
            intent.putExtra("store_id",datas.get(position).getStore_id());
            startActivity(intent);
        }
    }



}
