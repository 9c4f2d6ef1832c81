/*
 * Binds CouponBean coupons into rows for choosing which coupons to apply, and marks the ones
 * already chosen. getView fills in the same deduction, expiry and type labels as the claim list.
 * It then derives a status from the available flag and the expiry time, and finally lets the
 * comma-separated choiceId override that status with a selected state. Tapping the use label hands
 * the whole CouponBean to the listener set through setOnChoiceCashListener. choiceId is fixed at
 * construction, so a changed selection needs a new adapter.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.CouponBean;
import com.meldarel.utils.DateUtils;
import com.meldarel.utils.MathUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ViewUtils;

import java.util.ArrayList;

public class UseCashListViewAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<CouponBean> datas;

	// 已选择的优惠卷id串，逗号分隔
	private String choiceId;

	public UseCashListViewAdapter(Context context, ArrayList<CouponBean> datas, String choiceId) {
		this.context = context;
		this.datas = datas;
		this.choiceId = choiceId;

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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.daijin_use_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CouponBean daijinJuan = datas.get(position);
		String money = daijinJuan.getMoney();
		String type = daijinJuan.getType();
		String times = daijinJuan.getExpiry_date();
		String decuction = daijinJuan.getDeduction();
		daijinJuan.getNumber();
		// Kept final so the selection loop below can compare it against each choiceId entry.
		final String id = daijinJuan.getId();
		// Same deduction codes as the claim list: "-1" means no threshold, "0" falls back to
		// money, and anything else goes through MathUtils.div.
		if ("-1".equals(decuction)) {
			viewHolder.tv_type.setText("抵扣无限制");
		} else if ("0".equals(decuction)) {
			if (!StringUtils.isEmpty(money)) {
				viewHolder.tv_type.setText("（大于" + money + "可用）");
			}
		} else {
			viewHolder.tv_type.setText("（大于" + MathUtils.div(decuction) + "可用）");
		}

		if ("0".equals(times)) {
			viewHolder.tv_time.setText("时间无限制");
		} else {
			String time = DateUtils.getDaiJinTime(Long.valueOf(daijinJuan.getExpiry_date()) * 1000);
			if (!TextUtils.isEmpty(time)) {
				viewHolder.tv_time.setText("失效时间：" + time);
			}
		}

		if ("1".equals(type)) {
			viewHolder.tv_name.setText("全场通用抵金卷");
			viewHolder.tv_name2.setText("全场商品均可使用");
		} else if ("2".equals(type)) {
			viewHolder.tv_name.setText("指定店铺抵金卷");
			String name = daijinJuan.getStore_name();
			if (!StringUtils.isEmpty(name)) {
				viewHolder.tv_name2.setText(name);
			}
		} else if ("3".equals(type)) {
			viewHolder.tv_name.setText("指定商品抵金卷");
			String name = daijinJuan.getGoods_name();
			if (!StringUtils.isEmpty(name)) {
				viewHolder.tv_name2.setText(name);
			}
		}

		if (!StringUtils.isEmpty(money)) {
			viewHolder.tv_money.setText(money);
		}

		// Any value other than 1 is treated as unusable and is never checked against the clock.
		int userTupe = daijinJuan.getAvailable();
		if (1 == userTupe) {
			// Only coupons with available 1 are checked against the clock. The expiry is in
			// seconds, so it is scaled to milliseconds, and a difference of exactly zero already
			// counts as expired. An expiry of "0" means no time limit and never expires.
			Long s = Long.valueOf(daijinJuan.getExpiry_date()) * 1000 - System.currentTimeMillis();
			if (s <= 0 && !"0".equals(times)) {
				viewHolder.tv_statues.setText("已过期");
				viewHolder.tv_user.setVisibility(View.GONE);
				viewHolder.ll_title.setBackgroundResource(R.mipmap.daijin_yellow);
				viewHolder.tv_choice_yes.setVisibility(View.VISIBLE);
				viewHolder.tv_choice_yes.setImageResource(R.mipmap.yi_guoqi);
			} else {
				viewHolder.tv_statues.setText("可使用");
				viewHolder.tv_user.setText("立即使用");
				viewHolder.tv_user.setVisibility(View.VISIBLE);
				viewHolder.tv_choice_yes.setVisibility(View.GONE);
				viewHolder.ll_title.setBackgroundResource(R.mipmap.daijin_pink);
			}
		} else {
			// This branch leaves ll_title's background unchanged.
			viewHolder.tv_user.setVisibility(View.GONE);
			viewHolder.tv_statues.setText("不可使用");
			viewHolder.tv_choice_yes.setVisibility(View.GONE);
		}

		// Attached on every bind whatever the state. On Android, setOnClickListener makes the view
		// clickable again, so the loop below must run after it for setClickable(false) to hold on
		// a selected row.
		viewHolder.tv_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnGetCashListener.onGetCash(daijinJuan);
			}
		});

		// A matching entry forces the selected label, badge and visible button, even over an
		// expired or unusable status, and stops the loop. Each non-matching entry before it resets
		// clickable to true. For choiceId "3,7" and id "7", "3" sets clickable true, then "7"
		// selects the row. An empty choiceId splits to one empty entry, which matches no non-empty
		// id.
		String[] split = choiceId.split(",");
		for (String s : split) {
			if (id.equals(s)) {
				viewHolder.tv_user.setVisibility(View.VISIBLE);
				viewHolder.tv_statues.setText("已选择");
				viewHolder.tv_user.setText("已选择");
				viewHolder.tv_user.setClickable(false);
				viewHolder.tv_choice_yes.setVisibility(View.VISIBLE);
				viewHolder.tv_choice_yes.setImageResource(R.mipmap.yi_xuanze);
				break;
			} else {
				viewHolder.tv_user.setClickable(true);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views. tv_choice_yes is an image badge that shows either the expired
	 * or the selected mark, and ll_part gets a height of screen width / 3.3.
	 */
	class ViewHolder {
		private LinearLayout ll_part;
		private TextView tv_money;
		private TextView tv_user;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_type;
		private TextView tv_shengyu;
		private TextView tv_name2;
		private TextView tv_statues;
		private ImageView tv_choice_yes;

		private LinearLayout ll_title;

		public ViewHolder(View view) {
			tv_choice_yes = (ImageView) view.findViewById(R.id.tv_choice_yes);
			ll_part = (LinearLayout) view.findViewById(R.id.ll_part);
			ll_part.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getWidth(),
					(int) (ViewUtils.getWidth() / 3.3)));
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_user = (TextView) view.findViewById(R.id.tv_user);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			tv_shengyu = (TextView) view.findViewById(R.id.tv_shengyu);
			tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
			tv_statues = (TextView) view.findViewById(R.id.tv_statues);

			ll_title = (LinearLayout) view.findViewById(R.id.ll_title);

		}
	}

	// 选择优惠卷接口
	public interface OnGetCashListener {
		void onGetCash(CouponBean coupon);
	}

	private OnGetCashListener mOnGetCashListener;

	/**
	 * Sets the listener that receives the tapped CouponBean; a row bound before this call still
	 * calls the field, so it sees the latest listener.
	 */
	public void setOnChoiceCashListener(OnGetCashListener mOnGetCashListener) {
		this.mOnGetCashListener = mOnGetCashListener;

	}

}
