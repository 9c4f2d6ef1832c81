/*
 * Backs a list of voucher cards (DaijinJuan). For each card, getView fills in the amount, a
 * usage-threshold line taken from the deduction field, and an expiry line. It sets the status by
 * comparing the expiry in seconds with the current time and, when not expired, by status code 10
 * or 20. The title and subtitle follow the type: 1 for all goods, 2 for a store, 3 for a single
 * good. The "use" button hands the type, a target id and the store id to the OnGetCashListener set
 * with setOnGetCashListener.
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
import com.meldarel.bean.DaijinJuan;
import com.meldarel.utils.DateUtils;
import com.meldarel.utils.MathUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ViewUtils;

import java.util.List;

public class AllCashListViewAdapter extends BaseAdapter {
    private Context context;
    private List<DaijinJuan> datas;
    /**
     * Must be set before any "use" button is tapped.
     */
    private OnGetCashListener mOnGetCashListener;

    public AllCashListViewAdapter(Context context, List<DaijinJuan> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.all_cash_daijin_style_two_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DaijinJuan daijinJuan = datas.get(position);
        String money = daijinJuan.getMoney();
        final String type = daijinJuan.getType();
        String times = daijinJuan.getExpiry_date();
        String decuction = daijinJuan.getDeduction();
        daijinJuan.getNumber();
        final String uuid;
        // "-1" means no threshold. "0" shows the face amount as the threshold. Any other value is
        // formatted by MathUtils.div.
        if ("-1".equals(decuction)) {
            viewHolder.tv_type.setText("抵扣无限制");
        } else if ("0".equals(decuction)) {
            if (!StringUtils.isEmpty(money)) {
                viewHolder.tv_type.setText("（大于" + money + "可用）");
            }
        } else {
            viewHolder.tv_type.setText("（大于" + MathUtils.div(decuction) + "可用）");
        }

        // "0" means no expiry. Otherwise the value is in seconds and becomes milliseconds, for
        // example "86400" gives 86400000.
        if ("0".equals(times)) {
            viewHolder.tv_time.setText("时间无限制");
        } else {
            long money2 = Long.valueOf(daijinJuan.getExpiry_date()) * 1000;
            String s = DateUtils.getDaiJinTime(money2);
            if (!TextUtils.isEmpty(s)) {
                viewHolder.tv_time.setText("失效时间：" + s);
            }
        }
        /**
         *	10 = 未使用 20=已使用
         * 	判断是否过期
         */
        long money2 = Long.valueOf(daijinJuan.getExpiry_date()) * 1000;
        // mol is expiry minus now in milliseconds. Zero or below counts as expired, unless the
        // expiry is "0".
        long time = System.currentTimeMillis();
        long mol = money2 - time;
        // 失效时间为 0 表示不限时间，不算过期
        if (mol <= 0 && !"0".equals(times)) {
            //过期了
            viewHolder.tv_statues.setText("已过期");
            // Expired cards hide the use button, get the yellow background and show the expired
            // stamp.
            viewHolder.tv_user.setVisibility(View.GONE);
            viewHolder.ll_title.setBackgroundResource(R.mipmap.daijin_yellow);
            viewHolder.tv_choice_yes.setVisibility(View.VISIBLE);
            viewHolder.tv_choice_yes.setImageResource(R.mipmap.yi_guoqi);
            viewHolder.tv_choice_yes.setVisibility(View.VISIBLE);
            viewHolder.tv_choice_yes.setImageResource(R.mipmap.yi_guoqi);

        } else {
            //没有过期
            viewHolder.tv_choice_yes.setVisibility(View.GONE);
            String statues = daijinJuan.getStatus();
            // 10 shows the use button on a pink card. 20 hides it on a purple card.
            if ("10".equals(statues)) {
                //未使用
                viewHolder.tv_statues.setText("未使用");
                viewHolder.tv_user.setVisibility(View.VISIBLE);
                viewHolder.ll_title.setBackgroundResource(R.mipmap.daijin_pink);


            } else if ("20".equals(statues)) {
                //已使用
                viewHolder.tv_statues.setText("已使用");
                viewHolder.tv_user.setVisibility(View.GONE);
                viewHolder.ll_title.setBackgroundResource(R.mipmap.daijin_zise);

            }
        }

        final DaijinJuan needItems;
        // uuid is empty for type 1 and other types. It holds the store id for type 2 and the goods
        // id for type 3.
        if ("1".equals(type)) {
            //全场通用
            viewHolder.tv_name.setText("全场通用抵金卷");
            viewHolder.tv_name2.setText("全场商品均可使用");
            uuid ="";
        } else if ("2".equals(type)) {
            //指定店铺
            viewHolder.tv_name.setText("指定店铺抵金卷");
            String name = daijinJuan.getStore_name();
            uuid = daijinJuan.getStore_id();

            if (!StringUtils.isEmpty(name)) {
                viewHolder.tv_name2.setText(name);
            }

        } else if ("3".equals(type)) {
            //指定商品
            viewHolder.tv_name.setText("指定商品抵金卷");
            String name = daijinJuan.getGoods_name();
            uuid = daijinJuan.getGoods_id();

            if (!StringUtils.isEmpty(name)) {
                viewHolder.tv_name2.setText(name);
            }

        }else {
            uuid ="";
        }
        if (!StringUtils.isEmpty(money)) {
            viewHolder.tv_money.setText(money);
        }
        // Captured so the click handler can read the store id of this row's item.
        needItems = daijinJuan;
        viewHolder.tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 2 the second and third arguments both carry the store id.
                mOnGetCashListener.onGetCash(type, uuid, needItems.getStore_id());
            }
        });

        return convertView;
    }

    class ViewHolder {
        /***卡片主体布局**/
        private LinearLayout ll_part;
        /***卡片背景布局**/
        private LinearLayout ll_title;
        /***价钱**/
        private TextView tv_money;
        /***使用按钮**/
        private TextView tv_user;
        /***名称、使用条件**/
        private TextView tv_name, tv_type;
        /***时间**/
        private TextView tv_time;
        /***已过期标记**/
        private ImageView tv_choice_yes;
        /**
         * 代金劵状态：未使用、已使用（10 = 未使用 20=已使用）
         */
        private TextView tv_statues , tv_name2;

        public ViewHolder(View view) {
            ll_title = (LinearLayout) view.findViewById(R.id.ll_title);

            tv_choice_yes = (ImageView) view.findViewById(R.id.tv_choice_yes);
            tv_statues = (TextView) view.findViewById(R.id.tv_statues);

            ll_part = (LinearLayout) view.findViewById(R.id.ll_part);
            // The card height is the width divided by 3.3, truncated. For example, a width of 1080
            // gives 327.
            ll_part.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getWidth(), (int) (ViewUtils.getWidth() /
                    3.3)));
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_user = (TextView) view.findViewById(R.id.tv_user);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
        }
    }


    public interface OnGetCashListener {
        /**
         * type is the voucher type string, uid the target id from getView, and storeId the item's
         * store id.
         */
        void onGetCash(String type, String uid, String storeId);
    }

    public void setOnGetCashListener(OnGetCashListener onGetCashListener) {
        mOnGetCashListener = onGetCashListener;
    }

}
