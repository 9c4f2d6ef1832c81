/*
 * Gives vlayout's DelegateAdapter the layout helper passed in and a single Banner row that shows
 * the image of each BannerBean in datas. Binding rebuilds the image list from datas in order and
 * hands it to CommonUtils.addBanner with a click callback. That callback looks the bean up again
 * by the same index, so datas must keep its order and size between binding and a click.
 */
package com.meldarel.vlayoutadapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.StoreDetailsActivity;
import com.meldarel.activities.WebActivity;
import com.meldarel.bean.BannerBean;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ViewUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's top carousel as one vlayout item (none while the list is empty). A click opens,
 * by url_type, the goods "10", the store "11" or the web page "12" named by url, as
 * HomeNewAdapter's banners do. The banner and its activities use the RecyclerView's context, since
 * the caller hands in the application context.
 */
public class HeadBannerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper layoutHelper;
    private List<BannerBean> datas;

    public HeadBannerAdapter(LayoutHelper layoutHelper, Context context, List<BannerBean> datas) {
        this.layoutHelper = layoutHelper;
        this.datas = datas;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Banner banner = new Banner(parent.getContext());
        banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ViewUtils.getWidth() / 2.3f)));
        return new RecyclerView.ViewHolder(banner) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        List<String> images = new ArrayList<>();
        for (BannerBean bean : datas) {
            images.add(bean.getImages());
        }
        CommonUtils.addBanner((Banner) holder.itemView, images, new CommonUtils.OnBannerListener() {
            @Override
            public void onClickBanner(int index) {
                BannerBean bean = datas.get(index);
                // A bean missing either its type or its url does nothing when clicked.
                if (StringUtils.isEmpty(bean.getUrl_type()) || StringUtils.isEmpty(bean.getUrl())) {
                    return;
                }
                Intent intent;
                switch (bean.getUrl_type()) {
                    case "10":
                        intent = new Intent(context, GoodsDetailsActivity.class).putExtra("id", bean.getUrl())
                                .putExtra("store_id", bean.getStore_id());
                        break;
                    case "11":
                        intent = new Intent(context, StoreDetailsActivity.class).putExtra("STORE_DETAILS", bean.getUrl());
                        break;
                    case "12":
                        intent = new Intent(context, WebActivity.class).putExtra("url", bean.getUrl());
                        break;
                    // Any other url_type leaves the click without effect and starts no activity.
                    default:
                        return;
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row holds every banner, so the count is 1 whenever there is at least one bean; datas
        // must not be null.
        return datas.isEmpty() ? 0 : 1;
    }
}
