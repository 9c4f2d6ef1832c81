/*
 * Feeds a RecyclerView with one card per HomeHotBean, showing its cover image, title, current
 * price and a struck-through original price. onCreateViewHolder inflates the card, and
 * FirstViewHolder sizes it from the screen width value in ViewUtils. onBindViewHolder fills the
 * holder for one list index and wires a tap that opens GoodsDetailsActivity with that item's id
 * and store id. The adapter keeps the caller's list by reference, so the item count and click
 * lookups read whatever the list holds at that moment.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.bean.HomeHotBean;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ViewUtils;

import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private View mView;
    /**
     * The caller's list, held by reference; getItemCount and every click read it live.
     */
    private List<HomeHotBean> datas;
    private int mpositon;

    public HomeRecyclerAdapter(Context context, List<HomeHotBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root's layout_ attributes from the XML are
        // not applied and RecyclerView supplies default params. mView only ever holds the most
        // recently inflated card.
        mView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.home_recycler_item_layout, null);
        FirstViewHolder holder = new FirstViewHolder(mView);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final copy of the index so the click listener can read it after bind returns.
        final int noPosition = position;
        HomeHotBean itemEntity = datas.get(position);
        String imgUrl = itemEntity.getCover();

        // The plain price field shows getPrice and the struck-through field shows
        // getOriginal_price.
        String nowPrice = itemEntity.getPrice();
        String prePrice = itemEntity.getOriginal_price();
        String goodsName = itemEntity.getTitle();
        FirstViewHolder nowHolder = (FirstViewHolder) holder;
        // An empty field clears what a recycled holder showed for its earlier item.
        if (!TextUtils.isEmpty(nowPrice)) {
            nowHolder.tv_nowPrice.setText(nowPrice);
        } else {
            nowHolder.tv_nowPrice.setText("");
        }
        if (!TextUtils.isEmpty(goodsName)) {
            nowHolder.tv_goods_name.setText(goodsName);
        } else {
            nowHolder.tv_goods_name.setText("");
        }
        if (!TextUtils.isEmpty(prePrice)) {
            nowHolder.tv_PrePrice.setText(prePrice);
        } else {
            nowHolder.tv_PrePrice.setText("");
        }
        // A missing cover falls back to the bundled empty image, which replaces whatever picture a
        // recycled holder still showed.
        if (!TextUtils.isEmpty(imgUrl)) {
            SimpGlideUtils.loadImage(mContext, imgUrl, nowHolder.iv_img);
        } else {
            nowHolder.iv_img.setImageResource(R.mipmap.empty);
        }

        // A new listener replaces the old one on each bind. On tap it looks the item up again by
        // the bound index, so it uses the list contents at tap time rather than the bean read
        // above.
        nowHolder.rl_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("id", datas.get(noPosition).getId());
                intent.putExtra("store_id", datas.get(noPosition).getStore_id());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the card's views once per holder and fixes their sizes, so bind only has to set
     * content.
     */
    class  FirstViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rl_part;
        private  ImageView iv_img;
        private TextView tv_nowPrice;
        private TextView tv_PrePrice;
        private  TextView tv_goods_name;
        public  FirstViewHolder(View itemView){
            super(itemView);
            iv_img= (ImageView) itemView.findViewById(R.id.iv_img);
            rl_part= (RelativeLayout) itemView.findViewById(R.id.rl_part);
            tv_goods_name= (TextView) itemView.findViewById(R.id.tv_goods_name);
            // The image is square at screen width / 3.6, and the title gets the same width; for
            // example, 1080 / 3.6 = 300 px after the int cast.
            iv_img.setLayoutParams(new RelativeLayout.LayoutParams((int)(ViewUtils.getWidth()/3.6),(int)(ViewUtils.getWidth()/3.6)));
            tv_goods_name.setLayoutParams(new RelativeLayout.LayoutParams((int)(ViewUtils.getWidth()/3.6), RelativeLayout.LayoutParams.WRAP_CONTENT));

            tv_nowPrice= (TextView) itemView.findViewById(R.id.tv_nowPrice);
            tv_PrePrice= (TextView) itemView.findViewById(R.id.tv_PrePrice);
            // setFlags replaces all of the paint's flags with the strike-through flag alone,
            // rather than adding it to the existing ones.
            tv_PrePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        }

    }
}
