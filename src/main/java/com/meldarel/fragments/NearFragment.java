/*
 * Shows a pull-to-refresh list of stores under an image carousel header, loaded page by page from
 * the store list endpoint, with a popup of sort options that reloads the list. initContentView
 * inflates the views, initFindView looks them up, and achieveProgress builds the popup, dialog,
 * listeners and adapter. The first load starts from setUserVisibleHint once the fragment becomes
 * visible. initDownLoadData sends the page number and sort flags, and jsonData parses the reply,
 * replacing the list when isRefresh is set and appending otherwise. Header pulls, footer pulls and
 * sort choices set page, isRefresh and the flags before calling initDownLoadData, so every request
 * reads these shared fields.
 */
package com.meldarel.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.adapter.NearListViewAdapter;
import com.meldarel.base.BaseFragment;
import com.meldarel.bean.BannerBean;
import com.meldarel.bean.StoreBean;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LocationUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.permissionutil.PermissionListener;
import com.permissionutil.PermissionUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现的fragment
 */

public class NearFragment extends BaseFragment {
    /**
     * Static single instance: newInstance hands back the same fragment each time while this field
     * holds it, that is until the fragment is destroyed.
     */
    public static NearFragment instance = null;
    /**
     * Root layout returned from initContentView; initFindView looks up its views here rather than
     * in the view parameter it receives.
     */
    private View curView;
    //头部广告轮播
    private View headView;
    private Banner banner;
    //列表
    private PullToRefreshListView near_listView;

    /**
     * Parsed carousel beans, replaced only when a reply holds at least one carousel entry.
     */
    private List<BannerBean> images;

    /**
     * The same list instance is given to the adapter, so it is changed in place with clear and
     * addAll and then notifyDataSetChanged, never reassigned.
     */
    private List<StoreBean> datas = new ArrayList<>();
    private NearListViewAdapter mNearListViewAdapter;
    //定位城市
    private TextView tv_location_address;
    //限制tv_line
    private TextView tv_line;
    //选择
    private ImageView iv_choice;
    //展示view
    private View popView;
    //弹出popwindow
    private PopupWindow popupWindow;
    //排序
    private TextView tv_order_saleMach, tv_order_price_to_up, tv_order_price_to_down, tv_order_opinion;
    //选中颜色
    private List<TextView> textViews;
    //左侧选中颜色控制器
    private List<RelativeLayout> relativeLayouts;
    private LinearLayout ll_top;
    //排序选中
    private RelativeLayout rl_saleMach_choose, rl_price_to_up_choose, rl_price_to_down_choose, rl_opinion_choose;
    //监听类
    private AllListener mAllListener = new AllListener();
    /**
     * True while the popup is closed: showPopuWindow sets it false on opening and the dismiss
     * listener sets it back, so iv_choice toggles the popup.
     */
    private boolean isShow = true;
    private AlertDialog mAlertDialog;
    //第一次
    private boolean isFirst = true;
    //刷新
    private boolean isRefresh = true;
    //页面自增
    private int page = 1;
    //总页数
    private int totalPage = 1;
    //请求数据
    private boolean distance = false;
    /**
     * Sort flags: choosePopPosition sets at most one of distance, sales and score to true, and
     * each true flag adds a "1" parameter to the request.
     */
    private boolean sales = false;
    private boolean score = false;

    /**
     * 获取单例NearFragment的实例
     */
    public static NearFragment newInstance() {
        if (instance == null) {
            instance = new NearFragment();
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
        // Inflated with a null parent, so the root's layout params from XML are not applied. The
        // header and popup layouts are inflated here too, so initFindView can find views inside
        // them.
        curView = inflater.inflate(R.layout.fragment_near_layout, null);
        headView = inflater.inflate(R.layout.banner_layout, null);
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.near_oil_popwindow_layout, null);
        return curView;
    }

