/*
 * Renders one row per store on the order confirmation screen. Each row shows the store name and
 * logo, a nested list of the store's goods, the goods count, the store total in yuan, a freight
 * label, a buyer message field and a coupon picker. getView recycles rows through ViewHolder and
 * builds a fresh ConfirmOrderGoodAdapter for each store. User input leaves through
 * OnChoiceCashListener: message edits go to onMessage keyed by store id, and taps on the coupon
 * area go to onChoiceCash. Both callbacks call mListener without a null check, so the listener
 * must be set before rows are shown or edited.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.CouponBean;
import com.meldarel.bean.OrderGoodBean;
import com.meldarel.bean.OrderStoreBean;
import com.meldarel.utils.MathUtils;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.view.NoScrollListView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderShopAdapter extends BaseAdapter{
    private List<OrderStoreBean> datas;
    private Context mContext;
    private TextChange textChange;
    /**
     * Reassigned on every getView call, so it refers to the goods adapter of the row bound last,
     * not to any particular store.
     */
    private ConfirmOrderGoodAdapter goodAdapter;
    private String addressId;

    private OnChoiceCashListener mListener;

    public void setTextChange(TextChange textChange) {
        this.textChange = textChange;
    }

    public interface OnChoiceCashListener {
        /**
         * Receives the store's coupon list, the row's coupon TextView where a chosen coupon can be
         * shown, and the store id.
         */
        void onChoiceCash(List<CouponBean> couponList, TextView couponId, String store_id);
        /**
         * Called after every edit of a row's message field, with the store id and the field's full
         * current text.
         */
        void  onMessage(String store_id,String content);
    }

    public void setOnChoiceCashListener(OnChoiceCashListener onChoiceCashListener) {
        this.mListener = onChoiceCashListener;
    }

    public ConfirmOrderShopAdapter(Context mContext, List<OrderStoreBean> datas,String addressId) {
        this.mContext = mContext;
        this.datas = datas;
        this.addressId=addressId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView==null){

            // Inflated with a null parent, so the layout_ attributes on the root of
            // order_shop_list are not applied by the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_shop_list,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.messageEt.setTag(position);
        }
        final OrderStoreBean item = datas.get(position);
        // A final alias so the anonymous listeners below can capture this row's holder.

        final ViewHolder holderRef = viewHolder;
        String store_name = item.store_name;
        if(!TextUtils.isEmpty(store_name)){

            viewHolder.shopNameTv.setText(store_name);
        }

        // A recycled row drops the watcher of the store it showed before, so each edit goes to
        // this row's store alone.
        viewHolder.messageEt.removeTextChangedListener(viewHolder.messageWatcher);
        viewHolder.messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Sends the whole current text rather than the change, once per edit, keyed by
                    // the store captured when this row was bound.
                    mListener.onMessage(item.getStore_id(),s.toString());
            }
        };
        viewHolder.messageEt.addTextChangedListener(viewHolder.messageWatcher);

        double free_shipping = item.free_shipping;
        int freightMoney= item.freightMoney;
        int totalMoney = item.totalMoney;

        // Converts fen to yuan as a double. For example, a totalMoney of 1250 becomes 12.5, and
        // total1 becomes "12.5".
        double jiege = Double.parseDouble(totalMoney+"");
        jiege = jiege/100;
        String total1 = jiege+"";
        // Splits on a literal dot, since split takes a regex. For "12.5", split[1] is "5", so
        // shopTotalTwoTv shows ".5" while shopTotalTv shows the full "12.5".
        String[] split = total1.split("\\.");
        String is = split[0];
        String dd = split[1];

        viewHolder.shopTotalTv.setText(total1);
        viewHolder.shopTotalTwoTv.setText(".".concat(dd));
        goodAdapter = new ConfirmOrderGoodAdapter(mContext,item.goods);
        viewHolder.goodList.setAdapter(goodAdapter);
        int size = item.goods.size();
        viewHolder.goodsNumTv.setText("共"+size+"件商品");
        int youfei = item.getFreightMoney();
        // A freight amount of 0 shows the free-shipping label. Any other value is passed as text
        // to MathUtils.div, and the result is shown as the freight.
        if(youfei==0){
            viewHolder.tv_yunfei.setText("（免邮）");
        }else{
            viewHolder.tv_yunfei.setText("（运费:"+MathUtils.div(youfei+"")+"）");
        }

        ArrayList<OrderGoodBean> orderGoodBeans = item.getGoods();
        StringBuffer buffer= new StringBuffer();
        // Joins sku ids with a comma after each one, so skus 11 and 12 give "11,12,", and the
        // substring below trims this to "11,12". With no goods the string is empty and
        // substring(0, -1) throws, so each store must carry at least one good.
        for(OrderGoodBean o:orderGoodBeans){
            buffer.append(o.sku_id+",");
        }

        String content = buffer.toString();
        String c = content.substring(0,content.length()-1);

        // Replaced on every bind, and captures this row's item and holderRef, so a recycled row
        // opens the coupons of the store it now shows.
        viewHolder.ll_choice_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("dsfgdfgsd",item.getCoupons().size()+"");
                mListener.onChoiceCash(item.getCoupons(),holderRef.tv_choiceCash,item.getStore_id());

            }
        });

        // Runs on every bind, so a recycled row's logo is replaced by the current store's logo.
        SimpGlideUtils.loadImage(mContext,item.getStore_logo(),viewHolder.shopNameIv);

        return convertView;
    }

    public interface TextChange{
        void onTextChange(int position,String s);
    }

    /**
     * Holds the row's views, looked up once at inflation and reused when the row is recycled.
     * messageWatcher remembers which watcher is on messageEt so that the next bind can remove it.
     */
    class ViewHolder{
        private EditText messageEt;
        private TextWatcher messageWatcher;
        private RoundedImageView shopNameIv;
        private TextView shopNameTv;
        private NoScrollListView goodList;
        private TextView goodsNumTv;
        private TextView shopTotalTv;
        private TextView shopTotalTwoTv;
        private TextView postageTv;
        private TextView tv_choiceCash;
        private TextView tv_yunfei;

        private LinearLayout ll_choice_cash;

        private TextView expressModeTv;//配送方式

        public ViewHolder(View view){

            messageEt = (EditText) view.findViewById(R.id.message_et);
            tv_yunfei = (TextView) view.findViewById(R.id.tv_yunfei);
            tv_choiceCash = (TextView) view.findViewById(R.id.tv_choiceCash);
            shopNameIv = (RoundedImageView) view.findViewById(R.id.shop_name_iv);
            shopNameTv = (TextView) view.findViewById(R.id.shop_name_tv);
            goodList = (NoScrollListView) view.findViewById(R.id.order_goods_list);
            goodsNumTv = (TextView) view.findViewById(R.id.goods_num_tv);
            shopTotalTv = (TextView) view.findViewById(R.id.shop_total_tv);
            ll_choice_cash = (LinearLayout) view.findViewById(R.id.ll_choice_cash);
            shopTotalTwoTv = (TextView) view.findViewById(R.id.shop_total_two_tv);
        }


    }
}
