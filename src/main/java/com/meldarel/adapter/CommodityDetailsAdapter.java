/*
 * List adapter over Comment beans for a goods' comments. getView inflates item_commodity_comment
 * once per recycled row and caches its four views in a ViewHolder kept as the view's tag. It then
 * fills them from the comment at that position. The list is held by reference, so changes to it
 * show after notifyDataSetChanged.
 */
package com.meldarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.bean.Comment;
import com.meldarel.utils.SimpGlideUtils;
import com.meldarel.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of a goods' comments: avatar, nickname, text and date, as on the goods page.
 */
public class CommodityDetailsAdapter extends BaseAdapter {

    private ArrayList<Comment> datas;
    private Context context;
    private LayoutInflater inflater;

    public CommodityDetailsAdapter(ArrayList<Comment> datas, Context context) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Comment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused row already has its holder in the tag, so the view lookups run only when a row
        // is first made.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_commodity_comment, parent, false);
            holder = new ViewHolder();
            holder.titleImg = (ImageView) convertView.findViewById(R.id.titleImg);
            holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            holder.pingjiaText = (TextView) convertView.findViewById(R.id.pingjiaText);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment comment = getItem(position);
        SimpGlideUtils.loadImageNoError(context, comment.face, holder.titleImg);
        holder.nickName.setText(comment.nickname);
        holder.pingjiaText.setText(comment.content);
        // An empty date blanks the field; otherwise a recycled row would keep the date of its last
        // comment.
        if (StringUtils.isEmpty(comment.created_at)) {
            holder.time.setText("");
        } else {
            // created_at holds seconds since the epoch as text. Multiplying by 1000 gives the
            // milliseconds Date takes, shown as two-digit year, month and day joined by dashes.
            holder.time.setText(new SimpleDateFormat("yy-MM-dd").format(new Date(Long.parseLong(comment.created_at) * 1000)));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView titleImg;
        TextView nickName;
        TextView pingjiaText;
        TextView time;
    }
}