    @Override
    public void initFindView(View view) {
        images = new ArrayList<>();
        tv_location_address = (TextView) curView.findViewById(R.id.tv_location_address);
        tv_location_address.setText(SharePreHelper.getLocationCity());
        tv_line = (TextView) curView.findViewById(R.id.tv_line);
        banner = (Banner) headView.findViewById(R.id.banner);
        CommonUtils.setCommonViewSize(banner, 2.3f, true);
        near_listView = (PullToRefreshListView) curView.findViewById(R.id.near_listView);
        RefreshUtils.setPullOptions(near_listView, true);
        // Adding the banner as a list header shifts item positions, which onItemClick makes up
        // for.
        near_listView.addHeadView(headView);
        iv_choice = (ImageView) curView.findViewById(R.id.iv_choice);

        ll_top = (LinearLayout) popView.findViewById(R.id.ll_top);
        textViews = new ArrayList<>();
        relativeLayouts = new ArrayList<>();

        tv_order_saleMach = (TextView) popView.findViewById(R.id.tv_order_saleMach);
        tv_order_price_to_up = (TextView) popView.findViewById(R.id.tv_order_price_to_up);
        tv_order_price_to_down = (TextView) popView.findViewById(R.id.tv_order_price_to_down);
        tv_order_opinion = (TextView) popView.findViewById(R.id.tv_order_opinion);
        // The order here must match relativeLayouts below: index i in both lists is the same sort
        // option, since setPopLeftTextColor and setAllListener index both with one counter.
        Collections.addAll(textViews, tv_order_saleMach, tv_order_price_to_up, tv_order_price_to_down, tv_order_opinion);

        rl_saleMach_choose = (RelativeLayout) popView.findViewById(R.id.rl_saleMach_choose);
        rl_price_to_up_choose = (RelativeLayout) popView.findViewById(R.id.rl_price_to_up_choose);
        rl_price_to_down_choose = (RelativeLayout) popView.findViewById(R.id.rl_price_to_down_choose);
        rl_opinion_choose = (RelativeLayout) popView.findViewById(R.id.rl_opinion_choose);
        Collections.addAll(relativeLayouts, rl_saleMach_choose, rl_price_to_up_choose, rl_price_to_down_choose, rl_opinion_choose);
    }

    @Override
    protected void achieveProgress() {
        // Runs after initFindView has filled the fields; the popup and adapter must exist before
        // any click or response handler uses them.
        initPopWindow();
        initCameraPermison();
        setAllListener();
        initAdapter();
    }

