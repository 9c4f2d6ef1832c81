/*
 * Binds a list of GoodListBean products into grid cells, each showing a cover image, title,
 * region, monthly sales, promotion price and a struck-through market price. getView reuses a
 * recycled cell when the list passes one in, finding its child views through the ViewHolder stored
 * in the view's tag, so the findViewById lookups run once per inflated cell. The datas, inflater
 * and context fields it reads come from BbaseAdapter.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.base.BbaseAdapter;
import com.meldarel.bean.GoodListBean;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.StringUtils;

import java.util.List;

public class ChoiceGridAdapter extends BbaseAdapter<GoodListBean>{

    public ChoiceGridAdapter(Context context, List<GoodListBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no cell can be recycled, so one is inflated and its holder
        // attached as the tag; otherwise the tag set here earlier is cast back.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_choice_griditem,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodListBean item = datas.get(position);
        String image = item.getCover();
        String name = item.getTitle();
        String promotion_price = item.getPrice();
        String price = item.getMarket_price();
        String sales = item.getMonth_sales();
        String add = item.getRegion();
        // Each text field is set only when its string passes StringUtils.isEmpty, so an empty
        // value leaves the view's current text as it is.
        if (!StringUtils.isEmpty(add)) {
            viewHolder.tv_place.setText(add);
        }
        if (!StringUtils.isEmpty(sales)) {

            viewHolder.tv_yunfei.setText(sales);
        }
        if (!StringUtils.isEmpty(name)) {
            viewHolder.goods_name.setText(name);
        }
        if (!StringUtils.isEmpty(promotion_price)) {
            // 设置促销价格
            viewHolder.goods_pro_price.setText(promotion_price);
        }
        if (!StringUtils.isEmpty(price)) {
            // Only the market price gets the "￥" prefix; for "99" the cell shows "￥99" with the
            // strike-through set in ViewHolder.
            viewHolder.goods_price.setText("￥" + price);
        }
        // An empty cover URL shows the R.mipmap.empty image instead of calling SimpGlideUtils.
        if (!StringUtils.isEmpty(image)){
            SimpGlideUtils.loadImage(context, image, viewHolder.goods_icon);
        }   else {
            viewHolder.goods_icon.setImageResource(R.mipmap.empty);
        }
        return convertView;
    }

    /**
     * Holds the child views of one cell; built once per inflated cell and kept as that cell's tag.
     */
    class ViewHolder{
        private ImageView goods_icon;
        private TextView goods_name;
        private TextView goods_price;

        private TextView goods_mark;
        private TextView tv_yunfei;
        private TextView tv_place;
        private TextView goods_pro_price;


        public ViewHolder(View view){
            goods_icon = (ImageView) view.findViewById(R.id.goods_icon);
            goods_name = (TextView) view.findViewById(R.id.goods_name);
            goods_price = (TextView) view.findViewById(R.id.goods_price);
            goods_mark = (TextView) view.findViewById(R.id.goods_mark);
            tv_yunfei = (TextView) view.findViewById(R.id.tv_yunfei);
            tv_place = (TextView) view.findViewById(R.id.tv_place);
            goods_pro_price = (TextView) view.findViewById(R.id.goods_pro_price);
            // 中划线
            goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
