/*
 * Builds the five fixed sections of a list-based home screen from one HomeTotalBean: a top banner
 * with a horizontal category strip, a banner with a timed-sale strip and countdown, a three-slot
 * group-buy block, and two more banner-plus-horizontal-strip sections. getView inflates or reuses
 * each row's layout, keeps the widgets in a per-type holder stored as the view tag, then binds
 * that row's slice of the bean. Banner and group-buy clicks open the web, store or goods detail
 * activities with ids taken from the bound data. The timed-sale row starts a once-per-second
 * countdown on a WeakHandler, which keeps updating the second row's holder through shared fields
 * until the remaining time runs out.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.meldarel.R;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.activities.WebActivity;
import com.meldarel.bean.BannerBean;
import com.meldarel.bean.HomeHotBean;
import com.meldarel.bean.HomeMarkBean;
import com.meldarel.bean.HomeTotalBean;
import com.meldarel.bean.TuanGoodBean;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.DensityUtils;
import com.meldarel.utils.MathUtils;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ViewUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each list position is its own view type, so a recycled row always comes back with a holder of
 * the matching class in its tag.
 */
public class HomeNewAdapter extends BaseAdapter {
    /**
     * Slots for the strip adapters; the bind methods receive these values as parameters and build
     * a fresh HomeRecyclerAdapter on each bind.
     */
    private HomeRecyclerAdapter mFirstRecyclerAdapter, mSecondRecyclerAdapter, mThirdRecyclerAdapter;
    private MarksRecyAdapter mMarksRecyAdapter;

    /**
     * Scratch value written by getItemViewType and returned right away; it carries no state
     * between calls.
     */
    private int TYPE = 0;
    /**
     * When true, the timed-sale bind does not start a countdown; the runnable also sets it on its
     * first tick.
     */
    private boolean isStartTime = false;
    /**
     * Holder whose time fields the countdown runnable writes on each tick; set by setTime.
     */
    private ViewHolder2 mViewHolder2;
    /**
     * Remaining sale time in milliseconds, reduced by 1000 on each countdown tick.
     */
    private long mCurTime;
    private Context mContext;
    /**
     * Source of the data for all five sections, fixed at construction.
     */
    private HomeTotalBean bean;

    /**
     * isStartTime lets the caller skip the countdown, for instance when a new adapter is built
     * while a timer is already running.
     */
    public HomeNewAdapter(Context context, HomeTotalBean bean, boolean isStartTime) {
        this.isStartTime = isStartTime;
        this.bean = bean;
        mContext = context;
    }


    /**
     * The row count is fixed at five, one per section, whatever the bean holds.
     */
    @Override
    public int getCount() {
        return 5;
    }

