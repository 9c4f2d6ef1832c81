/*
 * Binds GoodListBean items into square grid cells that show a cover image, a title, a
 * struck-through market price and the current price. Each cell's views are found once and kept in
 * a ViewHolder on the cell. An empty cover falls back to the R.mipmap.empty image.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.base.BbaseAdapter;
import com.meldarel.bean.GoodListBean;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ViewUtils;

import java.util.List;

public class HomeGridHotAdapter extends BbaseAdapter<GoodListBean> {

    public HomeGridHotAdapter(Context context, List<GoodListBean> datas) {
        super(context, datas);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_new_home_hot_griditem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        GoodListBean data = datas.get(position);
        String image = data.getCover();
        String name = data.getTitle();
        // promotion_price holds getMarket_price() and is shown in goods_price, the struck-through
        // view; price goes to goods_pro_price.
        String promotion_price = data.getMarket_price();
        String price = data.getPrice();
        // An empty field leaves the view's current text, so a recycled cell can keep text from an
        // earlier item.
        if (!TextUtils.isEmpty(name))
            holder.goods_name.setText(name);
        if (!TextUtils.isEmpty(promotion_price)) {
            holder.goods_price.setText(promotion_price);
        }
        if (!TextUtils.isEmpty(price))
            holder.goods_pro_price.setText(price);
        if (!TextUtils.isEmpty(image)) {
            SimpGlideUtils.loadImage(context, image, holder.goods_icon);
        } else {
            // Set explicitly so that a recycled cell does not keep an earlier item's cover.
            holder.goods_icon.setImageResource(R.mipmap.empty);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView goods_icon;
        private TextView goods_name;
        private TextView goods_price;
        private TextView goods_pro_price;

        public ViewHolder(View view) {
            goods_icon = (ImageView) view.findViewById(R.id.goods_icon);
            goods_name = (TextView) view.findViewById(R.id.goods_name);
            goods_price = (TextView) view.findViewById(R.id.goods_price);
            goods_pro_price = (TextView) view.findViewById(R.id.goods_pro_price);
            // The strike-through is set once here, since the holder and its views are reused for
            // every item the cell shows.
            goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            // Makes the icon square, with each side half of the value returned by
            // ViewUtils.getWidth().
            goods_icon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.getWidth() / 2, ViewUtils.getWidth() / 2));
        }


    }
}
