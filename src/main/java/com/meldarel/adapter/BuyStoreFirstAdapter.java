/*
 * Binds one row per store in a shopping cart list, each with a store check box, the store name and
 * a nested list of that store's goods driven by a BuyStoreTwoAdapter. Ticking the store box copies
 * its state onto every goods bean of that store, hands the whole store list to
 * OnClickListener.click, then redraws. Goods check changes come back through the nested adapter's
 * callback. Any flag other than 1 clears the store box, and flag, amount and item are passed on to
 * OnMoneyChangeClickListener. Taps on the store name or the edit label ask the listener to open
 * that store by its id.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.base.BbaseAdapter;
import com.meldarel.bean.BuyCarGoodsBean;
import com.meldarel.bean.BuyStoreBean;
import com.meldarel.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class BuyStoreFirstAdapter extends BbaseAdapter<BuyStoreBean>{
	/**
	 * Gets the store list after a store toggle, and store open requests. The title and edit taps
	 * call it without a null check, so it must be set before rows are tapped.
	 */
	private OnClickListener listener;
	private OnMoneyChangeClickListener changeListener;
	/**
	 * Replaced on every getView call, so it holds only the adapter of the row bound last. Each
	 * row's nested list keeps its own adapter through setAdapter.
	 */
	private BuyStoreTwoAdapter mTwoAdapter;

	public BuyStoreFirstAdapter(Context context, List<BuyStoreBean> datas) {
		super(context, datas);
	}

	@Override
	public BuyStoreBean getItem(int position) {
		return datas.get(position);
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.buy_first_listview_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		/**
		 * 全选
		 */
		viewHolder.cb_goods_choice_n.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The CheckBox has already flipped its state when onClick runs, so this is the new
				// value.
				boolean isChecked = ((CheckBox)v).isChecked();
				getItem(position).isCheck = isChecked;
				// This local list shadows the adapter's store list. That is why the callback below
				// has to name BuyStoreFirstAdapter.this.datas.
				ArrayList<BuyCarGoodsBean> datas = getItem(position).datas;
				int len = datas.size();
				for (int i = 0; i < len; i++) {
					datas.get(i).isCheck = isChecked;
				}
				if(listener != null){
					listener.click(BuyStoreFirstAdapter.this.datas);
				}	
				// Rebinding every row rebuilds the nested adapters, so the goods boxes show the
				// state just copied into their beans.
				notifyDataSetChanged();
			}
		});
		BuyStoreBean buyStoreBean = datas.get(position);
		//是否全选
		viewHolder.cb_goods_choice_n.setChecked(buyStoreBean.isCheck);
		//标题
		String store_name = buyStoreBean.store_name;
		// When the name is empty, the text view is left as it was.
		if(!TextUtils.isEmpty(store_name)){
			viewHolder.tv_store_name.setText(store_name);		
		}
		//进入二级ListView
		mTwoAdapter = new BuyStoreTwoAdapter(context, buyStoreBean.datas);
		final ViewHolder finalViewHolder = viewHolder;
		mTwoAdapter.setOnClickListener(new BuyStoreTwoAdapter.OnClickListener() {
			/**
			 * 价格更改的回调
			 */
			@Override
			public void onClick(int flag, double spz, BuyCarGoodsBean buyCarGoodsBean) {
				// Flag 1 means a goods item was checked. Any other flag clears the store bean and
				// its box directly, with no redraw. A flag of 1 never sets the store box back,
				// even when every goods item is now checked.
				if(flag != 1){
					datas.get(position).isCheck = false;
					finalViewHolder.cb_goods_choice_n.setChecked(false);
				}
				if(changeListener != null){
					changeListener.click(flag, spz, buyCarGoodsBean);
				}
			}
		});
		viewHolder.two_listview.setAdapter(mTwoAdapter);
		
		/**
		 * 点击店铺的标题进入店铺的详情
		 */
		viewHolder.tv_store_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onJumpStore(datas.get(position).store_id);
			}
		});
		/**
		 * 点击管理状态也进入店铺的详情
		 */
		viewHolder.tv_title_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onJumpStore(datas.get(position).store_id);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_title_edit;//管理的状态
		private CheckBox cb_goods_choice_n;//单个全选按钮
		private TextView tv_store_name;//店铺的名称
		private NoScrollListView two_listview;//二级的ListView
		public ViewHolder(View view) {
			tv_title_edit = (TextView) view.findViewById(R.id.tv_title_edit);
			tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
			two_listview = (NoScrollListView) view.findViewById(R.id.two_listview);
			cb_goods_choice_n = (CheckBox) view.findViewById(R.id.cb_goods_choice_n);
		}
		
	}
	
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}
	public interface OnClickListener{
		void click(List<BuyStoreBean> datas);
		void onJumpStore(String id);
	}
	
	public void setOnChangekListener(OnMoneyChangeClickListener listener){
		this.changeListener = listener;
	}
	public interface OnMoneyChangeClickListener{
		/**
		 * The flag and amount come unchanged from the nested adapter: flag 1 or 0, and the item's
		 * price times its number.
		 */
		void click(int flag,double sum,BuyCarGoodsBean buyCarGoodsBean);
	}
}
