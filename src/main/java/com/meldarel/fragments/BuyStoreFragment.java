/*
 * Shopping-cart screen that loads the user's cart grouped by store, shows it in one of two lists,
 * and keeps a running total plus a map of the lines picked for payment. judgeIsLogin runs on
 * resume and whenever the fragment becomes visible, and it calls getData only for a logged-in
 * user. getData refills the shared datas list that both adapters hold, and initDownLoadData then
 * updates the count, the empty image and the bars. Checking lines goes through AllLisener, which
 * updates tv_buyGoodsTotalPrice and buyCarMap; settlement, deletedCommodity and onActivityResult
 * then act on those picks. The spec dialog runs getCommodityParams, then initChoseCommodity, then
 * the skuCollect*GetNowCanChose methods, then getChoseDatas, over the shared fields
 * skuCollections, stocks, paramMap, allCanChoose, nowCanChoose and nowBuyStock; confirming it
 * calls changeChose.
 */
package com.meldarel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.LoginActivity;
import com.meldarel.activities.PayActivity;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.adapter.BuyStoreFirstAdapter;
import com.meldarel.adapter.BuyStoreFirstTypeTwoAdapter;
import com.meldarel.adapter.BuyStoreTwoTypeTwoAdapter;
import com.meldarel.adapter.ChoseAdapter;
import com.meldarel.base.BaseFragment;
import com.meldarel.bean.BuyCarGoodsBean;
import com.meldarel.bean.BuyStoreBean;
import com.meldarel.bean.ChoseBean;
import com.meldarel.bean.KeyValue;
import com.meldarel.bean.SkuCollection;
import com.meldarel.bean.Stock;
import com.meldarel.bean.Type;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.MathUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ViewUtils;
import com.meldarel.view.ChoseSureDialog;
import com.meldarel.view.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initContentView must run before initFindView, because initFindView looks up every view through
 * curView. setListener and setData in turn dereference the views found there.
 */
public class BuyStoreFragment extends BaseFragment {
    /**
     * There is one shared fragment. newInstance returns the same object once it exists, until it is
     * destroyed, so fields such as buyCarMap and paramMap survive across uses.
     */
    public static BuyStoreFragment instance = null;

    public static BuyStoreFragment newInstance() {
        if (null == instance) {
            instance = new BuyStoreFragment();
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

    private View curView;
    private ImageView iv_title_back;
    private CheckBox cb_buy_allChoice, cb_buy_allChoice2;
    private BuyStoreFirstTypeTwoAdapter mBuyStoreFirstTypeTwoAdapter;
    private BuyStoreFirstAdapter mBuyStoreFirstAdapter;
    private PullToRefreshScrollView buyPullToScroll;
    private NoScrollListView buy_one_listView, buy_two_listView;
    private ChoseSureDialog choseDialog;
    private RelativeLayout rl_choice, rl_choice2;
    private List<BuyStoreBean> datas;
    private TextView tv_edit, delete, buyNum, tv_pay, tv_buyGoodsTotalPrice;
    private ChoseAdapter choseAdapter;
    private ArrayList<ChoseBean> choseDatas;
    private ArrayList<SkuCollection> skuCollections;
    private ArrayList<Stock> stocks;
    /**
     * One object serves as the refresh, click, store-jump and money-change listener, so all these
     * events end in the same switch and callbacks.
     */
    private AllLisener mAllLisener = new AllLisener();
    /**
     * Built in getCommodityParams as a comma-prefixed join of every stock's sku_id; for example,
     * stocks "1,4" and "2,4" give ",1,4,2,4".
     */
    private String allCanChoose = "";
    /**
     * getChoseDatas searches this string with indexOf to decide whether a spec value is enabled,
     * so it only needs to contain each allowed key somewhere, not in any set format.
     */
    private String nowCanChoose = "";
    /**
     * changeChose sends a request only when this cart line is set; its id names the line to change
     * on the server.
     */
    BuyCarGoodsBean nowBuyStockBean;
    /**
     * Stock whose sku_id equals the full current selection, or the stock found for the edited
     * line; the click handler sets it to null when the selection matches no stock.
     */
    private Stock nowBuyStock;
    private ImageView iv_image, tv_login_no;
    /**
     * Maps a spec group's nameId to the chosen value key. Its size is compared with
     * skuCollections.size() to tell a complete selection from a partial one.
     */
    private HashMap<String, String> paramMap = new HashMap<String, String>();
    private boolean isFirst = true;

    private boolean isLogin = false;

    private LinearLayout ll_login_yes;

    /**
     * Cart line id mapped to the line, for lines checked for payment. Keying by id means checking
     * the same line twice keeps one entry. settlement reads its values.
     */
    private HashMap<String, BuyCarGoodsBean> buyCarMap = new HashMap<>();

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is kept in curView for the later
        // findViewById calls.
        curView = inflater.inflate(R.layout.fragment_buy_store_layout, null);
        return curView;
    }

    /**
     * Switches between the logged-out image and the cart views. The cart request is sent only when
     * logged in, so a logged-out user never triggers getData here.
     */
    private void judgeIsLogin() {
        isLogin = CommonUtils.judgeIsLogin();
        if (!isLogin) {
            tv_login_no.setVisibility(View.VISIBLE);
            ll_login_yes.setVisibility(View.GONE);
            tv_edit.setVisibility(View.GONE);
            buyNum.setVisibility(View.GONE);
        } else {
            tv_login_no.setVisibility(View.GONE);
            ll_login_yes.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.VISIBLE);
            buyNum.setVisibility(View.VISIBLE);
            getData();
        }
    }

