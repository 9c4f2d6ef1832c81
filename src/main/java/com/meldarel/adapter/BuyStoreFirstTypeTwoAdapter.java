/*
 * Binds store rows that hold a check box, the store name and a nested goods list run by
 * BuyStoreTwoTypeTwoAdapter. Toggling the store box sets isCheck on the store and on each of its
 * goods beans, then redraws; nothing is reported outward. Goods image taps from the nested adapter
 * are forwarded to the listener given to setOnShowDialogListener. Tapping the store name opens
 * StoreDetailsActivity with the store id under "STORE_DETAILS", but only when that id is
 * non-empty.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.base.BbaseAdapter;
import com.meldarel.bean.BuyCarGoodsBean;
import com.meldarel.bean.BuyStoreBean;
import com.meldarel.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class BuyStoreFirstTypeTwoAdapter extends BbaseAdapter<BuyStoreBean>{
	/**
	 * Replaced on each bind; every row's nested list keeps its own instance through setAdapter.
	 */
	private BuyStoreTwoTypeTwoAdapter mTwoAdapter;
	/**
	 * Optional. It is read when a tap happens, not when the row is bound, so setting it after
	 * binding still takes effect.
	 */
	private BuyStoreTwoTypeTwoAdapter.OnShowDialogListener listener;

	public BuyStoreFirstTypeTwoAdapter(Context context, List<BuyStoreBean> datas) {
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
			convertView = inflater.inflate(R.layout.buy_first_listview_layout_type2, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BuyStoreBean buyStoreBean = datas.get(position);
		//是否全选
		viewHolder.cb_goods_choice_n.setChecked(buyStoreBean.isCheck);
		viewHolder.cb_goods_choice_n.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox)v).isChecked();
				getItem(position).isCheck = isChecked;
				// Shadows the adapter's store list; this holds the goods of the tapped store only.
				ArrayList<BuyCarGoodsBean> datas = getItem(position).datas;
				int len = datas.size();
				for (int i = 0; i < len; i++) {
					datas.get(i).isCheck = isChecked;
				}
				// The redraw rebuilds the nested adapters, so each goods box reflects the state
				// just written.
				notifyDataSetChanged();
			}
		});
		//标题
		String store_name = buyStoreBean.store_name;
		// An empty name leaves whatever text the view already holds.
		if(!TextUtils.isEmpty(store_name)){
			viewHolder.tv_store_name.setText(store_name);		
		}
		//进入二级ListView
		mTwoAdapter = new BuyStoreTwoTypeTwoAdapter(context, buyStoreBean.datas);
		viewHolder.two_listview.setAdapter(mTwoAdapter);
		// Only forwards the tapped goods bean. The null check runs at tap time.
		mTwoAdapter.setOnShowDialogListener(new BuyStoreTwoTypeTwoAdapter.OnShowDialogListener() {
			@Override
			public void show(BuyCarGoodsBean buyCarGoodsBean) {
				if(listener != null){
					listener.show(buyCarGoodsBean);
				}
			}
		});
		
		/**
		 * 点击店铺的标题进入店铺的详情
		 */
		viewHolder.tv_store_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String storeId = datas.get(position).store_id;
				// A null or empty id opens nothing.
				if(!TextUtils.isEmpty(storeId)){
					Intent intent = new Intent(context, StoreDetailsActivity.class);
					intent.putExtra("STORE_DETAILS", storeId);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		private CheckBox cb_goods_choice_n;//单个全选按钮
		private TextView tv_store_name;//店铺的名称
		private NoScrollListView two_listview;//二级的ListView
		public ViewHolder(View view) {
			tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
			two_listview = (NoScrollListView) view.findViewById(R.id.two_listview);
			cb_goods_choice_n = (CheckBox) view.findViewById(R.id.cb_goods_choice_n);
		}
		
	}
	
	public void setOnShowDialogListener(BuyStoreTwoTypeTwoAdapter.OnShowDialogListener listener) {
		this.listener = listener;
	}
}
