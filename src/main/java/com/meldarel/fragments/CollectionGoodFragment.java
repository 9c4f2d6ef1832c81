/*
 * Shows the user's favourited goods in a list with a multi-select delete mode. initData fetches
 * the list with type "1", appends the Gson-parsed items to datas and asks the handler to refresh
 * the adapter. Each item's collection status drives both clicks and deletion: at 0 a click opens
 * the goods, while 1 means unchecked and 2 checked in selection mode. The select methods set every
 * item at once, a click toggles one item and posts a CollectionAllEvent, and deleteBt sends one
 * request per checked item before reloading.
 */
package com.meldarel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.adapter.CollectionGoodListAdapter;
import com.meldarel.base.BaseFragment;
import com.meldarel.bean.CollectionGoodsBean;
import com.meldarel.event.CollectionAllEvent;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionGoodFragment extends BaseFragment {
    private ListView pull_listview;
    private CollectionGoodListAdapter mMallCollectionAdapter;
    private List<CollectionGoodsBean.DataBean.ItemsBean> datas=new ArrayList<>();
    /**
     * This is built with the no-argument Handler, so it runs on the thread that created the
     * fragment. Message 0 only refreshes the list, and message 1 also shows the success toast.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    mMallCollectionAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    mMallCollectionAdapter.notifyDataSetChanged();
                    ToastUtils.showToast("删除成功");
                    break;
            }
        }
    };
    @Override
    protected void achieveProgress() {

    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_collection, null);
        // The list view must be found before the adapter is attached, and the adapter must exist
        // before initData, because the handler's refresh uses it.
        initFindView(view);
        initAdapter();
        initData();
        return view;
    }

    private void initAdapter() {
        mMallCollectionAdapter = new CollectionGoodListAdapter(getActivity(), datas, false);
        pull_listview.setAdapter(mMallCollectionAdapter);
        pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectionAllEvent event=new CollectionAllEvent();
                // The row's checkbox is set directly, so the tick changes at once without
                // redrawing the list.
                CheckBox select= (CheckBox) view.findViewById(R.id.cb_multi);
                    // Status 0 opens the goods details with the item's id and store id, while 1
                    // and 2 swap with each other and report the new all-checked state. The event
                    // is posted only in those two branches.
                    if (datas.get(position).getCollection_status()==0){
                        Intent intent=new Intent(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("id",datas.get(position).getId());
                        intent.putExtra("store_id",datas.get(position).getStore_id());
                        startActivity(intent);
                    }else if (datas.get(position).getCollection_status()==1){
                        datas.get(position).setCollection_status(2);
                        select.setChecked(true);
                        event.all=isSelectAll();
                        EventBus.getDefault().post(event);
                    }else if (datas.get(position).getCollection_status()==2){
                        datas.get(position).setCollection_status(1);
                        select.setChecked(false);
                        event.all=isSelectAll();
                        EventBus.getDefault().post(event);
                    }

            }
        });
    }

    @Override
    public void initFindView(View view) {
        pull_listview = (ListView) view.findViewById(R.id.pull_listview);
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        HttpHelper.get(Urls.COLLECTION_LIST, map, new OkHttpClientManager.OnResultListener() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CollectionGoodsBean model = gson.fromJson(result, CollectionGoodsBean.class);
                // Items are appended rather than replacing what is there, so a reload must clear
                // datas first, as deleteBt does.
                datas.addAll(model.getData().getItems());
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    public void deleteBt() {
        // Finds the index of the last checked item: for statuses 2,1,2,1 it is 2. It stays -1 when
        // nothing is checked, and then the second loop sends no request.
        int last = -1;
        for (int i=0;i<datas.size();i++){
            if (datas.get(i).getCollection_status()==2){
                last = i;
            }
        }
        final int lastChecked = last;
        for (int i=0;i<datas.size();i++){
            if (datas.get(i).getCollection_status()==2){
                // Each checked item gets its own PUT to the collect address built from its id,
                // with the same type "1" used when listing goods.
                HashMap<String, String> map = new HashMap<>();
                CollectionGoodsBean.DataBean.ItemsBean model = datas.get(i);
                map.put("id", "" + model.getId());
                map.put("type", "1");
                final int finalI = i;
                HttpHelper.put(String.format(Urls.CIRCLE_COLLECT, model.getId()), map, new OkHttpClientManager.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        // Only the reply for the last checked item clears the list, reloads it and
                        // shows the toast.
                        if (finalI ==lastChecked){
                            // datas is cleared first because the reload appends. Message 1 then
                            // refreshes the now empty list and shows the toast, and the reload's
                            // own message 0 refreshes again when the items arrive.
                            datas.clear();
                            initData();
                            handler.sendEmptyMessage(1);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
            }
        }
    }

    /**
     * Puts every item at status 1, so the list shows for selection with nothing checked.
     */
    public void selectVisible() {
        for (int i=0;i<datas.size();i++){
            datas.get(i).setCollection_status(1);
        }
        mMallCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * Sets status 0 on every item, which leaves selection mode, so clicks open the goods again.
     */
    public void selectGone() {
        for (int i=0;i<datas.size();i++){
            datas.get(i).setCollection_status(0);
        }
        mMallCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * Checks every item; unlike a click, this posts no CollectionAllEvent.
     */
    public void selectAll() {
        for (int i=0;i<datas.size();i++){
            datas.get(i).setCollection_status(2);
        }
        mMallCollectionAdapter.notifyDataSetChanged();
    }
    /**
     * Unchecks every item but stays in selection mode, using the same status 1 that selectVisible
     * sets.
     */
    public void selectNo() {
        for (int i=0;i<datas.size();i++){
            datas.get(i).setCollection_status(1);
        }
        mMallCollectionAdapter.notifyDataSetChanged();
    }



    /**
     * Returns false at the first item with status 1. Statuses 0 and 2 both count as checked, and
     * an empty list gives true. For statuses 2,2,1 the result is false.
     */
    private boolean isSelectAll() {

        for (int i=0;i<datas.size();i++){
            if (datas.get(i).getCollection_status()==1){
                return false;
            }
        }
        return true;
    }

}
