/*
 * Binds one goods row of a cart store: check box, name, spec, count, struck-through market price,
 * price and cover image. Toggling the box writes isCheck into the bean. If a listener is set, it
 * then reports flag 1 (checked) or 0 (unchecked) together with the row total, price times number.
 * Tapping the image or the details area opens GoodsDetailsActivity with the goods id and store id.
 * Text fields that are empty are cleared, so recycled rows carry no stale text.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.base.BbaseAdapter;
import com.meldarel.bean.BuyCarGoodsBean;
import com.meldarel.utils.SimpGlideUtils;

import java.util.List;

public class BuyStoreTwoAdapter extends BbaseAdapter<BuyCarGoodsBean>{
	
	/**
	 * Optional; set through setOnClickListener and checked before each report.
	 */
	private OnClickListener listener;

	public BuyStoreTwoAdapter(Context context, List<BuyCarGoodsBean> datas) {
		super(context, datas);
	}

	@Override
	public BuyCarGoodsBean getItem(int position) {
		return datas.get(position);
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.buy_two_listview_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BuyCarGoodsBean buyCarGoodsBean = datas.get(position);		
		//是否勾选
		viewHolder.cb_goods_choice_n.setChecked(buyCarGoodsBean.isCheck);
		viewHolder.cb_goods_choice_n.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new state is stored in the bean before it is reported, so the receiver sees
				// an updated list.
				datas.get(position).isCheck = ((CheckBox)v).isChecked();
				if(listener != null){
					if(((CheckBox)v).isChecked()){
						// Both strings must be numeric, or parsing throws. For example, price
						// "12.5" and number "2" give 25.0, sent with flag 1. Unchecking sends flag
						// 0 with the same 25.0, so the receiver can subtract it.
						listener.onClick(1, Double.parseDouble(datas.get(position).price) * Integer.parseInt(datas.get(position).number),getItem(position));
					}else{
						listener.onClick(0, Double.parseDouble(datas.get(position).price) * Integer.parseInt(datas.get(position).number),getItem(position));
					}
				}
			}
		});
		
		//产品的名称
		String goodsName = buyCarGoodsBean.goods_name;
		//产品的数量
		String goodsNum = buyCarGoodsBean.number;
		//产品的图片
		String goodsImg = buyCarGoodsBean.goods_cover;
		//产品的市场价
		String goods_pre_prices = buyCarGoodsBean.market_price;
		//产品的价格
		String goods_price = buyCarGoodsBean.price;
		//产品的规格
		String goods_guige = buyCarGoodsBean.sku_value;
		
		Log.i("asdfgsFSDG", "" + goodsImg);
		// Each text is set only when its field is non-empty. For an empty field, a recycled row
		// is cleared so it shows nothing of the item it showed before.
		if(!TextUtils.isEmpty(goodsName)){
			viewHolder.tv_goodsName.setText(goodsName);		
		}else{
			viewHolder.tv_goodsName.setText("");
		}
		if(!TextUtils.isEmpty(goods_guige)){
			viewHolder.tv_guige.setText(goods_guige);		
		}else{
			viewHolder.tv_guige.setText("");
		}
		if(!TextUtils.isEmpty(goodsNum)){
			viewHolder.tv_good_num.setText(goodsNum);	
		}else{
			viewHolder.tv_good_num.setText("");
		}
		if(!TextUtils.isEmpty(goods_pre_prices)){
			// Only the market price gets the currency sign; the selling price is shown bare.
			viewHolder.tv_no_prices.setText("￥" + goods_pre_prices);
		}else{
			viewHolder.tv_no_prices.setText("");
		}
		if(!TextUtils.isEmpty(goods_price)){
			viewHolder.tv_goodsPrice.setText(goods_price);
		}else{
			viewHolder.tv_goodsPrice.setText("");
		}
		// An empty cover shows the placeholder image, replacing any picture left from a recycled
		// row.
		if(!TextUtils.isEmpty(goodsImg)){
			SimpGlideUtils.loadImage(context, goodsImg, viewHolder.iv_goods_img);		
		}else{
			viewHolder.iv_goods_img.setImageResource(R.mipmap.empty);
		}
		/**
		 * 点击图片的时候进入商品的详情
		 */
		viewHolder.iv_goods_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The goods id is sent under "id" and the store id under "store_id". The same pair
				// is used by the details-area tap below.
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("id", datas.get(position).goods_id);
				intent.putExtra("store_id", datas.get(position).store_id);
				context.startActivity(intent);
			}
		});
		/**
		 * 点击名称进入商品的详情
		 */
		viewHolder.ll_goodsDetailsPart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("id", datas.get(position).goods_id);
				intent.putExtra("store_id", datas.get(position).store_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		private CheckBox cb_goods_choice_n;//单个勾选按钮
		private ImageView iv_goods_img;//图片
		private TextView tv_goodsName;//名称
		private TextView tv_guige;//规格
		private TextView tv_goodsPrice;//价格
		private TextView tv_no_prices;//市场售价
		private TextView tv_good_num;//数量
		/**
		 * A second tap target for opening the goods details, besides the image.
		 */
		private LinearLayout ll_goodsDetailsPart;
		public ViewHolder(View view) {
			ll_goodsDetailsPart = (LinearLayout) view.findViewById(R.id.ll_goodsDetailsPart);
			iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
			tv_goodsName = (TextView) view.findViewById(R.id.tv_goodsName);
			tv_guige = (TextView) view.findViewById(R.id.tv_guige);
			tv_goodsPrice = (TextView) view.findViewById(R.id.tv_goodsPrice);
			tv_no_prices = (TextView) view.findViewById(R.id.tv_no_prices);
			// setFlags replaces the paint's whole flag set with the strike-through flag alone.
			tv_no_prices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
			tv_good_num = (TextView) view.findViewById(R.id.tv_good_num);
			cb_goods_choice_n = (CheckBox) view.findViewById(R.id.cb_goods_choice_n);
		}
		
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}
	public interface OnClickListener{
		/**
		 * flag is 1 when the item was checked and 0 when unchecked; spz is price times number for
		 * that item.
		 */
		void onClick(int flag,double spz,BuyCarGoodsBean buyCarGoodsBean);
	}
}
