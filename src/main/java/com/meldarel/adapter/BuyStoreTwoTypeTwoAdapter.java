/*
 * Binds goods rows with a check box, spec, count, cover image and plus and minus buttons that
 * change the cart count on the server. The check box only writes isCheck into the bean. Image taps
 * pass the item to OnShowDialogListener. Plus reads the stock and the shown count and refuses at a
 * cap of 99 or at the stock. Otherwise it sends a PUT with the new count to CHANGE_CART, formatted
 * with the item id. Minus refuses at 1 and otherwise sends the count minus one. Only a successful
 * response updates the bean's number and the label.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.base.BbaseAdapter;
import com.meldarel.bean.BuyCarGoodsBean;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class BuyStoreTwoTypeTwoAdapter extends BbaseAdapter<BuyCarGoodsBean>{
	
	/**
	 * Optional; checked before each image tap is forwarded.
	 */
	private OnShowDialogListener listener;
	/**
	 * buyNum and maxCuCun are shared by all rows. The add and reduce handlers reload them from the
	 * row's shown count and stock before use, and each request keeps its own new count.
	 */
	private int buyNum = 1;
	private int maxCuCun = 1;

	public BuyStoreTwoTypeTwoAdapter(Context context, List<BuyCarGoodsBean> datas) {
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
			convertView = inflater.inflate(R.layout.buy_type_two_listview_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BuyCarGoodsBean buyCarGoodsBean = datas.get(position);
		//产品的数量
		String num = buyCarGoodsBean.number;
		//产品的图片
		String img = buyCarGoodsBean.goods_cover;
		//产品的规格
		String guige = buyCarGoodsBean.sku_value;
		//是否勾选
		viewHolder.cb_goods_choice_n.setChecked(buyCarGoodsBean.isCheck);
		viewHolder.cb_goods_choice_n.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datas.get(position).isCheck = ((CheckBox)v).isChecked();
			}
		});
		
		// This reads the count the view shows before this item's number is written into it, so on
		// a recycled row it is the previous item's value. The text must parse as an integer, or
		// Integer.valueOf throws.
		buyNum = (Integer.valueOf(viewHolder.tv_num.getText().toString()));
		if(!TextUtils.isEmpty(guige)){
			viewHolder.tv_guige.setText(guige);		
		}else{
			viewHolder.tv_guige.setText("");
		}
		
		// An empty number leaves the label as it was.
		if(!TextUtils.isEmpty(num)){
			viewHolder.tv_num.setText(num);
		}
		
		if(!TextUtils.isEmpty(img)){
			SimpGlideUtils.loadImage(context, img, viewHolder.iv_goods_img);		
		}else{
			viewHolder.iv_goods_img.setImageResource(R.mipmap.empty);
		}
		viewHolder.iv_goods_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.show(getItem(position));
				}
			}
		});
		
		// Captured so the async callbacks update the label of this row.
		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stock is parsed on every tap, so it must be a numeric string.
				maxCuCun = Integer.parseInt(getItem(position).stock);
				buyNum = (Integer.valueOf(finalViewHolder.tv_num.getText().toString()));
				// The limit is min(stock, 99). With stock 150 and a shown count of 99, a toast is
				// shown and nothing is sent. With stock 5 and a count of 5, the stock toast is
				// shown.
				if(maxCuCun > 99){
					if(buyNum >= 99){
						ToastUtils.showToast("一次最多只能购买99件");
						return;
					}
				}else{
					if(buyNum >= maxCuCun){
						ToastUtils.showToast("超过库存啦");
						return;
					}
				}
				HashMap<String, String> map = new HashMap<>();
				map.put("id", getItem(position).id);
				// The count is raised only after both limits pass. It is frozen into the final
				// string so the callback writes the value this request sent.
				buyNum ++;
				final String number = buyNum + "";
				map.put("number", number);
				// CHANGE_CART is used as a format string, with the item id filled in. The id also
				// goes into the body.
				HttpHelper.put(String.format(Urls.CHANGE_CART, getItem(position).id), map, new OkHttpClientManager.OnResultListener() {
					
					@Override
					public void onSuccess(String result) {
						LogUtils.e("=======>" + result);
						// The bean and the label change only on success. If the request fails, the
						// old count stays shown.
						getItem(position).number = number;
						finalViewHolder.tv_num.setText(number);
					}
					
					@Override
					public void onFailure(Exception e) {
						
					}
				});
			}
		});
		
		viewHolder.iv_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyNum = (Integer.valueOf(finalViewHolder.tv_num.getText().toString()));
				// The count never goes below 1 from this button.
				if(buyNum <= 1){
					ToastUtils.showToast("不能在减少了");
					return;
				}else{
					// For example, a shown count of 3 sends "2", and the label shows 2 once the
					// server accepts it.
					buyNum --;
					final String number = buyNum + "";
					HashMap<String, String> map = new HashMap<>();
					map.put("id", getItem(position).id);
					map.put("number", number);
					HttpHelper.put(String.format(Urls.CHANGE_CART, getItem(position).id), map, new OkHttpClientManager.OnResultListener() {
						
						@Override
						public void onSuccess(String result) {
							getItem(position).number = number;
							finalViewHolder.tv_num.setText(number);
						}
						
						@Override
						public void onFailure(Exception e) {
							
						}
					});
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		private CheckBox cb_goods_choice_n;//单个勾选按钮
		private ImageView iv_goods_img;//图片
		/**
		 * Minus button, handled by the reduce click listener.
		 */
		private ImageView iv_reduce;//减
		/**
		 * Plus button, limited by stock and the 99 cap.
		 */
		private ImageView iv_add;//加
		private TextView tv_guige;//规格
		/**
		 * Holds the count that the add and reduce handlers parse before each request.
		 */
		private TextView tv_num;//数量
		public ViewHolder(View view) {
			iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
			tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_guige = (TextView) view.findViewById(R.id.tv_guige);
			iv_reduce = (ImageView) view.findViewById(R.id.iv_reduce);
			iv_add = (ImageView) view.findViewById(R.id.iv_add);
			cb_goods_choice_n = (CheckBox) view.findViewById(R.id.cb_goods_choice_n);
		}
		
	}

	public void setOnShowDialogListener(OnShowDialogListener listener) {
		this.listener = listener;
	}
	public interface OnShowDialogListener{
		void show(BuyCarGoodsBean buyCarGoodsBean);
	}
}