    /**
     * 初始化弹框
     */
    private void initPopWindow() {
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Translucent black fill behind the popup; setAlpha(170) below then scales the drawable to
        // 170 of 255.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setTouchable(true);
        // Touches outside do not close the popup; it closes through a click on ll_top or a second
        // click on iv_choice.
        popupWindow.setOutsideTouchable(false);
        popupWindow.getBackground().setAlpha(170);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = true;
            }
        });
    }

    /**
     * 设置监听事件
     */
    private void setAllListener() {
        ll_top.setOnClickListener(mAllListener);
        iv_choice.setOnClickListener(mAllListener);
        near_listView.setOnItemClickListener(mAllListener);
        near_listView.setOnRefreshListener(mAllListener);

        // Uses the size of textViews to index relativeLayouts as well; initFindView fills both
        // lists with four entries.
        int len = textViews.size();
        for (int i = 0; i < len; i++) {
            textViews.get(i).setOnClickListener(mAllListener);
            relativeLayouts.get(i).setOnClickListener(mAllListener);
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        mNearListViewAdapter = new NearListViewAdapter(getActivity(), datas);
        near_listView.setAdapter(mNearListViewAdapter);
    }

    /**
     * 初始化数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isFirst is cleared only by a successful response, so until one arrives, each time the
        // fragment becomes visible it tries the load again.
        if (isVisibleToUser && isFirst) {
            initDownLoadData();
        }
    }

    /**
     * dialog框
     */
    public void initCameraPermison() {
        // Built once here; its positive button opens the app's detail settings through
        // getAppDetailSettingIntent.
        mAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("权限")
                .setMessage("您拒绝了定位权限，无法获取到您的具体位置，请前往设置打开定位权限后刷新")
                .setNegativeButton("取消", null)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(getActivity());
                    }
                })
                .create();
    }

    /**
     * 下载数据
     */
    private void initDownLoadData() {
        final String city = SharePreHelper.getLocationCity();
        Log.i("sdfdsaa", "" + city);
        // A stored literal "null" counts as no city as well. Locating only runs when there is no
        // city, and the request below is sent anyway, without waiting for it.
        if (StringUtils.isEmpty(city) || city.equals("null")) {
            PermissionUtil p = new PermissionUtil(getActivity());
            p.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
                @Override
                public void onGranted() {
                    //定位功能
                    LocationUtils.getInstance(getActivity()).locationNow(0, new CommonUtils.OnBaiDuLocationListener() {
                        @Override
                        public void onLocationResult(BDLocation bdLocation) {
                            // Stops locating after the first result, so each grant gives one fix,
                            // which is saved to preferences and shown in the city label.
                            LocationUtils.getInstance(getActivity()).closeLocationNow();
                            SharePreHelper.putLocationLon(bdLocation.getLongitude() + "");
                            SharePreHelper.putLocationLat(bdLocation.getLatitude() + "");
                            SharePreHelper.putLocationCity(bdLocation.getCity());
                            tv_location_address.setText(SharePreHelper.getLocationCity());
                        }
                    });
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    ToastUtils.showToast("您拒绝了定位权限，无法获取到您的具体位置，请前往设置打开定位权限后刷新");
                }

                @Override
                public void onShouldShowRationale(List<String> shouldShowRationalePermission) {
                    ToastUtils.showToast("您拒绝了定位权限，无法获取到您的具体位置，请前往设置打开定位权限后刷新");
                }
            });
        }
        // Example: sales chosen and a footer pull to page 2 gives the params {"sales": "1",
        // "page": "2"}.
        showProgressDialog("加载中");
        HashMap<String, String> params = new HashMap<>();
        if (distance) {
            params.put("distance", "1");
        }
        if (sales) {
            params.put("sales", "1");
        }
        if (score) {
            params.put("score", "1");
        }
        params.put("page", page + "");
        HttpHelper.get(Urls.STORE_LIST, params, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                // Set before parsing, so a reply that fails to parse still stops further first
                // loads. city was captured when the request started, so the toast reflects the
                // state before any location result.
                isFirst = false;
                jsonData(result);
                if (StringUtils.isEmpty(city) || city.equals("null")) {
                    ToastUtils.showToast("您拒绝了定位权限，无法获取到您的具体位置，请前往设置打开定位权限后刷新");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list is kept as it was and only the refresh state is cleared; a
                // failed load-more page is asked for again by the next footer pull.
                if (!isRefresh) {
                    page--;
                }
                dismissProgressDialog();
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        near_listView.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    /**
     * 解析数据
     */
    private void jsonData(String result) {
        // An empty or null reply is skipped without any update.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // If "data", "carousel", "list", "_meta" or "items" is missing, the opt call
                // returns null and the next call on it throws, which lands in the catch below.
                JSONObject json1 = json.optJSONObject("data");
                //banner数据
                JSONArray bannerPart = json1.optJSONArray("carousel");
                List<BannerBean> needBeanDatas = new ArrayList<>();
                List<String> endDatas = new ArrayList<>();
                // Each carousel entry becomes a BannerBean, and its image URL is collected in the
                // same order for the banner widget.
                for (int i = 0, len = bannerPart.length(); i < len; i++) {
                    JSONObject bannerPartJson = bannerPart.optJSONObject(i);
                    BannerBean bean = new BannerBean();
                    bean.setImages(bannerPartJson.optString("images"));
                    bean.setId(bannerPartJson.optString("id"));
                    bean.setUrl(i + "不该");
                    needBeanDatas.add(bean);
                    endDatas.add(bean.getImages());
                }
                // An empty carousel leaves the previous beans in images, while addBanner below
                // still receives the empty URL list.
                if (needBeanDatas.size() != 0) {
                    if (images.size() != 0) {
                        images.clear();
                    }
                    images.addAll(needBeanDatas);
                }
                CommonUtils.addBanner(banner, endDatas, new CommonUtils.OnBannerListener() {
                    @Override
                    public void onClickBanner(int position) {
                    }
                });
                JSONObject storeJson = json1.optJSONObject("list");
                // optInt gives 0 for a missing pageCount, and then any footer pull to page 2
                // reports that there is no more data.
                totalPage = storeJson.optJSONObject("_meta").optInt("pageCount");
                JSONArray array = storeJson.optJSONArray("items");
                List<StoreBean> needData = new ArrayList<>();
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject endJson = array.optJSONObject(i);
                    StoreBean storeBean = new StoreBean();
                    storeBean.parse(endJson);
                    needData.add(storeBean);
                }
                // A refresh replaces the list and a load-more appends to it; e.g. 10 stores on
                // page 1 plus 10 on page 2 leaves 20 in datas.
                if (isRefresh) {
                    datas.clear();
                }
                datas.addAll(needData);
                mNearListViewAdapter.notifyDataSetChanged();
                near_listView.onRefreshComplete();
                // The progress dialog is closed here when parsing finishes, in the catch below when
                // it fails, and by onFailure on network errors.
                dismissProgressDialog();
            } catch (Exception e) {
                ToastUtils.showToast("NearFragment error:" + e.toString());
                e.printStackTrace();
                dismissProgressDialog();
                near_listView.onRefreshComplete();
            }
        }
    }

    /**
     * One object serves view clicks, pull-to-refresh and item clicks; setAllListener registers it
     * on each view.
     */
    class AllListener implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_choice:
                    showPopuWindow();
                    break;
                case R.id.ll_top:
                    popupWindow.dismiss();
                    break;
                case R.id.tv_order_saleMach:
                    // The indexes 0 to 3 passed here match the order of textViews and
                    // relativeLayouts set in initFindView.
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

        /**
         * 刷新
         */
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A header pull restarts at page 1 in replace mode; a footer pull asks for the next
            // page in append mode.
            if (near_listView.isShownHeader()) {
                isRefresh = true;
                page = 1;
                initDownLoadData();
            } else if (near_listView.isShownFooter()) {
                page++;
                isRefresh = false;
                // Example: totalPage 3 while page 3 is shown; the pull makes page 4, which is over
                // 3, so it shows the toast, steps back to 3 and only ends the refresh animation.
                if (totalPage < page) {
                    ToastUtils.showToast(getActivity().getApplicationContext(), "没有更多数据了哦");
                    page--;
                    App.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            near_listView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    initDownLoadData();
                }
            }
        }

        /**
         * 点击事件
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
            // The offset of 2 skips the rows the list places before the first store, the banner
            // head view among them; position 2 maps to datas index 0.
            intent.putExtra("STORE_DETAILS", datas.get(position - 2).getId());
            startActivity(intent);
        }
    }


    private void showPopuWindow() {
        if (isShow) {
            // Before API 24 the popup drops down under tv_line. From 24 on it is placed by screen
            // coordinates at tv_line's bottom edge; e.g. top y 300 and height 2 give y 302.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(tv_line);
            } else {
                int[] location = new int[2];
                tv_line.getLocationOnScreen(location);
                popupWindow.showAtLocation(tv_line, Gravity.NO_GRAVITY, 0, (location[1] + tv_line.getHeight()));
            }
            isShow = false;
        } else {
            // Dismissing triggers the dismiss listener, which sets isShow back to true.
            popupWindow.dismiss();
        }
    }

    /**
     * Colors the chosen option orange and shows its marker, greys and hides the rest, then hands
     * the index on to reload; any pair with a null view is skipped.
     */
    private void setPopLeftTextColor(int position) {
        for (int i = 0, len = textViews.size(); i < len; i++) {
            if (position == i) {
                TextView textView = textViews.get(i);
                RelativeLayout relativeLayout = relativeLayouts.get(i);
                if (textView == null || relativeLayout == null) {
                    continue;
                }
                textView.setTextColor(Color.rgb(0xfc, 0x5c, 0x17));
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                TextView textView = textViews.get(i);
                RelativeLayout relativeLayout = relativeLayouts.get(i);
                if (textView == null || relativeLayout == null) {
                    continue;
                }
                textView.setTextColor(Color.rgb(0x39, 0x39, 0x39));
                relativeLayout.setVisibility(View.GONE);
            }
        }
        choosePopPosition(position);
    }

    /**
     * Each case goes back to page 1 in replace mode and sets exactly one sort flag: 0 sets sales,
     * 1 sets score, 2 sets distance.
     */
    private void choosePopPosition(int position) {
        switch (position) {
            case 0:
                //销量最多
                isRefresh = true;
                page = 1;
                distance = false;
                sales = true;
                score = false;
                initDownLoadData();
                break;
            case 1:
                //评分最高
                isRefresh = true;
                page = 1;
                distance = false;
                sales = false;
                score = true;
                initDownLoadData();
                break;
            case 2:
                //距离最近
                isRefresh = true;
                page = 1;
                distance = true;
                sales = false;
                score = false;
                initDownLoadData();
                break;
        }
    }
}
