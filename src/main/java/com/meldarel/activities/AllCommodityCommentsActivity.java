/*
 * Lists every comment for one goods item in a pull-to-refresh grid, paging through
 * Urls.COMMENT_FORMAT with the id taken from the intent extra "id". getData reads that id, shows
 * the dialog and loads the first page. Afterwards, pulling down reloads from page 1 and pulling up
 * appends the next page while hasMore is true. datas is the list the adapter displays and is only
 * changed in place. hasMore is recalculated after each successful load by comparing the number of
 * loaded comments with the server's totalCount.
 */
package com.meldarel.activities;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.CommodityDetailsAdapter;
import com.meldarel.base.BaseActivityInAs;
import com.meldarel.bean.Comment;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.view.PublicTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCommodityCommentsActivity extends BaseActivityInAs implements View.OnClickListener {

    private PullToRefreshGridView list;
    private ArrayList<Comment> datas;
    private CommodityDetailsAdapter adapter;
    private PublicTitleView title;
    private String id;

    /**
     * Holds the last requested page. It starts at 0 because getComments increments it before
     * sending, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Becomes false once datas holds at least totalCount comments. While it is false, load-more
     * requests are not sent.
     */
    private boolean hasMore = true;

    @Override
    protected Context getActivityContext() {
        return this;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_all_commodity_comments;
    }

    @Override
    protected void findView() {
        list = (PullToRefreshGridView) findViewById(R.id.list);
        initPull();
        datas = new ArrayList<Comment>();
        adapter = new CommodityDetailsAdapter(datas, getActivityContext());
        list.setAdapter(adapter);
        title = (PublicTitleView) findViewById(R.id.title);
        initTitle();
    }

    private void initPull() {
        RefreshUtils.setPullOptions(list, true);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                if (list.isShownHeader()) {
                    getComments(true);
                } else if (list.isShownFooter()) {
                    getComments(false);
                }
            }
        });
    }

    private void getComments(final boolean isRefresh) {
        // When a pull-up arrives with no more data, the indicator is closed and a toast is shown
        // without any request.
        if (!isRefresh && hasMore == false) {
            list.onRefreshComplete();
            showToast("没有更多数据了");
            return;
        }
        // Example: a refresh sets page to 0 and then to 1, while a load-more after page 2 sends
        // page 3.
        if (isRefresh) {
            page = 0;
        }
        page++;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("page", "" + page);
        // The goods id goes both into the path through the %s in COMMENT_FORMAT and into the query
        // as "id".
        HttpHelper.get(String.format(Urls.COMMENT_FORMAT, id), map, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    JSONArray items = data.optJSONArray("items");
                    // If items is missing, datas and hasMore keep their previous values.
                    if (items != null) {
                        if (isRefresh) {
                            datas.clear();
                        }
                        int len = items.length();
                        for (int i = 0; i < len; i++) {
                            Comment comment = new Comment();
                            comment.parse(items.optJSONObject(i));
                            datas.add(comment);
                        }
                        adapter.notifyDataSetChanged();
                        int totalCount = data.optJSONObject("_meta").optInt("totalCount");
                        // Example: with totalCount 25 and ten comments per page, datas grows to
                        // 10, 20 and then 25, so hasMore turns false after the third page.
                        if (datas.size() >= totalCount) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This runs after both a normal parse and a JSONException, so the indicator
                    // and the dialog shown in getData close in either case.
                    list.onRefreshComplete();
                    dialog.dismiss();
                }
            }


            @Override
            public void onFailure(Exception e) {
                // A failed load-more undoes the increment, so the next pull-up asks for the same
                // page again. A failed refresh leaves page at 1.
                if (!isRefresh) {
                    page--;
                }
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        list.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    private void initTitle() {
        title.getTitleView().setText("全部评价");
        title.getLeftImageView().setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void getData() {
        // The id has to be read before getComments, because it is placed in both the URL and the
        // query.
        id = getIntent().getStringExtra("id");
        dialog.show();
        getComments(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
}
