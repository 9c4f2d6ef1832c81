/*
 * Fills a list of store orders, one row per store, showing logo, name, total price, item count and
 * a nested list of that order's goods. getView reuses rows through OrderViewHolder. For orders
 * whose status is "21" it turns the yellow button into a confirm-receipt action. That action shows
 * an AlertView dialog, sends a PUT request for the order id, and reports success to the
 * OnGetSucessListener registered through setOnGetSuccessListener.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.bean.MyOrderGoodBean;
import com.meldarel.bean.MyOrderStoreBean;
import com.meldarel.utils.GlideUtils;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.ToastUtils;
import com.meldarel.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

//待收货适配器
public class ReceiptAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<MyOrderStoreBean> datas;
    private LayoutInflater inflater;
    /**
     * Dialog from the latest confirm click; the dialog callback reads this field to dismiss it, so
     * each new click replaces the dialog held here.
     */
    private AlertView mAlertView;
    /**
     * Holds only the goods adapter made by the latest getView call; each row keeps its own adapter
     * through its nested list view.
     */
    private MyOrderGoodAdapter goodAdapter;
    /**
     * Called after the server accepts a confirm-receipt request; it is public and is also set by
     * setOnGetSuccessListener.
     */
    public OnGetSucessListener mOnGetSucessListener;

    public ReceiptAdapter(ArrayList<MyOrderStoreBean> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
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
        OrderViewHolder holder;
        // Inflating only when no recycled row is offered, and caching the views in the tag, avoids
        // repeating the findViewById lookups for rows that scroll back in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_order_all, parent, false);
            holder = new OrderViewHolder();
            holder.shopImg = ((ImageView) convertView.findViewById(R.id.shopImg));
            holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
            holder.shopState = (TextView) convertView.findViewById(R.id.shopState);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.allMoney = (TextView) convertView.findViewById(R.id.allMoney);
            holder.yunMoney = (TextView) convertView.findViewById(R.id.yunMoney);
            holder.orderItemBlack1 = (TextView) convertView.findViewById(R.id.orderItemBlack1);
            holder.orderItemBlack2 = (TextView) convertView.findViewById(R.id.orderItemBlack2);
            holder.orderItemYellow = (TextView) convertView.findViewById(R.id.orderItemYellow);
            holder.shopList = (NoScrollListView) convertView.findViewById(R.id.shopList);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        MyOrderStoreBean item = datas.get(position);

        //商铺图片
        String logoUrl = item.logo;
        if (!TextUtils.isEmpty(logoUrl)) {
            GlideUtils.loadImg(mContext, logoUrl, holder.shopImg);
        }

        //商铺名字
        String name = item.name;
        if (!TextUtils.isEmpty(name)) {
            holder.shopName.setText(name);
        }

        //总价
        String orders_count = item.orders_count;
        if (!TextUtils.isEmpty(orders_count)) {
            // orders_count is read as hundredths: "1250" shows 12.5 and "1200" shows 12.0, because
            // converting a double to a string keeps one decimal place. A non-numeric value makes
            // parseDouble throw.
            double storePrice = (Double.parseDouble(orders_count) / 100);
            holder.allMoney.setText(storePrice + "");
        }
        // Final so the click callbacks below can capture this row's order id for the request URL.
        final String id = item.id;
        //确认收货
        String status = item.status;
        if (!TextUtils.isEmpty(status)) {
            // Only status "21" gets the awaiting-receipt label, hides both black buttons and wires
            // the yellow button; for other statuses this block changes none of these views.
            if (status.equals("21")) {
                holder.shopState.setText("待收货");
                holder.orderItemBlack1.setVisibility(View.GONE);
                holder.orderItemBlack2.setVisibility(View.GONE);
                holder.orderItemYellow.setText("确认收货");
                holder.orderItemYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mAlertView = new AlertView("温馨提示", "确认收货了吗？", "取消", new String[]{"确定"},
                                null, mContext, AlertView.Style.Alert,
                                new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        // Position -1 only closes the dialog; any other position
                                        // sends the confirmation request.
                                        if (position == -1) {
                                            mAlertView.dismiss();
                                        } else {
                                            HashMap<String, String> map = new HashMap<>();
                                            // Urls.SURE_GET is a format string that takes the
                                            // order id; the PUT is sent with an empty parameter
                                            // map.
                                            HttpHelper.put(String.format(Urls.SURE_GET, id), map, new OkHttpClientManager.OnResultListener() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    // The adapter does not change its own data here;
                                                    // refreshing the list is left to the listener.
                                                    mOnGetSucessListener.onSureGetSucess();
                                                }

                                                @Override
                                                public void onFailure(Exception e) {
                                                    ToastUtils.showToast("失败");
                                                }
                                            });
                                        }
                                    }
                                });
                        mAlertView.show();
                    }
                });
            }
        }
        ArrayList<MyOrderGoodBean> goods = item.getGoods();
        // A new goods adapter is set on every bind, so the nested list shows this row's goods even
        // in a recycled row.
        goodAdapter = new MyOrderGoodAdapter(mContext, goods);
        holder.shopList.setAdapter(goodAdapter);
        int count = 0;
        // Sums each good's quantity: goods with number "2" and "3" show 5, and an empty goods list
        // shows 0. Each number must be an integer string, or Integer.valueOf throws.
        for (MyOrderGoodBean s : goods) {
            count += Integer.valueOf(s.number);
        }

        //数量
        if (!TextUtils.isEmpty(count + "")) {
            holder.number.setText(count + "");
        }
        return convertView;
    }


    /**
     * Caches one row's views; it is stored as the row's tag so recycled rows skip the lookups.
     */
    class OrderViewHolder {
        ImageView shopImg;
        TextView shopName;
        TextView shopState;
        TextView number;
        TextView allMoney;
        TextView yunMoney;
        TextView orderItemBlack1;
        TextView orderItemBlack2;
        TextView orderItemYellow;
        NoScrollListView shopList;
    }

    /**
     * Callback for a confirmed receipt that the server accepted.
     */
    public interface OnGetSucessListener {
        void onSureGetSucess();
    }

    public void setOnGetSuccessListener(OnGetSucessListener onGetSuccessListener) {
        mOnGetSucessListener = onGetSuccessListener;
    }
}
