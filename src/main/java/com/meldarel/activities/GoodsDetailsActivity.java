/*
 * Shows one product's detail screen. It reads a store id and a product id from the launching
 * intent, loads the product JSON and fills the banner, prices, shop block, latest comment and an
 * HTML description shown in a web view. Once the product has loaded, the SKU picker dialog is
 * built. Each option tap updates paramMap, recomputes nowCanChoose and rebuilds the option list;
 * when every option group has a pick, the joined keys are matched against the stock rows to set
 * nowBuyStock for add-to-cart or direct purchase. The scroll position decides which tab button is
 * checked, and a second request, sent only when logged in, fetches the store's chat user id for
 * the customer-service button. onNewIntent resets the selection state and reloads for a new
 * product.
 */
package com.meldarel.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.SharePreHelper;
import com.meldarel.Urls;
import com.meldarel.adapter.ChoseAdapter;
import com.meldarel.adapter.DetailsAdapter;
import com.meldarel.base.BaseActivityInAs;
import com.meldarel.bean.ChoseBean;
import com.meldarel.bean.Comment;
import com.meldarel.bean.CommodityDetailsBean;
import com.meldarel.bean.Goods;
import com.meldarel.bean.KeyValue;
import com.meldarel.bean.ParameterBean;
import com.meldarel.bean.SkuCollection;
import com.meldarel.bean.Stock;
import com.meldarel.bean.Type;
import com.meldarel.sql.CityDBManager;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.DensityUtils;
import com.meldarel.utils.GlideUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.utils.ViewUtils;
import com.meldarel.view.ChoseDialog;
import com.meldarel.view.MyWebView;
import com.meldarel.view.ObservableScrollView;
import com.meldarel.view.ParameterDialog;
import com.meldarel.view.ShareDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情的activity
 */