    @Override
    protected void achieveProgress() {
        // Listeners are attached before setData creates the adapters; both steps need the views
        // that initFindView found.
        setListener();
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        judgeIsLogin();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs in addition to onResume, so becoming visible also re-checks login and, when
        // logged in, reloads the cart.
        if (isVisibleToUser) {
            judgeIsLogin();
        }
    }

    @Override
    public void initFindView(View view) {
        // Both adapters are built on this same list instance, so later loads must clear and refill
        // it rather than replace it.
        datas = new ArrayList<BuyStoreBean>();
        iv_image = (ImageView) curView.findViewById(R.id.iv_image);
        iv_image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getHeight()));
        tv_login_no = (ImageView) curView.findViewById(R.id.tv_login_no);
        rl_choice = (RelativeLayout) curView.findViewById(R.id.rl_choice);
        rl_choice2 = (RelativeLayout) curView.findViewById(R.id.rl_choice2);
        tv_edit = (TextView) curView.findViewById(R.id.tv_edit);
        delete = (TextView) curView.findViewById(R.id.delete);
        buyNum = (TextView) curView.findViewById(R.id.buyNum);
        ll_login_yes = (LinearLayout) curView.findViewById(R.id.ll_login_yes);
        tv_pay = (TextView) curView.findViewById(R.id.tv_pay);
        tv_buyGoodsTotalPrice = (TextView) curView.findViewById(R.id.tv_buyGoodsTotalPrice);
        buyPullToScroll = (PullToRefreshScrollView) curView.findViewById(R.id.buyPullToScroll);
        buy_one_listView = (NoScrollListView) curView.findViewById(R.id.buy_one_listView);
        // The screen starts in normal mode: the first list and its bottom bar are shown and the
        // edit-mode list stays as laid out.
        buy_one_listView.setVisibility(View.VISIBLE);
        rl_choice.setVisibility(View.VISIBLE);
        buy_two_listView = (NoScrollListView) curView.findViewById(R.id.buy_two_listView);
        iv_title_back = (ImageView) curView.findViewById(R.id.iv_title_back);
        cb_buy_allChoice = (CheckBox) curView.findViewById(R.id.cb_buy_allChoice);
        cb_buy_allChoice2 = (CheckBox) curView.findViewById(R.id.cb_buy_allChoice2);
        skuCollections = new ArrayList<SkuCollection>();
        stocks = new ArrayList<Stock>();
        // 初始化选择dialog
        initChoseDialog();
    }


    private void initChoseDialog() {
        // The spec dialog is created once per view setup and reused; its type list gets
        // choseAdapter below.
        choseDialog = new ChoseSureDialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        choseDialog.setOnNextListener(new ChoseSureDialog.OnNextListener() {
            @Override
            public void next() {
                // Confirming closes the dialog first, then sends the chosen spec and quantity
                // through changeChose.
                choseDialog.dismiss();
                changeChose();
            }
        });
        choseDatas = new ArrayList<ChoseBean>();
        choseAdapter = new ChoseAdapter(getActivity(), choseDatas);
        choseDialog.getTpyeList().setAdapter(choseAdapter);
        choseAdapter.setOnClickListener(new ChoseAdapter.OnClickListener() {
            @Override
            public void onClick(String superId, String Id, boolean isCheck, int position, int lastPosition) {
                // Handles a tap on one value inside group superId. Within the matching group, the
                // inner loop clears every value and then sets the tapped position to the opposite
                // of its old state, so at most that one value stays checked. paramMap gains
                // superId to Id on a select and loses superId on a deselect.
                ArrayList<SkuCollection> _skuCollections = skuCollections;
                int size = _skuCollections.size();
                for (int i = 0; i < size; i++) {
                    if (superId.equals(_skuCollections.get(i).nameId)) {
                        int size2 = _skuCollections.get(i).params.size();
                        for (int j = 0; j < size2; j++) {
                            _skuCollections.get(i).params.get(j).isCheck = false;
                            _skuCollections.get(i).params.get(position).isCheck = !isCheck;
                            if (!isCheck) {
                                paramMap.put(superId, Id);
                            } else {
                                paramMap.remove(superId);
                            }
                        }
                    }
                }
                // refreshView
                if (_skuCollections.size() == 1) {
                    // 一个属性则说明在总库存中选择
                    skuCollectOneGetNowCanChose();
                } else if (_skuCollections.size() == 2) {
                    // 二个属性,根据数量判断，如果paramMap.size==1说明选择其中一排
                    // 否则必定选择到每一排对应的属性
                    skuCollectTwoGetNowCanChose();
                } else if (_skuCollections.size() == 3) {
                    skuCollectThreadGetNowCanChose();
                }
                // 把当前可以选择的东西转换成bean[]集合
                getChoseDatas();
                // 刷新数据
                if (paramMap.size() == _skuCollections.size()) {
                    String value = "";
                    for (SkuCollection bean : _skuCollections) {
                        String keyId = bean.nameId;
                        String children = paramMap.get(keyId);
                        value += "," + children;
                    }
                    value = value.substring(1, value.length());
                    for (Stock bean : stocks) {
                        String sku_id = bean.sku_id;
                        if (value.equals(sku_id)) {
                            choseDialog.setPrice(bean.price);
                            choseDialog.setStock(bean.stock);
                            choseDialog.setNum(1);
                            nowBuyStock = bean;
                            return;
                        }
                    }
                }
                // Reached when the selection is partial or matches no stock. The price of the
                // previous match stays on screen, but the stock count is shown as 0 and
                // nowBuyStock is cleared.
                if (null != nowBuyStock) {
                    choseDialog.setPrice(nowBuyStock.price);
                } else {
                    choseDialog.setPrice("0");
                }
                choseDialog.setStock("0");
                choseDialog.setNum(1);
                nowBuyStock = null;
            }
        });
    }

    /**
     * 修改选择
     */
    private void changeChose() {
        // Sends the line id, the dialog quantity and nowBuyStock.id by PUT to CHANGE_CART,
        // formatted with the line id. A success reloads the whole cart through getData, which also
        // resets the total and buyCarMap; a failure changes nothing on screen.
        if (null != nowBuyStockBean) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", nowBuyStockBean.id);
            params.put("number", "" + choseDialog.getNum());
            params.put("sku_id", "" + nowBuyStock.id);
            HttpHelper.put(String.format(Urls.CHANGE_CART, nowBuyStockBean.id), params, new OkHttpClientManager.OnResultListener() {

                @Override
                public void onSuccess(String result) {
                    LogUtils.e("=======>" + result);
                    getData();
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    /**
     * 获取其中一个的规格信息
     *
     * @param bean
     */
    private void getCommodityParams(final BuyCarGoodsBean bean) {
        // Fetches the spec data for one product, using bean.goods_id in the formatted CHANGE_CART
        // address. The shared lists and allCanChoose are emptied before parsing, so data from an
        // earlier product cannot mix in. The response needs data.sku_collection and data.stock
        // arrays. Once both are parsed, initChoseCommodity opens the dialog.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", bean.goods_id);
        HttpHelper.get(String.format(Urls.CHANGE_CART, bean.goods_id), params, new OkHttpClientManager.OnResultListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    skuCollections.clear();
                    stocks.clear();
                    allCanChoose = "";
                    JSONObject dataObj = new JSONObject(result).optJSONObject("data");
                    JSONArray skuArrat = dataObj.optJSONArray("sku_collection");
                    for (int i = 0, length = skuArrat.length(); i < length; i++) {
                        SkuCollection skuBean = new SkuCollection();
                        JSONObject obj = skuArrat.optJSONObject(i);
                        skuBean.parse(obj);
                        skuCollections.add(skuBean);
                    }
                    JSONArray arr = dataObj.optJSONArray("stock");
                    for (int i = 0, length = arr.length(); i < length; i++) {
                        Stock bean = new Stock();
                        JSONObject obj = arr.optJSONObject(i);
                        bean.parse(obj);
                        stocks.add(bean);
                        // Each stock adds a leading comma and its sku_id, giving the string that
                        // later means "everything is allowed".
                        allCanChoose += "," + bean.sku_id;
                    }
                    // 初始化选择界面
                    initChoseCommodity(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 初始化选择界面
     *
     * @param bean
     */
    private void initChoseCommodity(BuyCarGoodsBean bean) {
        // 初始化选中相应商品
        nowCanChoose = allCanChoose;
        // Looks for the stock whose id equals the cart line's sku_id. Its sku_id then gives the
        // value combination to pre-check in every group. If no stock matches, no value is checked
        // here and nowBuyStock keeps its earlier value.
        for (Stock item : stocks) {
            // 找到
            if (item.id.equals(bean.sku_id)) {
                String sku_id = item.sku_id;
                nowBuyStock = item;
                for (int i = 0, length = skuCollections.size(); i < length; i++) {
                    SkuCollection itemSku = skuCollections.get(i);
                    ArrayList<KeyValue> params = itemSku.params;
                    for (int j = 0, size = params.size(); j < size; j++) {
                        KeyValue keyValue = params.get(j);
                        // A value counts as selected when its key occurs anywhere inside the
                        // matched stock's sku_id string.
                        if (sku_id.indexOf(keyValue.key) != -1) {
                            skuCollections.get(i).params.get(j).isCheck = true;
                        } else {
                            skuCollections.get(i).params.get(j).isCheck = false;
                        }
                    }
                }
                // 将其选中
                String[] split = sku_id.split(",");
                for (int i = 0, length = split.length; i < length; i++) {
                    paramMap.put(skuCollections.get(i).nameId, split[i]);
                }
                break;
            }
        }
        // Runs the same recompute as the dialog's click handler, so the enabled values fit the
        // pre-checked selection before the dialog appears.
        if (skuCollections.size() == 1) {
            // 一个属性则说明在总库存中选择
            skuCollectOneGetNowCanChose();
        } else if (skuCollections.size() == 2) {
            // 二个属性,根据数量判断，如果paramMap.size==1说明选择其中一排
            // 否则必定选择到每一排对应的属性
            skuCollectTwoGetNowCanChose();
        } else if (skuCollections.size() == 3) {
            skuCollectThreadGetNowCanChose();
        }
        // 把当前可以选择的东西转换成bean[]集合
        getChoseDatas();

        // The dialog is shown only after choseDatas has been refilled and the adapter notified.
        choseDialog.show();
    }

    /**
     * 把当前规格转换成ChoseBean集合
     */
    private void getChoseDatas() {
        // Turns each spec group into a ChoseBean whose types carry the key, the label, an enabled
        // flag and the checked flag. A value is enabled when its key occurs in nowCanChoose.
        ArrayList<SkuCollection> _skuCollections = skuCollections;
        ArrayList<ChoseBean> datas = new ArrayList<ChoseBean>();
        for (int i = 0, length = _skuCollections.size(); i < length; i++) {
            ChoseBean bean = new ChoseBean();
            SkuCollection item = _skuCollections.get(i);
            bean.id = item.nameId;
            bean.title = item.name;
            bean.types = new ArrayList<Type>();
            for (int j = 0, j_length = item.params.size(); j < j_length; j++) {
                KeyValue value = item.params.get(j);
                if (nowCanChoose.indexOf(value.key) != -1) {
                    bean.types.add(new Type(value.key, value.value, true, value.isCheck));
                } else {
                    bean.types.add(new Type(value.key, value.value, false, value.isCheck));
                }
            }
            datas.add(bean);
        }
        // The adapter holds choseDatas, so the rebuilt items are copied into that same list rather
        // than assigned to the field.
        choseDatas.clear();
        choseDatas.addAll(datas);
        choseAdapter.notifyDataSetChanged();
    }

    /**
     * Every listener is the single mAllLisener, so its onClick switch must have a case for each
     * view id registered here.
     */
    public void setListener() {
        tv_edit.setOnClickListener(mAllLisener);
        iv_title_back.setOnClickListener(mAllLisener);
        buyPullToScroll.setOnRefreshListener(mAllLisener);
        cb_buy_allChoice.setOnClickListener(mAllLisener);
        cb_buy_allChoice2.setOnClickListener(mAllLisener);
        delete.setOnClickListener(mAllLisener);
        tv_pay.setOnClickListener(mAllLisener);
        tv_login_no.setOnClickListener(mAllLisener);
    }

    public void setData() {
        RefreshUtils.setPullOptions(buyPullToScroll, false);
        // The adapters are created once here; later loads only call notifyDataSetChanged on them.
        setAllAdapter();
    }

    private void setAllAdapter() {
        // 第一种视图
        mBuyStoreFirstAdapter = new BuyStoreFirstAdapter(getActivity(), datas);
        mBuyStoreFirstAdapter.setOnClickListener(mAllLisener);
        mBuyStoreFirstAdapter.setOnChangekListener(mAllLisener);
        buy_one_listView.setAdapter(mBuyStoreFirstAdapter);
        // 第二种视图
        mBuyStoreFirstTypeTwoAdapter = new BuyStoreFirstTypeTwoAdapter(getActivity(), datas);
        buy_two_listView.setAdapter(mBuyStoreFirstTypeTwoAdapter);
        // In the edit-mode list this callback opens the product's details page with goods_id and
        // store_id instead of showing the spec dialog.
        mBuyStoreFirstTypeTwoAdapter.setOnShowDialogListener(new BuyStoreTwoTypeTwoAdapter.OnShowDialogListener() {
            @Override
            public void show(BuyCarGoodsBean bean) {
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("id", bean.goods_id);
                intent.putExtra("store_id", bean.store_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Linear search by store_id that returns the store's index in datas, or -1 when no store
     * matches.
     */
    private int getPositon(String name) {
        for (int i = 0, length = datas.size(); i < length; i++) {
            if (name.equals(datas.get(i).store_id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inner class, so it reads and writes the fragment's datas, buyCarMap and total view directly.
     */
    private class AllLisener implements PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener,
            BuyStoreFirstAdapter.OnClickListener, BuyStoreFirstAdapter.OnMoneyChangeClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_edit:
                    transFormTwoList();
                    break;
                case R.id.tv_login_no:
                    openActivity(LoginActivity.class);
                    break;
                case R.id.cb_buy_allChoice:
                    double allMoney = 0;
                    for (int i = 0, length = datas.size(); i < length; i++) {
                        datas.get(i).isCheck = ((CheckBox) v).isChecked();
                        ArrayList<BuyCarGoodsBean> goods = datas.get(i).datas;
                        for (int j = 0, good_length = goods.size(); j < good_length; j++) {
                            goods.get(j).isCheck = ((CheckBox) v).isChecked();
                            if (((CheckBox) v).isChecked()) {
                                allMoney = Double.valueOf(MathUtils.add(allMoney, Double.parseDouble(goods.get(j).price) * Integer.parseInt(goods.get(j).number)));
                                buyCarMap.put(goods.get(j).id, goods.get(j));
                            } else {
                                buyCarMap.remove(goods.get(j).id);
                            }
                        }
                    }
                    tv_buyGoodsTotalPrice.setText("" + allMoney);
                    mBuyStoreFirstAdapter.notifyDataSetChanged();
                    break;
                case R.id.cb_buy_allChoice2:
                    // Select-all in edit mode only sets the flags that deletedCommodity reads. It
                    // leaves the total and buyCarMap unchanged.
                    for (int i = 0, length = datas.size(); i < length; i++) {
                        datas.get(i).isCheck = ((CheckBox) v).isChecked();
                        ArrayList<BuyCarGoodsBean> goods = datas.get(i).datas;
                        for (int j = 0, good_length = goods.size(); j < good_length; j++) {
                            goods.get(j).isCheck = ((CheckBox) v).isChecked();
                        }
                    }
                    mBuyStoreFirstTypeTwoAdapter.notifyDataSetChanged();
                    break;

                case R.id.delete:
                    // 删除选中的物品
                    deletedCommodity();
                    break;
                case R.id.tv_pay:
                    settlement();
                    break;
            }
        }

        /**
         * Joins the sku_id of every picked line with trailing commas and cuts the last comma, for
         * example "7,9". The order follows HashMap iteration. buyCarMap is emptied before the pay
         * screen starts. With nothing picked, the user gets a toast and no screen opens.
         */
        private void settlement() {
            Set<String> keySet = buyCarMap.keySet();
            String id = "";
            for (String k : keySet) {
                BuyCarGoodsBean b = buyCarMap.get(k);
                id += b.sku_id + ",";
            }
            buyCarMap.clear();
            if (!TextUtils.isEmpty(id)) {
                id = id.substring(0, id.length() - 1);
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("id", id);
                // Request code 101 is the one onActivityResult handles.
                startActivityForResult(intent, 101);
            } else {
                Toast.makeText(getActivity(), "您还没有选择宝贝哦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Only a pull on the header reloads the cart; a footer pull does nothing.
            if (buyPullToScroll.isShownHeader()) {
                getData();
            }
            if (buyPullToScroll.isShownFooter()) {

            }
        }

        @Override
        public void click(List<BuyStoreBean> list) {
            tv_buyGoodsTotalPrice.setText("" + getAllMoney(list));
        }

        @Override
        public void onJumpStore(String store_id) {
            // An empty store id opens nothing.
            if (!TextUtils.isEmpty(store_id)) {
                Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                intent.putExtra("STORE_DETAILS", store_id);
                startActivity(intent);
            }
        }

        /**
         * 单个商品选中状态变化时更新总价
         */
        @Override
        public void click(int type, double money, BuyCarGoodsBean bean) {
            // The total is updated step by step from its own text, which must parse as a number;
            // getData resets it to "0". Type 1 means the line was checked and adds money. For
            // example, "8.0" plus 2.5 shows 10.5. Any other type removes the line and subtracts
            // money.
            Double i = Double.valueOf(tv_buyGoodsTotalPrice.getText().toString());
            if (1 == type) {
                buyCarMap.put(bean.id, bean);
                tv_buyGoodsTotalPrice.setText(MathUtils.add(i, money));
            } else {
                buyCarMap.remove(bean.id);
                tv_buyGoodsTotalPrice.setText(MathUtils.sub(i, money));
            }
        }

    }

    /**
     * Loads the whole cart from Urls.CART with no parameters.
     */
    public void getData() {
        HashMap<String, String> params = new HashMap<String, String>();

        HttpHelper.get(Urls.CART, params, new OkHttpClientManager.OnResultListener() {

            @Override
            public void onSuccess(String result) {
                // A successful response resets the total, the lines kept for payment and the list
                // before parsing, so earlier check marks disappear from the screen. A missing data
                // array leaves the cart empty.
                tv_buyGoodsTotalPrice.setText("0");
                buyCarMap.clear();
                isFirst = false;
                buyPullToScroll.onRefreshComplete();
                datas.clear();
                try {
                    // Each element of data becomes one store group with its lines.
                    JSONArray dataArray = new JSONObject(result).optJSONArray("data");
                    if (dataArray != null) {
                        for (int i = 0, length = dataArray.length(); i < length; i++) {
                            BuyStoreBean bean = new BuyStoreBean();
                            JSONObject dataObj = dataArray.optJSONObject(i);
                            bean.parse(dataObj);
                            datas.add(bean);
                        }
                    } else {
                        tv_buyGoodsTotalPrice.setText("0");
                    }
                    // Runs only when the JSON parses; it refreshes the line count, the adapters
                    // and which bars are visible.
                    initDownLoadData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure only the refresh spinner stops, and the current list stays on screen.
                buyPullToScroll.onRefreshComplete();
            }
        });
    }

    /**
     * Counts every line across stores; for example, stores with 2 and 3 lines show "(5)".
     */
    private void initDownLoadData() {
        int num = 0;
        for (BuyStoreBean data : datas) {
            num += data.datas.size();
        }
        buyNum.setText("(" + num + ")");
        mBuyStoreFirstAdapter.notifyDataSetChanged();
        mBuyStoreFirstTypeTwoAdapter.notifyDataSetChanged();
        // An empty cart hides both bars and the edit button and shows the empty image. It also
        // returns to normal mode, so the next non-empty load starts there.
        if (datas.size() == 0) {
            rl_choice.setVisibility(View.GONE);
            tv_edit.setVisibility(View.GONE);
            rl_choice2.setVisibility(View.GONE);
            tv_edit.setText("编辑");
            buy_one_listView.setVisibility(View.VISIBLE);
            buy_two_listView.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
        } else {
            // If the edit bar is showing, edit mode is kept and the normal bar stays hidden.
            if (rl_choice2.getVisibility() != View.VISIBLE) {
                rl_choice.setVisibility(View.VISIBLE);
            }
            iv_image.setVisibility(View.GONE);
            tv_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All check flags are cleared first, so picks never carry over between modes. The current
     * label of tv_edit decides the direction: the first label enters edit mode by swapping the
     * lists and bars. The other label reloads the cart, returns to normal mode and resets the
     * total to 0.
     */
    private void transFormTwoList() {
        String content = tv_edit.getText().toString();
        for (int i = 0, length = datas.size(); i < length; i++) {
            datas.get(i).isCheck = false;
            ArrayList<BuyCarGoodsBean> goods = datas.get(i).datas;
            for (int j = 0, good_length = goods.size(); j < good_length; j++) {
                goods.get(j).isCheck = false;
            }
        }
        if ("编辑".equals(content)) {
            tv_edit.setText("完成");
            buy_one_listView.setVisibility(View.GONE);
            buy_two_listView.setVisibility(View.VISIBLE);
            rl_choice.setVisibility(View.GONE);
            rl_choice2.setVisibility(View.VISIBLE);
        } else {
            getData();
            tv_edit.setText("编辑");
            buy_one_listView.setVisibility(View.VISIBLE);
            buy_two_listView.setVisibility(View.GONE);
            rl_choice.setVisibility(View.VISIBLE);
            rl_choice2.setVisibility(View.GONE);
            tv_buyGoodsTotalPrice.setText("0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the pay screen started from settlement.
        // Cart lines whose sku_id occurs in the joined ids are removed locally, without a reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The ids are built from buyCarMap as it stands when the result arrives.
                    Set<String> keySet = buyCarMap.keySet();
                    String id = "";
                    for (String k : keySet) {
                        BuyCarGoodsBean b = buyCarMap.get(k);
                        id += "," + b.sku_id;
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        BuyStoreBean buyStoreBean = datas.get(i);
                        ArrayList<BuyCarGoodsBean> been = buyStoreBean.datas;
                        // 倒序遍历，删除时不影响后续下标
                        for (int j = been.size() - 1; j >= 0; j--) {
                            // A line is removed when its sku_id occurs anywhere in the joined
                            // string. A store whose lines are all removed stays in datas.
                            if (id.indexOf(been.get(j).sku_id) != -1) {
                                datas.get(i).datas.remove(j);
                            }
                        }
                    }
                    buyCarMap.clear();
                    mBuyStoreFirstAdapter.notifyDataSetChanged();
                    mBuyStoreFirstTypeTwoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * The parameter hides the field datas, so this sums only the list passed in. Each checked line
     * adds price times number; for example, "3" x "2" gives 6.0. buyCarMap is updated for every
     * line, checked or not, so it matches the flags afterwards.
     */
    private double getAllMoney(List<BuyStoreBean> datas) {
        double allMoney = 0;
        for (int i = 0, length = datas.size(); i < length; i++) {
            BuyStoreBean buyStoreBean = datas.get(i);
            ArrayList<BuyCarGoodsBean> goods = buyStoreBean.datas;
            for (int j = 0, good_length = goods.size(); j < good_length; j++) {
                if (buyStoreBean.datas.get(j).isCheck) {
                    allMoney += Double.parseDouble(buyStoreBean.datas.get(j).price) * Integer.parseInt(buyStoreBean.datas.get(j).number);
                    buyCarMap.put(buyStoreBean.datas.get(j).id, buyStoreBean.datas.get(j));
                } else {
                    buyCarMap.remove(buyStoreBean.datas.get(j).id);
                }
            }
        }
        return allMoney;
    }

    /**
     * Collects the ids of checked lines as a comma-prefixed string; for example, ",12,15" becomes
     * "12,15" once the first comma is cut.
     */
    private void deletedCommodity() {
        String id = "";
        for (int i = 0, length = datas.size(); i < length; i++) {
            BuyStoreBean buyStoreBean = datas.get(i);
            ArrayList<BuyCarGoodsBean> goods = buyStoreBean.datas;
            for (int j = 0, good_length = goods.size(); j < good_length; j++) {
                if (buyStoreBean.datas.get(j).isCheck) {
                    id += "," + buyStoreBean.datas.get(j).id;
                }
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // With nothing checked the id stays empty, so no delete request is sent.
        if (!StringUtils.isEmpty(id.trim())) {
            id = id.substring(1, id.length());
            params.put("id", id);
            LogUtils.e("=====>" + id);
            // Deletion is sent as one DELETE to Urls.DELETE_CAR. A success reloads the cart, and a
            // failure leaves the list as it is.
            HttpHelper.delete(Urls.DELETE_CAR, params, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String result) {
                    getData();
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    /**
     * 只有一个参数时，直接使用全部库存
     */
    private void skuCollectOneGetNowCanChose() {
        // With a single group, every value that appears in any stock stays selectable, whatever is
        // chosen.
        nowCanChoose = allCanChoose;
    }

    /**
     * 两个参数获取当前可选参数
     */
    private void skuCollectTwoGetNowCanChose() {
        // Two groups. With nothing chosen, every stock value is allowed. With one value chosen,
        // all keys of that value's own group stay allowed, plus the sku_id of every stock
        // containing the value. For example, color to "1", color keys "1" and "2", and stocks
        // "1,4" and "2,5" give "1,2,1,4", which enables size 4 only. With both chosen, every stock
        // containing either value is allowed.
        nowCanChoose = "";
        ArrayList<SkuCollection> _skuCollections = skuCollections;
        if (paramMap.size() == 0) {
            // 一个都没有的请款
            nowCanChoose = allCanChoose;
        } else if (paramMap.size() == 1) {
            // 选中一个
            Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
            for (Map.Entry<String, String> item : entrySet) {
                String key = item.getKey(); // key
                String value = item.getValue();// value
                // 找到key相等的选项
                for (SkuCollection bean : _skuCollections) {
                    if (key.equals(bean.nameId)) {
                        // 排列
                        for (KeyValue keyValue : bean.params) {
                            nowCanChoose += "," + keyValue.key;
                        }
                    }
                }
                // 找到对应库存
                ArrayList<Stock> _stocks = stocks;
                for (Stock stock : _stocks) {
                    if (stock.sku_id.indexOf(value) != -1) {
                        nowCanChoose += "," + stock.sku_id;
                    }
                }
            }
            // The leading comma is cut only when the string is longer than two characters; a
            // result such as ",1" keeps it, which indexOf does not mind.
            if (nowCanChoose.length() > 2) {
                nowCanChoose = nowCanChoose.substring(1, nowCanChoose.length());
            }
        } else if (paramMap.size() == 2) {
            // 选中两个，说明已经选出
            ArrayList<Stock> item1 = new ArrayList<Stock>();
            ArrayList<Stock> item2 = new ArrayList<Stock>();
            Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
            // 当前item
            int count = 0;
            // 库存
            ArrayList<Stock> _stocks = stocks;
            // Entries come in HashMap order; count only decides which of the two lists a matching
            // stock joins.
            for (Map.Entry<String, String> item : entrySet) {
                String key = item.getKey(); // key
                String value = item.getValue();// value
                // 获取
                if (count == 0) {
                    for (Stock stock : _stocks) {
                        if (stock.sku_id.indexOf(value) != -1) {
                            item1.add(stock);
                        }
                    }
                } else if (count == 1) {
                    for (Stock stock : _stocks) {
                        if (stock.sku_id.indexOf(value) != -1) {
                            item2.add(stock);
                        }
                    }

                }
                count++;
            }
            // 排列
            for (Stock bean : item1) {
                nowCanChoose += "," + bean.sku_id;
            }
            // Both lists are appended without removing duplicates; repeated sku_id strings do not
            // affect the indexOf tests.
            for (Stock bean : item2) {
                nowCanChoose += "," + bean.sku_id;
            }
            if (nowCanChoose.length() > 2) {
                nowCanChoose = nowCanChoose.substring(1, nowCanChoose.length());
            }
        }
    }

    /**
     * 三个参数获取当前可选参数
     */
    private void skuCollectThreadGetNowCanChose() {
        // Three groups. The cases for no value chosen and one value chosen follow the two-group
        // method.
        nowCanChoose = "";
        String sku_id1 = "";
        String sku_id2 = "";
        ArrayList<SkuCollection> _skuCollections = skuCollections;
        // 一个参数都没有，使用总库存
        if (paramMap.size() == 0) {
            nowCanChoose = allCanChoose;
            // 有且只有一个参数
        } else if (paramMap.size() == 1) {
            // 选中一个
            Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
            for (Map.Entry<String, String> item : entrySet) {
                String key = item.getKey(); // key
                String value = item.getValue();// value
                // 找到key相等的选项
                for (SkuCollection bean : _skuCollections) {
                    if (key.equals(bean.nameId)) {
                        // 排列
                        for (KeyValue keyValue : bean.params) {
                            nowCanChoose += "," + keyValue.key;
                        }
                    }
                }
                // 找到对应库存
                ArrayList<Stock> _stocks = stocks;
                for (Stock stock : _stocks) {
                    if (stock.sku_id.indexOf(value) != -1) {
                        nowCanChoose += "," + stock.sku_id;
                    }
                }
            }
            if (nowCanChoose.length() > 2) {
                nowCanChoose = nowCanChoose.substring(1, nowCanChoose.length());
            }

            // 正常选择
        } else {
            // Covers two or three chosen values. sku_id1 and sku_id2 are the values of the first
            // two paramMap entries, and the two positions are the groups those entries belong to;
            // a third entry affects neither.
            nowCanChoose = "";
            sku_id1 = "";
            sku_id2 = "";
            int sku_id1_position = -1;
            int sku_id2_position = -1;
            int count = 0;
            _skuCollections = skuCollections;
            Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
            for (Map.Entry<String, String> item : entrySet) {
                String key = item.getKey(); // key
                String value = item.getValue();// value
                // 已选中key
                for (int i = 0, length = _skuCollections.size(); i < length; i++) {
                    SkuCollection bean = _skuCollections.get(i);
                    // 获取当前选中的id位置
                    if (bean.nameId.equals(key)) {
                        // Each entry matches one group by nameId. The first match fills position 1
                        // and the second fills position 2; later matches are skipped because both
                        // are set.
                        if (sku_id1_position == -1) {
                            sku_id1_position = i;
                            continue;
                        }
                        if (sku_id2_position == -1) {
                            sku_id2_position = i;
                            continue;
                        }
                    }
                }
                if (count == 0) {
                    sku_id1 = value;
                } else if (count == 1) {
                    sku_id2 = value;
                }
                count++;
            }
            // 获取所有库存
            ArrayList<Stock> _stocks = stocks;
            for (Stock bean : _stocks) {
                String sku_id = bean.sku_id;
                String[] split = sku_id.split(",");
                // A stock containing both values adds its whole sku_id. One containing only the
                // first value adds its value in the second group; for example, color "1", size "4"
                // and stock "1,5,8" add "5". One containing the second value adds its value in the
                // first group.
                if (sku_id.indexOf(sku_id1) != -1 && sku_id.indexOf(sku_id2) != -1) {
                    nowCanChoose += "," + bean.sku_id;
                }
                if (sku_id.indexOf(sku_id1) != -1) {
                    nowCanChoose += "," + split[sku_id2_position];
                }
                if (sku_id.indexOf(sku_id2) != -1) {
                    nowCanChoose += "," + split[sku_id1_position];
                }
            }
            // Cuts the leading comma in the same way as the two-group case.
            if (nowCanChoose.length() > 2) {
                nowCanChoose = nowCanChoose.substring(1, nowCanChoose.length());
            }
        }
    }
}
