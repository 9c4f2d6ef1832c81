/*
 * Fills a ListView of nearby stores. Each row shows an image, name, main business, order count, a
 * score with five stars, and a distance that opens a map through CommonUtils.openMap when tapped.
 * getView reuses rows through a ViewHolder kept in the view's tag and formats each field from the
 * StoreBean at that position. Stars are drawn through the shared starList field: getView points it
 * at the current row's star views, then changeStarNum recolours them, so that assignment must come
 * before any changeStarNum call.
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
import com.meldarel.bean.StoreBean;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NearListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<StoreBean> datas;
    /**
     * Star views of the row being bound. Both the ViewHolder constructor and getView write it;
     * only changeStarNum reads it.
     */
    private List<ImageView> starList;

    public NearListViewAdapter(Context context, List<StoreBean> datas) {
        this.mContext = context;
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
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.fragment_near_listitem,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        StoreBean item = datas.get(position);
        String name = item.getName();
        String imageUrl = item.getCover();
        String pingfen = item.getScore();
        String store_sales = item.getSales();
        String zhuying = item.getDesc();
        String dis = item.getDistance();

        // The distance is read as metres. Below 100 it shows "<100m"; below 1000 it shows the raw
        // string plus "m" (e.g. "250" → "250m"); otherwise it shows whole kilometres, truncated
        // (e.g. 2500 → 2 → "2km").
        if (!TextUtils.isEmpty(dis)) {
            float distan = Float.valueOf(dis);
            if (distan < 100) {
                viewHolder.tv_distance.setText("<100m");
            } else if (distan < 1000) {
                viewHolder.tv_distance.setText(dis.concat("m"));
            } else {
                 dis = "" + (int) (distan / 1000);
                viewHolder.tv_distance.setText(dis.concat("km"));
            }
        } else {
            viewHolder.tv_distance.setText("");
        }

        final String endName=name;
        // Coordinates are parsed on every bind and captured for the tap. openMap receives them
        // back as decimal strings, together with the store name.
        final Double ssLat=Double.valueOf(item.getLatitude());
        final Double ssLon=Double.valueOf(item.getLongitude());

        viewHolder.tv_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openMap(mContext,""+String.valueOf(ssLat),""+String.valueOf(ssLon),endName);

            }
        });
        if (!TextUtils.isEmpty(zhuying)) {
            viewHolder.tv_zhuying.setText("主营：".concat(zhuying));
        } else {
            viewHolder.tv_zhuying.setText("");
        }
        if (!TextUtils.isEmpty(store_sales)) {
            viewHolder.tv_buyNum.setText(store_sales.concat("单"));
        } else {
            viewHolder.tv_buyNum.setText("");
        }
        if (!TextUtils.isEmpty(name)) {
            viewHolder.tv_name.setText(name);
        } else {
            viewHolder.tv_name.setText("");
        }
        // the stars to update belong to this row
        starList = viewHolder.stars;
        // The star count is the score rounded down to a whole step: 4.5 → 4, 0.5 → 1, 0 or below →
        // 0, 5 or more → 5. The text is the Float's string plus "分", so "4" shows as "4.0分".
        if (!TextUtils.isEmpty(pingfen)) {
            Float aFloat = Float.valueOf(pingfen);
            viewHolder.tv_score.setText(aFloat + "".concat("分"));
            if (aFloat >= 5) {
                changeStarNum(5);
            } else if (aFloat >= 4) {
                changeStarNum(4);
            } else if (aFloat >= 3) {
                changeStarNum(3);
            } else if (aFloat >= 2) {
                changeStarNum(2);
            } else if (aFloat > 0) {
                changeStarNum(1);
            } else {
                changeStarNum(0);
            }


        } else {
            // No score: no text and grey stars, as the layout starts.
            viewHolder.tv_score.setText("");
            changeStarNum(0);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            SimpGlideUtils.loadImage(mContext, imageUrl, viewHolder.iv_buyImg);
        } else {
            viewHolder.iv_buyImg.setImageResource(R.mipmap.empty);
        }

        return convertView;
    }
    /**
     * Colours the first showNum stars yellow and the rest grey, so every star is reset on each
     * bind. getView passes values from 0 to 5.
     */
    private void changeStarNum(int showNum) {
        int len = starList.size();
        for (int i = 0; i < len; i++) {
            ImageView imageView = starList.get(i);
            if (i < showNum) {
                imageView.setImageResource(R.mipmap.near_item_start_yellow);
            } else {
                imageView.setImageResource(R.mipmap.near_item_start_grey);
            }
        }
    }

    class ViewHolder {
        private TextView tv_distance;
        private ImageView iv_buyImg;
        private TextView tv_zhuying;
        private TextView tv_score;
        private TextView tv_name;
        private TextView tv_buyNum;
        private LinearLayout ll_pingfen;
        private LinearLayout ll_more_activity;
        private List<ImageView> stars;
        public ViewHolder(View view){
            tv_zhuying= (TextView) view.findViewById(R.id.tv_zhuying);
            iv_buyImg= (ImageView) view.findViewById(R.id.iv_buyImg);
            tv_score= (TextView) view.findViewById(R.id.tv_score);
            tv_name= (TextView) view.findViewById(R.id.tv_name);
            tv_buyNum= (TextView) view.findViewById(R.id.tv_buyNum);
            tv_distance= (TextView) view.findViewById(R.id.tv_distance);
            ll_pingfen= (LinearLayout) view.findViewById(R.id.ll_pingfen);
            // The image is square at a third of the ViewUtils width; for example, 1080 * 0.33 =
            // 356 px after the cast.
            iv_buyImg.setLayoutParams(new LinearLayout.LayoutParams((int) (ViewUtils.getWidth() * 0.33), (int) (ViewUtils.getWidth() * 0.33)));
            stars= new ArrayList<>();
            // Takes the first five children of ll_pingfen, in order, as the star views, so those
            // children have to be ImageViews for the casts to succeed.
            for(int i=0;i<5;i++){
                stars.add((ImageView) ll_pingfen.getChildAt(i));
            }
            // Also points the adapter's starList at this new row's stars.
            starList = stars;
        }
    }
}
