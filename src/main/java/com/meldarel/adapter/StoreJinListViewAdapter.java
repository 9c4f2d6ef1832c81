/*
 * Binds a list of DaijinJuan coupons into recycled list rows, one coupon per row. getView reuses
 * each row through a ViewHolder kept in the view's tag. It then turns the coupon's string codes
 * for deduction, expiry, type and receive status into labels, and shows a remaining count on
 * coupons not yet received. Tapping the claim label passes the coupon id to the OnGetCashListener
 * registered through setOnGetCashListener. That listener must be set before a claim label can be
 * tapped, because onClick calls it directly.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.DaijinJuan;
import com.meldarel.utils.DateUtils;
import com.meldarel.utils.MathUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ViewUtils;

import java.util.List;

public class StoreJinListViewAdapter extends BaseAdapter {

	/**
	 * Used only to get a LayoutInflater when a new row has to be built.
	 */
	private Context context;

	/**
	 * Held by reference and read on every getCount, getItem and getView call, so changes to the
	 * caller's list show up on the next redraw.
	 */
	private List<DaijinJuan> datas;

	public StoreJinListViewAdapter(Context context, List<DaijinJuan> datas) {
		this.context = context;
		this.datas = datas;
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
		// The id is just the position, so it does not stay with a coupon when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when the list has no recycled view to offer; otherwise the holder
		// saved in the tag saves repeating the findViewById lookups.
		if (convertView == null) {
			// With a null parent the layout's own root layout params are not applied, which is why
			// ViewHolder sets ll_part's size itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.daijin_style_two_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DaijinJuan daijinJuan = datas.get(position);
		String money = daijinJuan.getMoney();
		String type = daijinJuan.getType();
		String times = daijinJuan.getExpiry_date();
		String decuction = daijinJuan.getDeduction();
		String number = daijinJuan.getNumber();
		String getNumber = daijinJuan.getReceive_number();
		// A deduction of "-1" means no threshold, and "0" uses the coupon's money as the
		// threshold. Any other value is shown after passing through MathUtils.div.
		if ("-1".equals(decuction)) {
			viewHolder.tv_type.setText("抵扣无限制");
		} else if ("0".equals(decuction)) {
			if (!StringUtils.isEmpty(money)) {
				viewHolder.tv_type.setText("（大于" + money + "可用）");
			}
		} else {
			viewHolder.tv_type.setText("（大于" + MathUtils.div(decuction) + "可用）");
		}

		// An expiry of "0" means no time limit; any other value is seconds, scaled by 1000 to
		// milliseconds, so 60 becomes 60000.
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

		// 领取状态
		String receiver_status = daijinJuan.getReceive_status();

		// A received coupon shows the received label and background and hides the remaining count.
		if ("1".equals(receiver_status)) { // 已领取
			viewHolder.tv_user.setText("已领取");
			viewHolder.tv_user.setBackgroundResource(R.drawable.btn_daijin_button1);
			viewHolder.tv_shengyu.setVisibility(View.GONE);
		} else {
			viewHolder.tv_user.setText("立即领取");
			viewHolder.tv_user.setBackgroundResource(R.drawable.btn_daijin_button);
			if (!StringUtils.isEmpty(number)) {
				viewHolder.tv_shengyu.setVisibility(View.VISIBLE);
				// The remaining count is the number issued minus the number received. For example,
				// number 50 and receive_number 12 show 剩38张. It only appears for coupons not yet
				// received that have a non-empty number; an empty receive_number counts as 0.
				viewHolder.tv_shengyu.setText("剩" + (Integer.valueOf(number).intValue()
						- (StringUtils.isEmpty(getNumber) ? 0 : Integer.valueOf(getNumber).intValue())) + "张");
			}
		}

		// The click decision reads back the label just set, which equals 立即领取 exactly when
		// receive_status is not "1".
		String mess = viewHolder.tv_user.getText().toString();
		if ("立即领取".equals(mess)) {
			viewHolder.tv_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnGetCashListener.onGetCash(daijinJuan.getId());
				}
			});
		} else {
			// 复用的视图不能保留上一项的领取监听
			viewHolder.tv_user.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views. The constructor also sizes ll_part to the screen width and a
	 * height of width / 3.3, truncated to an int, so a width of 1080 gives a height of 327.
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

		public ViewHolder(View view) {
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

		}
	}

	// 领券接口
	public interface OnGetCashListener {
		void onGetCash(String id);
	}

	/**
	 * One listener serves every row; each claim tap passes only that row's coupon id.
	 */
	private OnGetCashListener mOnGetCashListener;

	/**
	 * Replaces any earlier listener; rows bound later call the new one when tapped.
	 */
	public void setOnGetCashListener(OnGetCashListener mOnGetCashListener) {
		this.mOnGetCashListener = mOnGetCashListener;

	}

}
