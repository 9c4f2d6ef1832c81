/*
 * Binds HomeMarkBean entries into RecyclerView cells, each with a rounded icon and a title, and
 * opens OilActivity with the entry's id when a cell that has an id is tapped. onCreateViewHolder
 * inflates the cell, and FirstViewHolder sizes its container from the ViewUtils width.
 * onBindViewHolder picks the image source: a cover URL passed through CommonUtils.dealImageUrl,
 * or, when the cover is empty, the numeric cover_id.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.meldarel.R;
import com.meldarel.activities.OilActivity;
import com.meldarel.bean.HomeMarkBean;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ViewUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MarksRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private View mView;
    private List<HomeMarkBean> datas;
    public MarksRecyAdapter(List<HomeMarkBean> datas,Context context){
        this.datas=datas;
        this.mContext=context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.marks_recy_one_item_layout, null);
        FirstViewHolder holder = new FirstViewHolder(mView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeMarkBean s = datas.get(position);
        FirstViewHolder needHolder = (FirstViewHolder) holder;
        String title= s.getTitle();
        if(!StringUtils.isEmpty(title)){
            needHolder.tv_text.setText(title);
        }
        String img=s.getCover();
        // Without a cover URL, cover_id is parsed to an Integer, which Glide loads as an Android
        // resource id. A cover_id that is not numeric makes Integer.valueOf throw
        // NumberFormatException.
        if(StringUtils.isEmpty(img)){
            // Both branches build the same request: original size, no animation, center crop, the
            // empty image on error, and a thumbnail at 30% size shown first.
            Glide.with(mContext).load(Integer.valueOf(s.getCover_id())).override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).dontAnimate()
                    .centerCrop().error(R.mipmap.empty).thumbnail(0.3f).into(needHolder.iv_icon);
        }else{
            Glide.with(mContext).load(CommonUtils.dealImageUrl(s.getCover())).override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).dontAnimate()
                    .centerCrop().error(R.mipmap.empty).thumbnail(0.3f).into(needHolder.iv_icon);
        }
        // Final so the click listener can capture it.
        final String id= s.getId();
        // With an empty id, the cell gets no click listener, and one set by an earlier bind is
        // dropped.
        if(!StringUtils.isEmpty(id)){
            needHolder.ll_tv_oil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, OilActivity.class);
                    intent.putExtra("id",id);
                    mContext.startActivity(intent);
                }
            });

        } else {
            needHolder.ll_tv_oil.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();


    }
    class FirstViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_tv_oil;
        private RoundedImageView iv_icon;
        private TextView tv_text;

        public FirstViewHolder(View itemView) {
            super(itemView);
            // The container is screen width / 5.9 wide, for example 1080 / 5.9 ≈ 183 px after the
            // int cast, and its height wraps its content.
            ll_tv_oil= (LinearLayout) itemView.findViewById(R.id.ll_tv_oil);
            ll_tv_oil.setLayoutParams(new RelativeLayout.LayoutParams((int)(ViewUtils.getWidth()/5.9), RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The icon view is found under the id tv_icon.
            iv_icon= (RoundedImageView) itemView.findViewById(R.id.tv_icon);
            tv_text= (TextView) itemView.findViewById(R.id.tv_text);

        }

    }

}