    /**
     * Rows are built straight from the bean, so no item object or stable id is exposed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Works in two passes: first get a holder (inflate and tag a new view, or read the tag of a
     * recycled one), then bind data from the bean into whichever holder matches the row's type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        ViewHolder viewHolder = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        ViewHolder5 viewHolder5 = null;
        // Layouts are inflated with a null parent, so the parent's layout params are not applied
        // at inflate time.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.home_type1_layout, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_type2_layout, null);
                    viewHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_type3_layout, null);
                    viewHolder3 = new ViewHolder3(convertView);
                    convertView.setTag(viewHolder3);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_type4_layout, null);
                    viewHolder4 = new ViewHolder4(convertView);
                    convertView.setTag(viewHolder4);
                    break;
                case 4:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_type5_layout, null);
                    viewHolder5 = new ViewHolder5(convertView);
                    convertView.setTag(viewHolder5);
                    break;
            }
        } else {
            // The cast is safe only because the list hands back a convertView of the same view
            // type, which getViewTypeCount and getItemViewType guarantee here.
            switch (viewType) {
                case 0:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case 2:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
                case 3:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                    break;
                case 4:
                    viewHolder5 = (ViewHolder5) convertView.getTag();
                    break;
            }
        }

        // Binding runs on every getView call, so banners, adapters and listeners are set again
        // each time a row is shown.
        switch (viewType) {
            case 0:
                jsonBannerData(viewHolder.mBanner, bean.getCarousel_1());
                jsonTenMarks(viewHolder.rcv_marks, bean.getCategory());
                break;
            case 1:
                jsonBannerData(viewHolder2.banner2, bean.getCarousel_2());
                setRecyclerData(viewHolder2, bean.getPanic_buying(), mFirstRecyclerAdapter, viewHolder2.ll_first_re_title, viewHolder2.mFirstRecyclerView);
                break;
            case 2:
                // setTuanThree must run first: it rebuilds mTuanGoods_id, which the click
                // listeners below read when tapped.
                setTuanThree(viewHolder3, bean.getGroup_buying());
                // Final copy so the anonymous listener can read the holder.
                final ViewHolder3 tuanHolder = viewHolder3;
                final int len = viewHolder3.threeThreeLLs.size();
                // Listeners are set on all three slots, but a slot is visible only if setTuanThree
                // filled it, so a tap always finds a matching entry at that index.
                for (int i = 0; i < len; i++) {
                    viewHolder3.threeThreeLLs.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped view's id picks the index: left is 0, right-top is 1,
                            // right-bottom is 2, the same order in which ViewHolder3 filled its
                            // lists.
                            switch (v.getId()) {
                                case R.id.ll_tuan_left:
                                    Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                                    intent.putExtra("id", tuanHolder.mTuanGoods_id.get(0));
                                    intent.putExtra("store_id", tuanHolder.store_ids.get(0));
                                    mContext.startActivity(intent);
                                    break;
                                case R.id.ll_tuan_right_top:
                                    intent = new Intent(mContext, GoodsDetailsActivity.class);
                                    intent.putExtra("id", tuanHolder.mTuanGoods_id.get(1));
                                    intent.putExtra("store_id", tuanHolder.store_ids.get(1));
                                    mContext.startActivity(intent);
                                    break;
                                case R.id.ll_tuan_right_bottom:
                                    intent = new Intent(mContext, GoodsDetailsActivity.class);
                                    intent.putExtra("id", tuanHolder.mTuanGoods_id.get(2));
                                    intent.putExtra("store_id", tuanHolder.store_ids.get(2));
                                    mContext.startActivity(intent);
                                    break;
                            }
                        }
                    });
                }
                break;
            case 3:
                // Rows 3 and 4 use the overload without a holder, so neither starts a countdown.
                jsonBannerData(viewHolder4.banner3, bean.getCarousel_3());
                setRecyclerData(bean.getFarm_product(), mSecondRecyclerAdapter,
                        viewHolder4.ll_suyuan_part, viewHolder4.mSecondRecyclerView);
                break;
            case 4:
                jsonBannerData(viewHolder5.banner4, bean.getCarousel_4());
                setRecyclerData(bean.getNew_product(), mThirdRecyclerAdapter,
                        viewHolder5.ll_shangshi_part, viewHolder5.mThirdRecyclerView);
                break;
        }
        return convertView;
    }

    /**
     * A null list leaves the section as it was; an empty list hides the header layout; otherwise
     * the header is shown and a new adapter is attached to the strip.
     */
    private void setRecyclerData(List<HomeHotBean> datas, HomeRecyclerAdapter adapter,
                                 LinearLayout ll, RecyclerView re) {
        if (null != datas) {
            if (datas.size() == 0) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
                adapter = new HomeRecyclerAdapter(mContext, datas);
                re.setAdapter(adapter);

            }

        }
    }


    /**
     * Must match the count of distinct values getItemViewType returns for positions 0 to 4.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Maps position to view type one to one, so position 2 gets type 2 and inflates the group-buy
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                TYPE = 0;
                break;
            case 1:
                TYPE = 1;
                break;
            case 2:
                TYPE = 2;
                break;
            case 3:
                TYPE = 3;
                break;
            case 4:
                TYPE = 4;
                break;
            // Not reached while getCount stays at five.
            default:
                TYPE = 100;
                break;
        }
        return TYPE;
    }

    /**
     * Gives a strip a horizontal LinearLayoutManager; the holders call it once when they are
     * created, so recycled rows keep it.
     */
    private void initRecycler(RecyclerView cuRe) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cuRe.setLayoutManager(linearLayoutManager);
    }

    /**
     * Holder for row 4: banner, a header layout that setRecyclerData hides when the list is empty,
     * and a horizontal strip.
     */
    class ViewHolder5 {
        private Banner banner4;
        private LinearLayout ll_shangshi_part;
        private RecyclerView mThirdRecyclerView;

        public ViewHolder5(View view) {
            banner4 = (Banner) view.findViewById(R.id.banner4);
            ll_shangshi_part = (LinearLayout) view.findViewById(R.id.ll_shangshi_part);
            mThirdRecyclerView = (RecyclerView) view.findViewById(R.id.mThirdRecyclerView);
            // Every holder sizes its banner through the same CommonUtils call with 2.3f before any
            // data arrives.
            CommonUtils.setCommonViewSize(banner4, 2.3f, true);
            initRecycler(mThirdRecyclerView);
        }
    }

    /**
     * Holder for row 3, set up the same way as row 4.
     */
    class ViewHolder4 {
        private Banner banner3;
        private RecyclerView mSecondRecyclerView;
        private LinearLayout ll_suyuan_part;

        public ViewHolder4(View view) {
            ll_suyuan_part = (LinearLayout) view.findViewById(R.id.ll_suyuan_part);
            banner3 = (Banner) view.findViewById(R.id.banner3);
            mSecondRecyclerView = (RecyclerView) view.findViewById(R.id.mSecondRecyclerView);
            CommonUtils.setCommonViewSize(banner3, 2.3f, true);
            initRecycler(mSecondRecyclerView);
        }
    }


    /**
     * Holder for the group-buy row; the five lists hold the left, right-top and right-bottom
     * widgets in that order, so index i names the same slot in each list.
     */
    class ViewHolder3 {
        private List<ImageView> tuanImageViews;
        private ImageView iv_tuan_left;
        private ImageView iv_tuan_right_top;
        private ImageView iv_tuan_right_bottom;
        private List<TextView> threeTunTextViews;
        private TextView tv_left_gname;
        private TextView tv_right_top_gname;
        private TextView tv_right_bottom_gname;

        private LinearLayout ll_part_tuangou;
        private LinearLayout ll_tuangou_part;

        private List<String> mTuanGoods_id;
        private List<LinearLayout> threeThreeLLs;
        private LinearLayout ll_tuan_left;
        private LinearLayout ll_tuan_right_top;
        private LinearLayout ll_tuan_right_bottom;

        private List<TextView> threeTunNoPrices;
        private TextView left_no_goods_price;
        private TextView right_top_no_goods_price;
        private TextView right_bottom_no_goods_price;

        private List<TextView> threeTunPrices;
        private TextView left_goods_price;
        private TextView right_top_goods_price;
        private TextView right_bottom_goods_price;

        private List<String> store_ids = new ArrayList<>();

        public ViewHolder3(View curView) {
            ll_part_tuangou = (LinearLayout) curView.findViewById(R.id.ll_part_tuangou);
            ll_part_tuangou = (LinearLayout) curView.findViewById(R.id.ll_part_tuangou);
            // Height is half of ViewUtils.getWidth() plus DensityUtils.dp2px(90); if those return
            // 1080 and 270, the block is 810 pixels tall.
            ll_part_tuangou.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (ViewUtils.getWidth() / 2) + DensityUtils.dp2px(mContext, 90f)));
            threeTunTextViews = new ArrayList<>();
            tv_right_bottom_gname = (TextView) curView.findViewById(R.id.tv_right_bottom_gname);
            tv_left_gname = (TextView) curView.findViewById(R.id.tv_left_gname);
            tv_right_top_gname = (TextView) curView.findViewById(R.id.tv_right_top_gname);
            Collections.addAll(threeTunTextViews, tv_left_gname, tv_right_top_gname, tv_right_bottom_gname);
            threeTunNoPrices = new ArrayList<>();
            right_bottom_no_goods_price = (TextView) curView.findViewById(R.id.right_bottom_no_goods_price);
            right_top_no_goods_price = (TextView) curView.findViewById(R.id.right_top_no_goods_price);
            left_no_goods_price = (TextView) curView.findViewById(R.id.left_no_goods_price);
            // Original prices are drawn struck through so they read as the old price next to the
            // current one.
            right_bottom_no_goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            right_top_no_goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            left_no_goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            Collections.addAll(threeTunNoPrices, left_no_goods_price, right_top_no_goods_price, right_bottom_no_goods_price);
            threeTunPrices = new ArrayList<>();
            right_bottom_goods_price = (TextView) curView.findViewById(R.id.right_bottom_goods_price);
            right_top_goods_price = (TextView) curView.findViewById(R.id.right_top_goods_price);
            left_goods_price = (TextView) curView.findViewById(R.id.left_goods_price);
            Collections.addAll(threeTunPrices, left_goods_price, right_top_goods_price, right_bottom_goods_price);
            ll_tuangou_part = (LinearLayout) curView.findViewById(R.id.ll_tuangou_part);
            tuanImageViews = new ArrayList<>();
            iv_tuan_right_bottom = (ImageView) curView.findViewById(R.id.iv_tuan_right_bottom);
            iv_tuan_right_top = (ImageView) curView.findViewById(R.id.iv_tuan_right_top);
            iv_tuan_left = (ImageView) curView.findViewById(R.id.iv_tuan_left);
            Collections.addAll(tuanImageViews, iv_tuan_left, iv_tuan_right_top, iv_tuan_right_bottom);
            threeThreeLLs = new ArrayList<>();
            ll_tuan_left = (LinearLayout) curView.findViewById(R.id.ll_tuan_left);
            ll_tuan_right_top = (LinearLayout) curView.findViewById(R.id.ll_tuan_right_top);
            ll_tuan_right_bottom = (LinearLayout) curView.findViewById(R.id.ll_tuan_right_bottom);
            Collections.addAll(threeThreeLLs, ll_tuan_left, ll_tuan_right_top, ll_tuan_right_bottom);
        }
    }

    /**
     * Holder for row 1; tv_day, tv_h, tv_m and tv_s show the countdown that setTime and mRunnable
     * write.
     */
    class ViewHolder2 {
        private Banner banner2;
        private RecyclerView mFirstRecyclerView;
        private LinearLayout ll_first_re_title;

        private TextView tv_h;
        private TextView tv_m;
        private TextView tv_s;
        private TextView tv_day;

        public ViewHolder2(View view) {
            banner2 = (Banner) view.findViewById(R.id.banner2);
            ll_first_re_title = (LinearLayout) view.findViewById(R.id.ll_first_re_title);
            tv_h = (TextView) view.findViewById(R.id.tv_h);
            tv_m = (TextView) view.findViewById(R.id.tv_m);
            tv_s = (TextView) view.findViewById(R.id.tv_s);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            CommonUtils.setCommonViewSize(banner2, 2.3f, true);
            mFirstRecyclerView = (RecyclerView) view.findViewById(R.id.mFirstRecyclerView);
            initRecycler(mFirstRecyclerView);
        }
    }


    /**
     * Holder for row 0: top banner and category strip.
     */
    class ViewHolder {
        private Banner mBanner;
        private RecyclerView rcv_marks;

        public ViewHolder(View view) {
            mBanner = (Banner) view.findViewById(R.id.banner1);
            rcv_marks = (RecyclerView) view.findViewById(R.id.rcv_marks);
            //先设置好banner的大小
            CommonUtils.setCommonViewSize(mBanner, 2.3f, true);
            // Unlike initRecycler, this layout manager gets the activity context, and the strip
            // also receives an item decoration.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcv_marks.setLayoutManager(manager);
            rcv_marks.addItemDecoration(new AppinfoItemDecoration());
            // Turning off change animations stops items from flashing when the strip's data is
            // changed.
            rcv_marks.setHasFixedSize(true);
            ((SimpleItemAnimator) rcv_marks.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * A null list leaves the strip untouched; otherwise a new MarksRecyAdapter replaces the old
     * one and is kept in mMarksRecyAdapter.
     */
    private void jsonTenMarks(RecyclerView mark, List<HomeMarkBean> homeMarkBeen) {
        if (null != homeMarkBeen) {
            mMarksRecyAdapter = new MarksRecyAdapter(homeMarkBeen, mContext);
            mark.setAdapter(mMarksRecyAdapter);
        }
    }


    /**
     * Gathers the image string of each BannerBean in order, so index i in the banner lines up with
     * bannerBeen.get(i) in the click handler.
     */
    private void jsonBannerData(Banner banner, final List<BannerBean> bannerBeen) {
        List<String> endDatas = new ArrayList<>();
        int len = bannerBeen.size();
        for (int i = 0; i < len; i++) {
            endDatas.add(bannerBeen.get(i).getImages());
        }
        // An empty list hides the banner, but addBanner still runs with the empty list.
        if (bannerBeen.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        // The listener closes over bannerBeen, so a tap reads the list as it was when this row was
        // last bound.
        CommonUtils.addBanner(banner, endDatas, new CommonUtils.OnBannerListener() {
            @Override
            public void onClickBanner(int index) {
                String url_type = bannerBeen.get(index).getUrl_type();
                String url = bannerBeen.get(index).getUrl();
                String store_id = bannerBeen.get(index).getStore_id();
                // A banner with a missing type or target does nothing when tapped.
                if (!StringUtils.isEmpty(url_type) && !StringUtils.isEmpty(url)) {
                    Intent intent;
                    // Any url_type other than the three handled values is ignored.
                    switch (url_type) {
                        case "12"://链接
                            intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("url", url);
                            mContext.startActivity(intent);
                            break;
                        case "11"://店铺
                            intent = new Intent(mContext, StoreDetailsActivity.class);
                            intent.putExtra("STORE_DETAILS", url);
                            mContext.startActivity(intent);
                            break;
                        case "10"://商品
                            intent = new Intent(mContext, GoodsDetailsActivity.class);
                            intent.putExtra("id", url);
                            intent.putExtra("store_id", store_id);
                            mContext.startActivity(intent);
                            break;
                    }
                }

            }
        });
    }

    /**
     * 设置团购区域
     */
    private void setTuanThree(ViewHolder3 viewHolder3, List<TuanGoodBean> datas) {
        // All three slots start hidden so a slot filled on an earlier bind does not stay visible
        // when the new data is shorter.
        viewHolder3.threeThreeLLs.get(0).setVisibility(View.GONE);
        viewHolder3.threeThreeLLs.get(1).setVisibility(View.GONE);
        viewHolder3.threeThreeLLs.get(2).setVisibility(View.GONE);
        // A new id list on each bind keeps index i tied to the slot filled on this bind.
        viewHolder3.mTuanGoods_id = new ArrayList<>();
        if (datas.size() == 0) {
            viewHolder3.ll_tuangou_part.setVisibility(View.GONE);
        } else {
            int size = datas.size();
            viewHolder3.ll_tuangou_part.setVisibility(View.VISIBLE);
            if (size == 0) {
                viewHolder3.ll_tuangou_part.setVisibility(View.GONE);
            }
            // Slots fill in order, so two items show left and right-top and leave right-bottom
            // hidden.
            for (int i = 0; i < size; i++) {
                // 团购区域只有三个位置
                if (i >= 3) {
                    break;
                }
                LinearLayout ll = viewHolder3.threeThreeLLs.get(i);
                ImageView im = viewHolder3.tuanImageViews.get(i);
                TextView tv = viewHolder3.threeTunTextViews.get(i);
                TextView tvPrice = viewHolder3.threeTunPrices.get(i);
                TextView tvNoPrice = viewHolder3.threeTunNoPrices.get(i);
                TuanGoodBean items = datas.get(i);
                // Ids are trimmed before they are stored, and the click listeners in getView later
                // send them to the goods detail screen.
                viewHolder3.mTuanGoods_id.add(items.getId().trim());
                viewHolder3.store_ids.add(items.getStore_id().trim());
                SimpGlideUtils.loadImage(mContext, items.getCover().trim(), im);
                tv.setText(items.getTitle());
                // Both prices go through MathUtils.div with 2 before display; the original price
                // goes to the struck-through view.
                tvPrice.setText(MathUtils.div(items.getPrice(), 2));
                tvNoPrice.setText(MathUtils.div(items.getOriginal_price(), 2));
                ll.setVisibility(View.VISIBLE);
            }
        }
    }


    // 倒计时只按第一个抢购商品的结束时间启动一次
    private void setRecyclerData(final ViewHolder2 viewHolder2, List<HomeHotBean> datas, HomeRecyclerAdapter adapter,
                                 LinearLayout ll, RecyclerView re) {
        if (null != datas) {
            if (datas.size() == 0) {
                ll.setVisibility(View.GONE);
            } else {
                // The countdown starts only if no timer is marked as started; the remaining time
                // is the first item's end time, read as seconds and turned into milliseconds,
                // minus the current time.
                if (!isStartTime) {
                    if (datas.size() > 0)
                        setTime(viewHolder2, (Long.valueOf(datas.get(0).getEnd_time())) * 1000 - System.currentTimeMillis());
                }
                ll.setVisibility(View.VISIBLE);
                adapter = new HomeRecyclerAdapter(mContext, datas);
                re.setAdapter(adapter);
            }
        }
    }

    /**
     * WeakHandler runs mRunnable on the thread that created the adapter, which is the thread the
     * views are updated from.
     */
    WeakHandler mHandler = new WeakHandler();
    /**
     * Each tick takes one second off mCurTime, redraws the four time fields from whole seconds,
     * and posts itself again until the time reaches zero.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the first tick has run, later binds of row 1 skip setTime and leave this timer
            // running.
            isStartTime = true;
            mCurTime = mCurTime - 1000L;
            // Integer division drops the millisecond part: 90,500 ms becomes 90 seconds.
            Long ti = (mCurTime / 1000);
            mViewHolder2.tv_day.setText(String.valueOf(CommonUtils.getBuyDay(ti)).concat("天"));
            mViewHolder2.tv_h.setText(String.valueOf(CommonUtils.getBuyHour(ti)));
            mViewHolder2.tv_m.setText(String.valueOf(CommonUtils.getBuyMinute(ti)));
            mViewHolder2.tv_s.setText(String.valueOf(CommonUtils.getBuySecond(ti)));
            // Clearing any pending copy before posting again keeps at most one tick of this
            // runnable queued.
            mHandler.removeCallbacks(mRunnable);
            // At zero or less the chain stops; a time already in the past stops on the first tick
            // after it shows a negative value.
            if (ti <= 0) {
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 1000L);
            }
        }
    };

    /**
     * Draws the starting time right away, then leaves the following ticks to mRunnable; mCurTime
     * and mViewHolder2 must be set before the first post, since the runnable reads them.
     */
    private void setTime(ViewHolder2 viewHolder2, Long times) {
        mCurTime = times;
        mViewHolder2 = viewHolder2;
        Long ti = (times / 1000);
        viewHolder2.tv_day.setText(String.valueOf(CommonUtils.getBuyDay(ti)).concat("天"));
        viewHolder2.tv_h.setText(String.valueOf(CommonUtils.getBuyHour(ti)));
        viewHolder2.tv_m.setText(String.valueOf(CommonUtils.getBuyMinute(ti)));
        viewHolder2.tv_s.setText(String.valueOf(CommonUtils.getBuySecond(ti)));
        // Starting from 3,661,000 ms, the first tick shows the split of 3,660 seconds, and the
        // chain of ticks ends after 3,661 seconds.
        mHandler.postDelayed(mRunnable, 1000L);
    }

}