public class GoodsDetailsActivity extends BaseActivityInAs implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    @Override
    protected Context getActivityContext() {
        return this;
    }

    /**
     * 返回按钮
     */
    private ImageView back;

    /**
     * 更多评论按钮
     */
    private TextView addMoreText;

    /**
     * 购物车button
     */
    private ImageView cart;

    /**
     * 轮播图
     */
    private Banner commodityDetailsBanner;

    /**
     * 轮播图数据
     */
    private ArrayList<String> banners;

    /**
     * 图片全保 图片联保
     */
    private ImageView commodityDetailsImgAll;
    private ImageView commodityDetailsImgUnion;

    /**
     * 商品价钱
     */
    private TextView commodityDetailsPrice;

    /**
     * 旧价格
     */
    private TextView commodityDetailsOldPrice;

    /**
     * 销售量
     */
    private TextView commodityDetailsSellNum;

    /**
     * 邮寄地址
     */
    private TextView commodityDetailsAddress;

    /**
     * 分享
     */
    private TextView share;

    /**
     * 添加购物车
     */
    private TextView addBuyCar;

    /**
     * 购买
     */
    private TextView buyIt;

    /**
     * 商品展示
     */
    private ObservableScrollView obsScrollView;

    /**
     * 头部
     */
    private RelativeLayout titleRl;

    /**
     * 宝贝
     */
    private RadioButton babyRb;
    /**
     * 评价
     */
    private RadioButton pingjiaRb;

    /**
     * 质量追踪
     */
    private RadioButton xiangqingRb;

    /**
     * 点击弹出选择菜单
     */
    private LinearLayout classificationChose;

    /**
     * 点击弹出规格参数dialog
     */
    private LinearLayout productParameter;

    /**
     * 评论者头像
     */
    private CircleImageView titleImg;

    /**
     * 尼称
     */
    private TextView nickName;

    /**
     * 评论
     */
    private TextView pingjiaText;

    /**
     * 时间
     */
    private TextView time;

    private TextView fenlei;

    /**
     * 收藏
     */
    private TextView guanzhu;

    /**
     * 进入店铺
     */
    private TextView dianpu;

    /**
     * 客服
     */
    private TextView kefu;

    /**
     * 店铺背景logo
     */
    private ImageView shopIncludeImg;

    /**
     * 自营的标签
     */
    private ImageView ziying;

    /**
     * 赔付
     */
    private ImageView yes2;
    private ImageView yes1;

    /**
     * 赔付和介绍
     */
    private TextView yesTxt1;
    private TextView yesTxt2;

    /**
     * 店铺名称
     */
    private TextView shopIncludeName;

    /**
     * 商品数量
     */
    private TextView shopIncludeText1;

    /**
     * 粉丝数字
     */
    private TextView shopIncludeText2;

    /**
     * 商品评价数量
     */
    private TextView baobeipingjia;

    /**
     * 进入的店铺
     */
    private TextView shopIncludeAll;


    private TextView shopIncludeInItShop;

    /**
     * 描述
     */
    private TextView commodityDetailsTitle1;
    private TextView commodityDetailsTitle2;

    /**
     * 右上角显示购物车的数量
     */
    private TextView commodityNum;

    /**
     * 评价和详情位置的分隔线
     */
    private TextView line5;
    private TextView line7;

    /**
     * 没有更多评论
     */
    private TextView notHasMore;


    /**
     * ===============================规格参数===================================
     */

    private ParameterDialog parameterDialog;
    /**
     * Filled from goods.spec on the first parameter-dialog open and reused after that; onNewIntent
     * clears it so the next product parses its own spec.
     */
    private ArrayList<ParameterBean> parameterDatas;

    /**
     * 累加所有能被选择的数据
     */
    private String allCanChoose = "";

    /**
     * 根据选中的数据，可以选择到的数据
     */
    private String nowCanChoose = "";
    /**
     * Created anew by initChoseDialog after each successful detail load, so it exists only once
     * allDatas is set; choseShow checks allDatas first for that reason.
     */
    private ChoseDialog choseDialog;
    private ChoseAdapter choseAdapter;
    /**
     * The adapter holds this same list instance, so getChoseDatas refills it in place rather than
     * replacing it.
     */
    private ArrayList<ChoseBean> choseDatas;


    private DetailsAdapter detailsAdapter;


    private RadioGroup detailsRadioGroup;
    /**
     * Container that initWeb adds the code-built web view to and that onDestroy removes it from.
     */
    private RelativeLayout includeWeb;

    private ArrayList<Map.Entry<String, String>> nowBuyStockList;
    /**
     * The stock row whose sku_id exactly matches the full current selection. It is null while any
     * group is unpicked or no row matches, and both purchase paths stop with a toast while it is
     * null.
     */
    private Stock nowBuyStock;

    /**
     * 商品详情数据
     */
    private CommodityDetailsBean allDatas;

    /**
     * Maps an option group's nameId to the key picked in that group. It has one entry per group
     * with a pick, so its size equals sku_collection's size only when every group is chosen.
     */
    private HashMap<String, String> paramMap = new HashMap<>();

    /**
     * One list per stock row, holding that row's stock text split on commas; getSkuBean appends to
     * it after each detail load.
     */
    private ArrayList<ArrayList<String>> skuBean;

    /**
     * Layout for the banner, built in findView with full width and a fixed height.
     */
    private RelativeLayout.LayoutParams mParams;

    /**
     * Product id from the intent's "id" extra; getData requests nothing while it is empty.
     */
    private String mId = "";

    /**
     * Starts as the text "null", so the shop button does nothing until the detail response
     * supplies goods.store_id.
     */
    private String mStore_id = "null";

    private MyWebView webView;
    /**
     * Kept as a field so the page-finished callback can lift the network image block that initWeb
     * sets.
     */
    private WebSettings mMSettings;

    private ShareDialog shareDialog;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getData reads store_id and mId again from getIntent, so without this the old intent's
        // extras would overwrite the ids just taken from the new one.
        setIntent(intent);
        store_id = intent.getStringExtra("store_id");
        mId = intent.getStringExtra("id");
        // The choices and parameters of the goods shown before are built again for these goods.
        allCanChoose = "";
        // Makes the next choseShow reset price, stock, picks and checks instead of reopening the
        // previous product's selection.
        isClickChoseShow = true;
        parameterDatas.clear();
        getData();
    }

    private LinearLayout ll_bellow;

    /**
     * Chat user id of the store, set by initIm. It stays empty until that request succeeds, and
     * onResume retries the lookup while it is empty and the user is logged in.
     */
    private String store_uid = "";

    /**
     * Group size read from the response's group_num and passed to the picker dialog.
     */
    private int mGroup_num;

    /**
     * 判断是否有优惠券
     */
    private LinearLayout ll_getCash;

    @Override
    public int bindLayout() {
        return R.layout.activity_commodity_details;
    }

    /**
     * Binds the views, sets up the banner, web view and parameter dialog, then reads the ids from
     * the intent; getData relies on initNeedData having run here.
     */
    @Override
    protected void findView() {
        // Scroll span, converted from 70 by DensityUtils.dp2xp, over which onScrollChanged scales
        // its title fraction.
        titleHeight = DensityUtils.dp2xp(70, getActivityContext());
        xiangqingRb = (RadioButton) findViewById(R.id.xiangqingRb);
        commodityDetailsOldPrice = (TextView) findViewById(R.id.commodityDetailsOldPrice);
        // Strikes through the market price so it reads as the former price.
        commodityDetailsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        line5 = (TextView) findViewById(R.id.line5);
        // Measured this early, before layout, the divider's screen position can be zero and the
        // offset negative; onScrollChanged measures again whenever the stored value is not
        // positive.
        getPingJiaHeight();
        line7 = (TextView) findViewById(R.id.line7);
        getXiangQingHeight();
        notHasMore = (TextView) findViewById(R.id.notHasMore);
        back = (ImageView) findViewById(R.id.back);
        commodityDetailsBanner = (Banner) findViewById(R.id.commodityDetailsBanner);

        // The banner fills the width, its height comes from ViewUtils.getWidth(), and it gets a
        // top margin of 45 converted with DensityUtils.dp2px.
        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.getWidth());
        mParams.setMargins(0, DensityUtils.dp2px(getActivityContext(), 45), 0, 0);
        commodityDetailsBanner.setLayoutParams(mParams);
        banners = new ArrayList<String>();
        obsScrollView = (ObservableScrollView) findViewById(R.id.obsScrollView);
        titleRl = (RelativeLayout) findViewById(R.id.titleRl);
        babyRb = (RadioButton) findViewById(R.id.babyRb);
        pingjiaRb = (RadioButton) findViewById(R.id.pingjiaRb);
        ll_getCash = (LinearLayout) findViewById(R.id.ll_getCash);

        detailsRadioGroup = (RadioGroup) findViewById(R.id.detailsRadioGroup);
        classificationChose = (LinearLayout) findViewById(R.id.classificationChose);
        productParameter = (LinearLayout) findViewById(R.id.productParameter);
        includeWeb = (RelativeLayout) findViewById(R.id.includeWeb);
        // initWeb adds the web view to includeWeb, so includeWeb has to be bound before this call.
        initWeb();
        titleImg = (CircleImageView) findViewById(R.id.titleImg);
        nickName = (TextView) findViewById(R.id.nickName);
        pingjiaText = (TextView) findViewById(R.id.pingjiaText);
        time = (TextView) findViewById(R.id.time);
        fenlei = (TextView) findViewById(R.id.fenlei);
        addMoreText = (TextView) findViewById(R.id.text);
        share = (TextView) findViewById(R.id.share);
        addBuyCar = (TextView) findViewById(R.id.addBuyCar);
        buyIt = (TextView) findViewById(R.id.buyIt);
        guanzhu = (TextView) findViewById(R.id.guanzhu);
        dianpu = (TextView) findViewById(R.id.dianpu);
        kefu = (TextView) findViewById(R.id.kefu);
        shopIncludeImg = (ImageView) findViewById(R.id.shopIncludeImg);
        ziying = (ImageView) findViewById(R.id.ziying);
        yes2 = (ImageView) findViewById(R.id.yes2);
        yes1 = (ImageView) findViewById(R.id.yes1);
        cart = (ImageView) findViewById(R.id.cart);
        commodityDetailsImgAll = (ImageView) findViewById(R.id.commodityDetailsImgAll);
        commodityDetailsImgUnion = (ImageView) findViewById(R.id.commodityDetailsImgUnion);
        shopIncludeName = (TextView) findViewById(R.id.shopIncludeName);
        shopIncludeText1 = (TextView) findViewById(R.id.shopIncludeText1);
        shopIncludeText2 = (TextView) findViewById(R.id.shopIncludeText2);
        shopIncludeAll = (TextView) findViewById(R.id.shopIncludeAll);
        shopIncludeInItShop = (TextView) findViewById(R.id.shopIncludeInItShop);
        commodityDetailsTitle1 = (TextView) findViewById(R.id.commodityDetailsTitle1);
        commodityDetailsTitle2 = (TextView) findViewById(R.id.commodityDetailsTitle2);
        commodityDetailsPrice = (TextView) findViewById(R.id.commodityDetailsPrice);
        yesTxt2 = (TextView) findViewById(R.id.yesTxt2);
        yesTxt1 = (TextView) findViewById(R.id.yesTxt1);
        commodityDetailsSellNum = (TextView) findViewById(R.id.commodityDetailsSellNum);
        commodityDetailsAddress = (TextView) findViewById(R.id.commodityDetailsAddress);
        baobeipingjia = (TextView) findViewById(R.id.baobeipingjia);
        commodityNum = (TextView) findViewById(R.id.commodityNum);
        ll_bellow = (LinearLayout) findViewById(R.id.ll_bellow);


        // Allocated once here; getSkuBean appends to skuBean on every load.
        nowBuyStockList = new ArrayList<>();
        skuBean = new ArrayList<>();

        initParameterDialog();


        // Sets store_id and mId, which getData needs; getData returns at once while store_id is
        // empty.
        initNeedData();

    }

    private void initShareDialog() {
        shareDialog = new ShareDialog(getActivityContext());

    }

    /**
     * 分享的标题
     */
    private String showShareMessage = "";

    /**
     * 分享的logo
     */
    private String showShareIcon = "";

    /**
     * Fills the static parts of the screen from a parsed detail bean: title, banner, prices,
     * origin address, shop block, first comment and favourite state. It runs at the end of
     * getData's success path, after the picker and web view are prepared, and reads goods and
     * comment without null checks.
     */
    private void handleDatas(final CommodityDetailsBean allDatas) {
        Goods goods = allDatas.goods;

        setTextTitle(goods.title);

        final String carousel = goods.carousel;

        // carousel is a comma-separated list of banner entries. Each piece is added to banners and
        // copied to an array for the full-screen viewer, so "a.jpg,b.jpg" gives two banner pages.
        final String[] split1 = carousel.split(",");
        final String[] split = new String[split1.length];
        for (int i = 0; i < split1.length; i++) {
            banners.add(split1[i]);
            split[i] = split1[i];
        }
        final String[] needImages = split;

        CommonUtils.addBanner(commodityDetailsBanner, banners, new CommonUtils.OnBannerListener() {
            @Override
            public void onClickBanner(int position) {
                Intent intent = new Intent(GoodsDetailsActivity.this, GoodsBannerImageActivity.class);
                intent.putExtra("BANNER_IMAGRS_POSITION", position);
                // The viewer gets the entries as one string from Arrays.toString, e.g. "[a.jpg,
                // b.jpg]", along with the tapped index.
                intent.putExtra("BANNER_IMAGRS", Arrays.toString(needImages));
                startActivity(intent);
                overridePendingTransition(R.anim.banner_in_anim, R.anim.banner_out_anim);
            }
        });


        commodityDetailsPrice.setText(goods.price);
        if ("1".equals(goods.guarantee)) {
            commodityDetailsImgAll.setVisibility(View.GONE);
            yes2.setVisibility(View.GONE);
            yesTxt2.setVisibility(View.GONE);
        } else {
            commodityDetailsImgAll.setVisibility(View.GONE);
            yes2.setVisibility(View.GONE);
            yesTxt2.setVisibility(View.GONE);
        }
        // The market price gets a currency-sign prefix, and month_sales is wrapped in the
        // monthly-sales label text.
        commodityDetailsOldPrice.setText("￥" + goods.market_price);
        commodityDetailsSellNum.setText("月销：" + goods.month_sales + "笔");

        /**
         * 处理region，需要查表
         */
        final String region = goods.region;
        // region holds up to three colon-separated area codes, as in "A:B:C". Each level that is
        // present becomes a name through a CityDBManager lookup, and missing levels stay empty, so
        // "A" alone yields only a first-level name.
        final String[] split2 = region.split(":");
        String needProvince = "";
        String needCount = "";
        String needTown = "";
        if (split2.length > 0) {
            needProvince = CityDBManager.getInstance().selectCityName(split2[0]);
        }
        if (split2.length >= 2) {
            needCount = CityDBManager.getInstance().selectCityName(split2[1]);
        }
        if (split2.length >= 3) {
            needTown = CityDBManager.getInstance().selectCityName(split2[2]);
        }

        // When the second level's name equals the literal tested here, it is left out and the
        // address shows only the first and third levels.
        if ("市辖区".equals(needCount)) {
            commodityDetailsAddress.setText("" + needProvince + needTown);
        } else {
            commodityDetailsAddress.setText("" + needProvince + needCount + needTown);
        }

        GlideUtils.loadImg(getActivityContext(), goods.logo, shopIncludeImg);
        shopIncludeName.setText(goods.name);
        // Only self_support "0" hides the self-run badge; any other value, including empty, shows
        // it.
        if ("0".equals(goods.self_support)) {
            ziying.setVisibility(View.GONE);
        } else {
            ziying.setVisibility(View.VISIBLE);
        }


        shopIncludeText2.setText(goods.follow + "");
        shopIncludeText1.setText(goods.goods_tatal);

        baobeipingjia.setText("商品评价" + "(" + goods.comment + ")");

        Comment comment = allDatas.comment;
        SimpGlideUtils.loadImageNoError(getActivityContext(), comment.face, titleImg);
        nickName.setText(comment.nickname);
        pingjiaText.setText(comment.content);
        String created_at = comment.created_at;
        if (!StringUtils.isEmpty(created_at)) {
            // created_at is read as seconds, scaled to milliseconds for Date and shown as
            // two-digit year-month-day. An empty value leaves the time view untouched, and
            // non-numeric text makes parseLong throw NumberFormatException.
            long l = Long.parseLong(created_at);
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            time.setText(sdf.format(new Date(l * 1000)));
        }
        // This test is true when goods.comment is "0" or empty, since "0" ends with both; in that
        // case the more-comments link is hidden and the no-more label is shown.
        if ("0".endsWith(goods.comment)) {
            addMoreText.setVisibility(View.GONE);
            notHasMore.setVisibility(View.VISIBLE);
        } else {
            addMoreText.setVisibility(View.VISIBLE);
            notHasMore.setVisibility(View.GONE);
        }

        // Sets the favourite button's icon and label from collect_status; guanzhu() later flips
        // the same field after each successful toggle request.
        if ("1".equals(allDatas.goods.collect_status)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.collection_yes1);
            guanzhu.setText("已收藏");
            guanzhu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.shoucang_new_n);
            guanzhu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            guanzhu.setText("收藏");
        }


    }

    /**
     * Builds the description web view in code, configures it and adds it to includeWeb. Network
     * images stay blocked until onPageFinished turns them back on.
     */
    private void initWeb() {
        webView = new MyWebView(GoodsDetailsActivity.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        mMSettings = webView.getSettings();
        mMSettings.setDefaultTextEncodingName("utf-8");

        // The client keeps default URL handling and only adds the step that turns network images
        // back on once a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mMSettings.setBlockNetworkImage(false) ;
            }
        });

        //排版适应屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mMSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mMSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        //页面加载完成前先不加载网络图片
        mMSettings.setBlockNetworkImage(true);

        mMSettings.setLoadWithOverviewMode(true); //自适应手机分辨

        //告诉WebView启用JavaScript执行。默认的是false。
        mMSettings.setJavaScriptEnabled(true);

        mMSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置缓存模式
        mMSettings.setDomStorageEnabled(true);

        mMSettings.setUseWideViewPort(true);  //调整到合适的webview大小

        mMSettings.setDatabaseEnabled(true);

        //是否应该载入在HTTPS内容的HTTP资源，默认的是MIXED_CONTENT_NEVER_ALLOW
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mMSettings.setAppCacheEnabled(true);

        // Sorts touches between the web view and the enclosing scroll view. Horizontal drags keep
        // the parent from intercepting and vertical drags hand the gesture back; returning false
        // lets the web view still process every event.
        webView.setOnTouchListener(new View.OnTouchListener() {
            float startx;
            float starty;
            float offsetx;
            float offsety;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On down the parent is told not to intercept, so the first move reaches
                        // this listener and the drag direction can be measured.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        startx = event.getX();
                        starty = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Direction is chosen by comparing absolute travel since down: a move of
                        // 30 across and 10 down gives offsetx 30 > offsety 10, so the web view
                        // keeps the gesture.
                        offsetx = Math.abs(event.getX() - startx);
                        offsety = Math.abs(event.getY() - starty);
                        if (offsetx > offsety) {
                            //横向滑动时禁止父控件拦截触摸事件
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });

        includeWeb.addView(webView);
    }

    /**
     * Wraps description markup in a minimal HTML page whose viewport disables zoom and whose style
     * caps images at the view width and removes default spacing. The content is trimmed and
     * entity-unescaped first, so text such as &lt;p&gt; becomes <p> before the page is assembled.
     */
    private String getHtmlData(String content) {
        String head = "<html><head><meta name=\"viewport\" content=\"user-scalable=no,width=device-width,initial-scale=1.0,maximum-scale=1.0\"/><style type=\"text/css\">img{max-width:100%;height:auto;}*{padding:0;margin:0;}</style></head>";

        content = StringEscapeUtils.unescapeHtml3(content.trim());
        return head.concat(content).concat("</html>");
    }

    /**
     * Scroll target for the reviews section; it stays 0 or negative until it has been measured
     * after layout.
     */
    private int pingjiaHeight = 0;

    /**
     * Stores line5's on-screen Y minus dp2xp(88): if line5 sits at 1500 and the conversion gives
     * 264, the target offset is 1236.
     */
    private void getPingJiaHeight() {
        int k[] = new int[2];
        //获取控件在屏幕中的位置
        line5.getLocationOnScreen(k);
        pingjiaHeight = k[1] - DensityUtils.dp2xp(88, getActivityContext());
    }

    private int xiangqingHeight = 0;

    /**
     * Same measurement for line7, giving xiangqingHeight. onScrollChanged uses it as the upper
     * bound of the reviews range, and a babyRb tap uses it as its scroll target.
     */
    private void getXiangQingHeight() {
        int k[] = new int[2];
        //获取控件在屏幕中的位置
        line7.getLocationOnScreen(k);
        xiangqingHeight = k[1] - DensityUtils.dp2xp(88, getActivityContext());
    }

    @Override
    protected void setListener() {
        // Routes every clickable control to onClick and scroll changes to onScrollChanged, both
        // implemented by this activity.
        back.setOnClickListener(this);
        obsScrollView.setScrollViewListener(this);
        babyRb.setOnClickListener(this);
        pingjiaRb.setOnClickListener(this);
        xiangqingRb.setOnClickListener(this);
        classificationChose.setOnClickListener(this);
        productParameter.setOnClickListener(this);
        addMoreText.setOnClickListener(this);
        cart.setOnClickListener(this);
        share.setOnClickListener(this);
        addBuyCar.setOnClickListener(this);
        buyIt.setOnClickListener(this);
        guanzhu.setOnClickListener(this);
        dianpu.setOnClickListener(this);
        kefu.setOnClickListener(this);
        ll_getCash.setOnClickListener(this);
    }

    @Override
    protected void setData() {
    }


    /**
     * Store id from the launching intent. getData does nothing while it is empty, and it is also
     * the id initIm sends for the chat lookup.
     */
    private String store_id = "";

    /**
     * Called at the end of findView to take the store and product ids from the launching intent;
     * onNewIntent sets the same fields from a new intent.
     */
    private void initNeedData() {
        Intent intent = getIntent();
        store_id = intent.getStringExtra("store_id");
        mId = intent.getStringExtra("id");
    }

    /**
     * Requests the cart count, the chat id when logged in, and the product detail. On success it
     * parses the JSON into allDatas, rebuilds the picker dialog, loads the description into the
     * web view, collects every stock sku_id into allCanChoose and fills the screen. On failure the
     * screen closes one second later.
     */
    @Override
    protected void getData() {
        // Without a store id nothing is requested and the screen stays unfilled.
        if (StringUtils.isEmpty(store_id)) {
            return;
        }

        if (!StringUtils.isEmpty(mId)) {
            getCartNum();
            Intent intent = getIntent();
            // store_id and mId are read again from the current intent, which onNewIntent replaces,
            // so both follow the latest launch.
            store_id = intent.getStringExtra("store_id");
            if (CommonUtils.judgeIsLogin()) {
                // The progress dialog shown here is dismissed by initIm on success, on a parse
                // error and on failure.
                dialog.setEnabled();
                dialog.show();
                initIm(store_id);
            }
            HashMap<String, String> paramsCollect = new HashMap<>();
            mId = intent.getStringExtra("id");
            Log.i("check", mId + "");
            paramsCollect.put("id", mId);

            Log.e("获取前时间", System.currentTimeMillis() + "");
            HttpHelper.get(String.format(Urls.GOODS_DETALS, mId), paramsCollect, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String strResult) {
                    try {
                        // The product is read from the response's "data" object; every field below
                        // comes from it.
                        JSONObject datasJson = new JSONObject(strResult).optJSONObject("data");
                        allDatas = new CommodityDetailsBean();
                        allDatas.parse(datasJson);
                        String isHaveCoupons = datasJson.optString("coupon_status");

                        // When group is 1, the picker built next greys its add-to-cart button, and
                        // its listener shows a toast instead of adding.
                        group = datasJson.optInt("group");
                        mGroup_num = Integer.valueOf(datasJson.optString("group_num"));
                        // initChoseDialog has to run after group and mGroup_num are read, because
                        // it applies both while building the dialog.
                        initChoseDialog();
                        // coupon_status "0" hides the coupon row; any other value, including a
                        // missing field read as empty, shows it.
                        if ("0".equals(isHaveCoupons)) {
                            ll_getCash.setVisibility(View.GONE);
                        } else {
                            ll_getCash.setVisibility(View.VISIBLE);
                        }

                        showShareMessage = allDatas.goods.title;
                        showShareIcon = allDatas.goods.cover;

                        String body = allDatas.goods.details;

                        mStore_id = allDatas.goods.store_id;

                        // The description goes through Html.fromHtml and toString, which keeps
                        // only text: real tags are dropped, while entity-escaped markup comes out
                        // as literal tags that getHtmlData then wraps as the page.
                        if (!StringUtils.isEmpty(body)) {

                            Spanned spanned = Html.fromHtml(body);


                            webView.loadDataWithBaseURL(null, getHtmlData(spanned.toString()), "text/html", "utf-8", null);
                        }

                        ArrayList<Stock> stock = allDatas.stock;
                        int size = stock.size();
                        // Every sku_id is appended with no separator, so rows "12,34" and "12,35"
                        // give "12,3412,35". Later checks use indexOf on this text, so an option
                        // counts as available when its key text appears anywhere in it.
                        // onNewIntent clears the field before the next load appends again.
                        for (int i = 0; i < size; i++) {
                            Stock stock1 = stock.get(i);
                            allCanChoose = allCanChoose + stock1.sku_id;
                        }
                        // getSkuBean and handleDatas run only after allDatas is set, because both
                        // read from it.
                        getSkuBean();
                        handleDatas(allDatas);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtils.e("========商品详情===>" + strResult);
                }

                @Override
                public void onFailure(Exception error) {
                    // On failure the screen closes after a one-second delay posted on the app
                    // handler.
                    App.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view is paused and resumed together with the activity, and the null check skips
        // it after onDestroy has released it.
        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
        // If the chat id has not arrived yet, for example after the user logged in on another
        // screen and came back, the lookup is retried with the progress dialog shown.
        if (CommonUtils.judgeIsLogin()) {
            if (store_uid.isEmpty()) {
                dialog.setEnabled();
                dialog.show();
                initIm(store_id);
            }
        }
    }

    @Override
    protected void onDestroy() {
        paramMap = null;
        super.onDestroy();
        // Releases the web view: its cache is cleared, it is detached from includeWeb and
        // destroyed, and the field is set to null so onPause and onResume skip it.
        if (webView != null) {
            webView.clearCache(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //必须先把webview移出容器之后再销毁
                if (includeWeb != null)
                    includeWeb.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (includeWeb != null)
                    includeWeb.removeView(webView);
            }
            webView = null;
        }
    }

    /**
     * Splits each stock row's stock field on commas and appends the pieces as one list per row to
     * skuBean, in stock order: rows with stock "5" and "3,2" add ["5"] and ["3","2"].
     */
    private void getSkuBean() {
        ArrayList<Stock> stock = allDatas.stock;
        for (Stock stock1 : stock) {
            String stock2 = stock1.stock;
            String[] split = stock2.split(",");
            ArrayList<String> datas = new ArrayList<>();
            for (String sss : split) {
                datas.add(sss);
            }
            skuBean.add(datas);
        }
    }

    /**
     * Fills the cart badge from the cart endpoint, and requests nothing when no token is saved.
     */
    private void getCartNum() {
        /**
         * 获取购物车商品数量，未登录时隐藏数量角标
         */
        String token = SharePreHelper.getToken();
        if (StringUtils.isEmpty(token)) {
            commodityNum.setVisibility(View.GONE);
        } else {
            HttpHelper.get(Urls.CART, new HashMap<String, String>(), new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String strResult) {
                    try {
                        JSONArray dataArray = new JSONObject(strResult).optJSONArray("data");
                        if (dataArray == null || dataArray.length() == 0) {
                            commodityNum.setVisibility(View.GONE);
                        } else {
                            // The badge sums the lengths of the "goods" arrays across every
                            // element of data, so elements with 2 and 1 goods show 3. It counts
                            // entries, not item quantities.
                            int size = 0;
                            int scopeSize = dataArray.length();
                            for (int i = 0; i < scopeSize; i++) {
                                JSONArray goodsArray = dataArray.optJSONObject(i).optJSONArray("goods");
                                size += goodsArray.length();
                            }
                            commodityNum.setVisibility(View.VISIBLE);
                            commodityNum.setText(size + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }

    /**
     * Requests the store's chat user id for the given store id and stores it in store_uid for the
     * customer-service button. The caller's progress dialog is dismissed in every outcome, a JSON
     * parse error included, through the finally block.
     */
    private void initIm(String id) {

        HashMap<String, String> mapChat = new HashMap<>();

        mapChat.put("id", id);
        strangecity.com.mylibrary.utils.LogUtils.e("腾讯im店铺id", id);

        HttpHelper.get(String.format(Urls.IM_S, id), mapChat, new OkHttpClientManager.OnResultListener() {

            @Override
            public void onSuccess(String strResult) {
                try {

                    JSONObject object = new JSONObject(strResult);
                    JSONObject jsonObjectResul = object.optJSONObject("data");
                    // optString gives an empty string when store_uid is missing, and an empty
                    // value keeps onResume retrying the lookup.
                    store_uid = jsonObjectResul.optString("store_uid");

                    Log.e("获取后时间", System.currentTimeMillis() + "");

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception error) {
                dialog.dismiss();
            }
        });
    }

    private void setTextTitle(String title) {
        title.length();
        commodityDetailsTitle1.setText(title);
    }

    /**
     * Handles every click registered in setListener. Actions that need product data return early
     * while allDatas is null, and login-gated actions open LoginActivity instead when
     * CommonUtils.judgeIsLogin() is false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classificationChose:

                // The option row opens the picker without a login check, unlike add-to-cart and
                // buy.
                choseShow();
                break;
            case R.id.ll_getCash:
                if (!CommonUtils.judgeIsLogin()) {
                    openActivity(LoginActivity.class);
                } else {
                    Intent intent = new Intent(GoodsDetailsActivity.this, StoreCashActivity.class);
                    // The coupon screen receives the product id under the key strpe_id, plus a
                    // jump value of goods.
                    intent.putExtra("strpe_id", mId);
                    intent.putExtra("jump", "goods");
                    startActivity(intent);
                }
                break;

            case R.id.productParameter:
                parameterShow();
                break;

            case R.id.back:
                finish();
                break;
            case R.id.share:
                // Shares the product title and cover kept from the last detail load, with a share
                // address made by appending mId.
                showShare(showShareMessage, showShareIcon, "https://wap.shop.example/goods?id=".concat(mId));
                break;
            case R.id.babyRb:
                // babyRb scrolls to xiangqingHeight, the offset measured from line7.
                obsScrollView.scrollTo(0, xiangqingHeight);
                babyRb.setChecked(true);
                break;
            case R.id.xiangqingRb:
                // The quality-tracking tab does not scroll; it opens a web screen with the goods'
                // quality_details.
                if (allDatas == null)
                    break;
                /**
                 * 点击进入质量追踪
                 */
                Intent intent = new Intent(this,WebSiteActivity.class);
                intent.putExtra("title","质量追踪");
                intent.putExtra("quality",allDatas.goods.quality_details);
                intent.putExtra("url",Urls.GOODS_DETALS);
                startActivity(intent);
                break;
            case R.id.pingjiaRb:
                // Scrolls to pingjiaHeight, the offset measured from line5.
                obsScrollView.scrollTo(0, pingjiaHeight);
                pingjiaRb.setChecked(true);
                break;
            case R.id.kefu:
                openQQKefu();
                break;
            case R.id.guanzhu:
                if (!CommonUtils.judgeIsLogin()) {
                    openActivity(LoginActivity.class);
                } else {
                    guanzhu();
                }
                break;


            case R.id.dianpu:
                // Opens the shop only after the detail response has replaced the initial "null"
                // text in mStore_id.
                if (!"null".equals(mStore_id)) {
                    Intent intent1 = new Intent(this, StoreDetailsActivity.class);
                    intent1.putExtra("STORE_DETAILS", mStore_id);
                    startActivity(intent1);
                }
                break;

            case R.id.addBuyCar:

                // Add-to-cart and buy both just open the picker; the cart request or checkout runs
                // from the picker's own buttons, set up in initChoseDialog.
                if (!CommonUtils.judgeIsLogin()) {
                    openActivity(LoginActivity.class);
                } else {
                    choseShow();
                }
                break;

            case R.id.buyIt:
                if (!CommonUtils.judgeIsLogin()) {
                    openActivity(LoginActivity.class);
                } else {
                    choseShow();
                }
                break;
            case R.id.text://点击更多评论，进入评论列表
                if (allDatas == null)
                    break;

                Intent intent_all = new Intent(GoodsDetailsActivity.this, AllCommodityCommentsActivity.class);
                // The comments list gets the goods id from the loaded data rather than mId.
                intent_all.putExtra("id", allDatas.goods.id);
                startActivity(intent_all);
                break;
            default:
                break;
        }
    }

    private void openQQKefu() {

        // Opens a one-to-one chat with the store's chat user, or the login screen when logged out.
        // store_uid is passed as it is and is empty until initIm succeeds.
        if (!CommonUtils.judgeIsLogin()) {
            toNextActivity(LoginActivity.class);
        } else {
            Intent intoChat = new Intent(GoodsDetailsActivity.this, ChatActivity.class);
            intoChat.putExtra("identify", store_uid);
            intoChat.putExtra("type", TIMConversationType.C2C);
            startActivity(intoChat);
        }
    }

    /**
     * 收藏
     */
    private void guanzhu() {
        // Toggles the favourite state with a PUT carrying the goods id and type 1. On any success
        // response it flips collect_status locally and swaps icon and label without inspecting the
        // body; a failure changes nothing. It returns at once while nothing is loaded.
        if (allDatas == null)
            return;
        String token = SharePreHelper.getToken();
        if (StringUtils.isEmpty(token)) {
            toNextActivity(LoginActivity.class);
        } else {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("id", allDatas.goods.id + "");
            params1.put("type", "1");
            HttpHelper.put(String.format(Urls.CIRCLE_COLLECT, allDatas.goods.id), params1, new OkHttpClientManager.OnResultListener() {
                @Override
                public void onSuccess(String strResult) {
                    // Only "0" flips to "1"; any other current value, including empty, flips to
                    // "0".
                    if ("0".equals(allDatas.goods.collect_status)) {
                        allDatas.goods.collect_status = "1";
                        Drawable drawable = getResources().getDrawable(R.mipmap.collection_yes1);
                        guanzhu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        guanzhu.setText("已收藏");
                    } else {
                        allDatas.goods.collect_status = "0";
                        Drawable drawable = getResources().getDrawable(R.mipmap.shoucang_new_n);
                        guanzhu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        guanzhu.setText("收藏");
                    }
                }

                @Override
                public void onFailure(Exception error) {
                }
            });
        }
    }

    private int titleHeight = 0;

    /**
     * Keeps the tab buttons in step with the scroll position, and remeasures any section offset
     * that was not positive when first taken.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        float titleFloat;
        if (y > 0 && y > 0 && y <= titleHeight) {
            titleFloat = y / (float) titleHeight;
            int alpha = (int) ((titleFloat * 255.0f));
        }
        if (pingjiaHeight <= 0) {
            getPingJiaHeight();
        }
        if (xiangqingHeight <= 0) {
            getXiangQingHeight();
        }

        // Offsets below pingjiaHeight check babyRb, and offsets strictly between pingjiaHeight and
        // xiangqingHeight check pingjiaRb. Everything else checks babyRb, including exactly
        // pingjiaHeight and every offset from xiangqingHeight on. With offsets 1236 and 2400, y
        // 1500 checks pingjiaRb and y 2600 checks babyRb.
        if (y < pingjiaHeight) {
            babyRb.setChecked(true);
        } else if (y > pingjiaHeight && y < xiangqingHeight) {
            pingjiaRb.setChecked(true);
        } else {
            babyRb.setChecked(true);
        }
    }


    /**
     * 初始化规格参数dialog
     */
    private void initParameterDialog() {
        // Creates the empty parameter list and the dialog once, from findView; the dialog's
        // confirm callback only dismisses it.
        parameterDatas = new ArrayList<>();
        parameterDialog = new ParameterDialog(getActivityContext());
        parameterDialog.setOnSuccessListener(new ParameterDialog.OnSuccessListener() {
            @Override
            public void success() {
                parameterDialog.dismiss();
            }
        });
    }

    /**
     * 是否是团购
     */
    private int group;

    /**
     * 选择购买件数的dialog
     */
    private void initChoseDialog() {
        // Builds the SKU picker for the freshly loaded product: group-buy styling, group size, the
        // add-to-cart and buy callbacks, and the option adapter whose tap handler drives the whole
        // selection flow.
        choseDialog = new ChoseDialog(getActivityContext());
        if (1 == group) {
            // When group is 1 the add-to-cart button is drawn grey and half transparent; its
            // listener still runs but only shows a toast.
            choseDialog.addCar.setBackgroundColor(Color.rgb(145, 143, 143));
            choseDialog.addCar.setAlpha(0.5f);
        }
        choseDialog.setGroupNum(mGroup_num);
        choseDialog.setOnAddCarListener(new ChoseDialog.OnNextListener() {
            @Override
            public void next() {
                if (!CommonUtils.judgeIsLogin()) {
                    openActivity(LoginActivity.class);
                } else {
                    if (1 == group) {
                        ToastUtils.showToast("限时抢购及团购商品仅支持直接购买");
                    } else {
                        addBuyCar();
                    }
                }
            }
        });
        choseDialog.setOnBuyListener(new ChoseDialog.OnNextListener() {
            @Override
            public void next() {
                if (!CommonUtils.judgeIsLogin()) {
                    openActivity(LoginActivity.class);
                } else {

                    // Direct purchase needs a resolved stock row with a non-empty id, and
                    // otherwise a toast asks for options. PayActivity gets that id and the
                    // dialog's current count.
                    if (nowBuyStock == null) {
                        ToastUtils.showToast("请选择参数");
                    } else {
                        if (TextUtils.isEmpty(nowBuyStock.id)) {
                            ToastUtils.showToast("请选择参数");
                        } else {
                            /**
                             * 直接购买 进入确定订单的界面
                             */
                            Intent intent = new Intent(getActivityContext(), PayActivity.class);
                            intent.putExtra("direct_id", nowBuyStock.id);
                            intent.putExtra("number", choseDialog.getNum() + "");
                            startActivity(intent);
                            if (choseDialog.isShowing())
                                choseDialog.dismiss();
                        }
                    }
                }
            }
        });
        choseDatas = new ArrayList<>();
        // The adapter is given choseDatas itself, which getChoseDatas refills in place.
        choseAdapter = new ChoseAdapter(getActivityContext(), choseDatas);
        choseDialog.getTpyeList().setAdapter(choseAdapter);

        choseAdapter.setOnClickListener(new ChoseAdapter.OnClickListener() {

            @Override
            public void onClick(String superId, String Id, boolean isCheck, final int position, int lastPosition) {
                final ArrayList<SkuCollection> sku_collection = allDatas.sku_collection;
                int size = sku_collection.size();
                for (int i = 0; i < size; i++) {
                    if (superId.equals(sku_collection.get(i).nameId)) {
                        int size1 = sku_collection.get(i).params.size();
                        // Each pass clears one option and sets the tapped one again, so after the
                        // loop only position carries !isCheck; paramMap is written on every pass
                        // with the same result.
                        for (int j = 0; j < size1; j++) {
                            sku_collection.get(i).params.get(j).isCheck = false;
                            sku_collection.get(i).params.get(position).isCheck = !isCheck;
                            if (!isCheck) {//如果没有选中
                                paramMap.put(superId, Id);
                            } else {
                                paramMap.remove(superId);
                            }
                        }
                    }
                }

                // nowCanChoose is rebuilt by the routine for the number of option groups; with
                // four or more groups it keeps its last value.
                if (sku_collection.size() == 1) {
                    skuCollectOneGetNowCanChose();
                } else if (sku_collection.size() == 2) {
                    skuCollectTwoGetNowCanChose();
                } else if (sku_collection.size() == 3) {
                    skuCollectThreadGetNowCanChose();
                }
                // The option list is refreshed so each option's enabled flag comes from the new
                // nowCanChoose.
                getChoseDatas();

                String nowBuySkuString = "";
                /**
                 * 如果 map的size == sku的size 才去进行小库存的判断
                 */
                if (paramMap.size() == sku_collection.size()) {
                    Log.i("sgasdgsad", "进来了");
                    for (SkuCollection skuNative : sku_collection) {
                        // Picks are joined in sku_collection order, so stock sku_ids must list
                        // keys in the same group order. With groups picked as 12 and 34, ",12,34"
                        // is trimmed to "12,34" and compared with each sku_id.
                        String s = paramMap.get(skuNative.nameId);
                        nowBuySkuString = nowBuySkuString + "," + s;
                    }
                    nowBuySkuString = nowBuySkuString.substring(1, nowBuySkuString.length());


                    ArrayList<Stock> stocks = allDatas.stock;
                    for (Stock stock : stocks) {
                        if (nowBuySkuString.equals(stock.sku_id)) {
                            choseDialog.setPrice(stock.price);
                            // A matching row with stock "0" shows zero stock and a count of 0,
                            // which addBuyCar rejects; any other stock text sets the count to 1.
                            if (!"0".equals(stock.stock)) {
                                choseDialog.setStock(stock.stock);
                                choseDialog.setNum(1);
                            } else {
                                choseDialog.setStock("0");
                                choseDialog.setNum(0);
                            }
                            nowBuyStock = stock;
                            // Returning here keeps nowBuyStock. Falling through means there is no
                            // full match, so the dialog goes back to the goods-level price and
                            // stock with a count of 0.
                            return;
                        }
                    }
                }
                nowBuyStock = null;
                choseDialog.setPrice(allDatas.goods.price);
                choseDialog.setStock(allDatas.goods.stock);
                choseDialog.setNum(0);

            }
        });
    }

    /**
     * Computes nowCanChoose for three option groups. With no pick every sku_id is available. With
     * one pick, the keys of that pick's own group plus every sku_id containing the picked key are
     * available. With two or more picks, only the first two paramMap entries in the map's
     * iteration order are used.
     */
    private void skuCollectThreadGetNowCanChose() {
        nowCanChoose = "";
        ArrayList<SkuCollection> sku_collection = allDatas.sku_collection;
        if (paramMap.size() == 0) {
            nowCanChoose = allCanChoose;
        } else if (paramMap.size() == 1) {
            // Siblings of the picked option stay enabled so the user can switch within the group,
            // and the sku_ids containing the pick supply matching keys in the other groups.
            Set<Map.Entry<String, String>> entries = paramMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                for (SkuCollection skuCollection : sku_collection) {
                    if (key.equals(skuCollection.nameId)) {
                        for (KeyValue keyValue : skuCollection.params) {
                            nowCanChoose = nowCanChoose + "," + keyValue.key;
                        }
                    }
                }
                ArrayList<Stock> stocks = allDatas.stock;
                for (Stock stock : stocks) {
                    if (stock.sku_id.indexOf(value) != -1) {
                        nowCanChoose = nowCanChoose + "," + stock.sku_id;
                    }
                }
            }

            // The leading comma is stripped when the text is longer than two characters.
            if (nowCanChoose.length() > 2) {
                nowCanChoose = nowCanChoose.substring(1, nowCanChoose.length());
            }
        } else {
            nowCanChoose = "";
            String nowStellValueOnly = "";
            String nowStellValueOnly1 = "";
            int nowStellValueOnlyIndex = -1;
            int nowStellValueOnlyIndex1 = -1;

            // The two index fields get the sku_collection positions of the first and second picked
            // groups, and the two value fields their picked keys, following paramMap's iteration
            // order.
            int nowSelectIndex = 0;
            sku_collection = allDatas.sku_collection;
            Set<Map.Entry<String, String>> entries = paramMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();

                int size = sku_collection.size();
                for (int i = 0; i < size; i++) {
                    SkuCollection skuCollection = sku_collection.get(i);
                    if (skuCollection.nameId.equals(key)) {
                        if (nowStellValueOnlyIndex == -1) {//保存之前选中的 位置
                            nowStellValueOnlyIndex = i;
                        } else if (nowStellValueOnlyIndex1 == -1) {
                            nowStellValueOnlyIndex1 = i;
                        }
                    }
                }
                if (nowSelectIndex == 0) {
                    nowStellValueOnly = value;
                } else if (nowSelectIndex == 1) {
                    nowStellValueOnly1 = value;
                }
                nowSelectIndex++;
            }
            // A row holding both picks adds its whole sku_id, a row holding the first pick adds
            // its part for the second group, and a row holding the second pick adds its part for
            // the first group. Parts are read by group position, so with picks 12 in group 0 and
            // 34 in group 1, row "12,35,50" adds "35".
            ArrayList<Stock> stocks = allDatas.stock;
            for (Stock stock : stocks) {
                String sku_id = stock.sku_id;
                String[] split = sku_id.split(",");
                if (sku_id.indexOf(nowStellValueOnly) != -1 && sku_id.indexOf(nowStellValueOnly1) != -1) {
                    nowCanChoose = nowCanChoose + "," + stock.sku_id;
                }

                if (sku_id.indexOf(nowStellValueOnly) != -1) {
                    nowCanChoose = nowCanChoose + "," + split[nowStellValueOnlyIndex1];
                }

                if (sku_id.indexOf(nowStellValueOnly1) != -1) {
                    nowCanChoose = nowCanChoose + "," + split[nowStellValueOnlyIndex];
                }
            }

            if (nowCanChoose.length() > 2) {
                nowCanChoose = nowCanChoose.substring(1, nowCanChoose.length());
            }
        }
    }

    /**
     * Computes nowCanChoose for two option groups. No pick makes everything available, and one
     * pick behaves as in the three-group routine.
     */
    private void skuCollectTwoGetNowCanChose() {
        nowCanChoose = "";
        ArrayList<SkuCollection> sku_collection = allDatas.sku_collection;
        if (paramMap.size() == 0) {
            nowCanChoose = allCanChoose;
        } else if (paramMap.size() == 1) {
            Set<Map.Entry<String, String>> entries = paramMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                for (SkuCollection skuCollection : sku_collection) {
                    if (key.equals(skuCollection.nameId)) {
                        for (KeyValue keyValue : skuCollection.params) {
                            nowCanChoose = nowCanChoose + "," + keyValue.key;
                        }
                    }
                }
                ArrayList<Stock> stocks = allDatas.stock;
                for (Stock stock : stocks) {
                    if (stock.sku_id.indexOf(value) != -1) {
                        nowCanChoose = nowCanChoose + "," + stock.sku_id;
                    }
                }
            }

            if (nowCanChoose.length() > 2) {
                nowCanChoose = nowCanChoose.substring(1, nowCanChoose.length());
            }
        } else if (paramMap.size() == 2) {
            // With two picks, every sku_id containing either picked key becomes available. Picks
            // 12 and 34 with rows "12,34", "12,35" and "13,34" enable 12, 34, 35 and 13.
            ArrayList<Stock> needStockJ = new ArrayList<>();
            ArrayList<Stock> needStockH = new ArrayList<>();
            Set<Map.Entry<String, String>> entries = paramMap.entrySet();
            // u counts entries, so the first pick's matching rows go to needStockJ and the
            // second's to needStockH before both lists are appended.
            int u = 0;
            ArrayList<Stock> stocks = allDatas.stock;
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (u == 0) {
                    for (Stock stock : stocks) {
                        if (stock.sku_id.indexOf(value) != -1) {
                            needStockJ.add(stock);
                        }
                    }
                } else if (u == 1) {
                    for (Stock stock : stocks) {
                        if (stock.sku_id.indexOf(value) != -1) {
                            needStockH.add(stock);
                        }
                    }
                }

                u++;
            }
            for (Stock sg : needStockJ) {
                nowCanChoose = nowCanChoose + "," + sg.sku_id;
            }
            for (Stock sg : needStockH) {
                nowCanChoose = nowCanChoose + "," + sg.sku_id;
            }
            if (nowCanChoose.length() > 2) {
                nowCanChoose = nowCanChoose.substring(1, nowCanChoose.length());
            }
        }
    }

    private void skuCollectOneGetNowCanChose() {
        // With a single option group, every key found in any stock sku_id stays available whatever
        // is picked.
        nowCanChoose = allCanChoose;
    }

    private void addBuyCar() {
        // Posts the resolved stock row with the picked count to the cart. It needs a count above
        // zero and a resolved nowBuyStock and shows a toast otherwise; on success it raises the
        // badge by one.
        if (choseDialog.getNum() == 0) {
            showToast("至少选择一件加入购物车");
        } else {
            if (nowBuyStock == null) {
                showToast("请选择商品参数");
            } else {
                if (choseDialog.getNum() == 0) {
                    showToast("改样式商品已没有库存了，请选择其他样式");
                } else {
                    choseDialog.dismiss();
                    showProgressDialog("添加中");
                    HashMap<String, String> buyCar = new HashMap<>();
                    buyCar.put("goods_id", nowBuyStock.goods_id);
                    // sku_id carries the stock row's own id, not its option-key text.
                    buyCar.put("sku_id", nowBuyStock.id);
                    buyCar.put("number", choseDialog.getNum() + "");
                    Log.i("dfgsadgagf", buyCar.toString());
                    HttpHelper.post(Urls.CART, buyCar, new OkHttpClientManager.OnResultListener() {
                        @Override
                        public void onSuccess(String strResult) {
                            // The badge number is read back from its text and raised by one,
                            // because a single cart entry was added whatever the count.
                            String s = commodityNum.getText().toString();
                            int i = Integer.parseInt(s);
                            commodityNum.setText((i + 1) + "");
                            commodityNum.setVisibility(View.VISIBLE);
                            showToast("添加购物车成功");
                            dismissProgressDialog();
                            if (choseDialog.isShowing())
                                choseDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Exception error) {
                            // On failure only the progress dialog is hidden; the picker was
                            // already dismissed before the request.
                            dismissProgressDialog();
                        }
                    });
                }
            }
        }

    }

    /**
     * 点击选择dialog
     */
    private boolean isClickChoseShow = true;

    private void choseShow() {
        // Opens the picker. The first open after a load or onNewIntent resets it to the
        // goods-level price and stock, clears every pick and check and rebuilds the option list;
        // later opens keep the previous picks.
        if (allDatas == null)
            return;
        if (isClickChoseShow) {

            choseDialog.setPrice(allDatas.goods.price);
            // Goods stock "0" shows zero and a count of 0; any other value starts the count at 1.
            if (!"0".equals(allDatas.goods.stock)) {
                choseDialog.setStock(allDatas.goods.stock);
                choseDialog.setNum(1);
            } else {
                Log.i("sdfsd", "zje;o ");
                choseDialog.setStock("0");
                choseDialog.setNum(0);
            }
            nowBuyStock = null;
            nowCanChoose = allCanChoose;
            GlideUtils.loadImg(getActivityContext(), allDatas.goods.cover, choseDialog.getImageView());
            paramMap.clear();
            ArrayList<SkuCollection> sku_collection = allDatas.sku_collection;
            int size = sku_collection.size();
            for (int i = 0; i < size; i++) {
                int size1 = sku_collection.get(i).params.size();
                for (int j = 0; j < size1; j++) {
                    sku_collection.get(i).params.get(j).isCheck = false;
                }
            }
            getChoseDatas();
            isClickChoseShow = false;
        }
        // While no stock row is resolved, the dialog shows the goods-level stock on every open.
        if (nowBuyStock == null) {
            choseDialog.setStock(allDatas.goods.stock);
        }
        choseDialog.show();
    }

    /**
     * 根据当前可选数据和选中状态刷新选择列表
     */
    private void getChoseDatas() {
        // Builds one ChoseBean per option group with a Type per option, enabled when its key text
        // occurs anywhere in nowCanChoose and carrying its isCheck state. The shared list is then
        // cleared and refilled, and the adapter is told to redraw.
        ArrayList<SkuCollection> sku_collection = allDatas.sku_collection;
        ArrayList<ChoseBean> needChoseDatas = new ArrayList<>();
        int count = sku_collection.size();
        for (int i = 0; i < count; i++) {
            ChoseBean choseBean = new ChoseBean();
            SkuCollection skuNative = sku_collection.get(i);
            choseBean.id = skuNative.nameId;
            choseBean.title = skuNative.name;
            choseBean.types = new ArrayList<>();
            int size = skuNative.params.size();
            for (int j = 0; j < size; j++) {
                KeyValue keyValue = skuNative.params.get(j);
                if (nowCanChoose.indexOf(keyValue.key) != -1) {
                    choseBean.types.add(new Type(keyValue.key, keyValue.value, true, keyValue.isCheck));
                } else {
                    choseBean.types.add(new Type(keyValue.key, keyValue.value, false, keyValue.isCheck));
                }
            }
            needChoseDatas.add(choseBean);
        }
        choseDatas.clear();
        choseDatas.addAll(needChoseDatas);
        choseAdapter.notifyDataSetChanged();
    }

    private void parameterShow() {
        // Shows the spec dialog, parsing goods.spec only on the first open per product.
        // Comma-separated "k:v" pairs become ParameterBean rows, so "color:red,size:L" gives two.
        // An empty spec returns without showing anything, and each comma part needs a colon
        // because the part after it is read directly.
        if (allDatas == null)
            return;
        String spec = allDatas.goods.spec;
        if (parameterDatas.size() == 0) {
            if (TextUtils.isEmpty(spec))
                return;
            String[] split = spec.split(",");
            int size = split.length;
            for (int i = 0; i < size; i++) {
                String[] dataSplit = split[i].split(":");
                parameterDatas.add(new ParameterBean(dataSplit[0], dataSplit[1]));
            }
            parameterDialog.setParameterDatas(parameterDatas);
        }
        parameterDialog.show();
    }

    private class getWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
