/*
 * Shows a home screen whose only section is a header banner, filled from one GET to the home
 * endpoint sent without a token. initContentView and initFindView build the view and an empty
 * banner list. achieveProgress then wires a VirtualLayoutManager and a DelegateAdapter that holds
 * one HeadBannerAdapter over that list, and starts the download. jsonData parses the reply,
 * refills the same list the adapter reads, and notifies the adapter.
 */
package com.meldarel.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.base.BaseFragment;
import com.meldarel.bean.BannerBean;
import com.meldarel.bean.HomeTotalBean;
import com.meldarel.listener.OnPostSuccessListener;
import com.meldarel.utils.StringUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.utils.VolleyHttpUtils;
import com.meldarel.vlayoutadapters.HeadBannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    /**
     * Created once in initFindView, before initMyRe hands it to the adapter. jsonData only clears
     * and refills it; assigning a new list here would leave the adapter reading the old one.
     */
    private List<BannerBean> mBannerBeanList1;
    private RecyclerView my_recycler;
    private View mView;

    private HeadBannerAdapter mBannerAdapter1;
    private List<DelegateAdapter.Adapter> mAdapters;

    
    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the layout's root are not resolved
        // against container. The view is kept in mView because initFindView looks up the
        // RecyclerView from it, not from its argument.
        mView=inflater.inflate(R.layout.fragment_new_home_layout,null);

        return mView;
    }

    @Override
    public void initFindView(View view) {
        mBannerBeanList1=new ArrayList<>();

        my_recycler = (RecyclerView)mView.findViewById(R.id.my_recycler);
    }

    @Override
    protected void achieveProgress() {
        // Order matters: jsonData calls mBannerAdapter1, which initMyRe creates.
        initMyRe();
        initDownLoad();
    }

    private void initMyRe() {
        mAdapters=new ArrayList<>();

        VirtualLayoutManager  manager=new VirtualLayoutManager(getActivity());
        my_recycler.setLayoutManager(manager);

        SingleLayoutHelper helper=new SingleLayoutHelper();

        mBannerAdapter1=new HeadBannerAdapter(helper,getActivity().getApplicationContext(),mBannerBeanList1);

        mAdapters.add(mBannerAdapter1);

        //Init DelegateAdapter
        DelegateAdapter delegateAdapter = new DelegateAdapter(manager);
        // The DelegateAdapter stacks its sub-adapters in list order; with one entry, the banner is
        // the whole content of the RecyclerView.
        delegateAdapter.setAdapters(mAdapters);
        my_recycler.setAdapter(delegateAdapter);
    }

    private void initDownLoad() {
        showProgressDialog("加载中");
        VolleyHttpUtils.httpHGetNoToken(Urls.HOME_URL, new HashMap<String, String>(), new OnPostSuccessListener() {
            @Override
            public void success(String t) {
                dismissProgressDialog();
                jsonData(t);
            }

            @Override
            public void onFailure() {
                // On failure only the dialog is closed; banners already shown stay.
                dismissProgressDialog();
            }
        });
    }

    private void jsonData(String t) {
        if(!StringUtils.isEmpty(t)){
            try {
                JSONObject json=new JSONObject(t);
                String code = json.optString("code");
                // Any other code leaves the banners as they are.
                if("200".equals(code)){
                    JSONObject dataJson = json.optJSONObject("data");
                    HomeTotalBean totab=new HomeTotalBean();
                    totab.parse(dataJson);

                    // Replaces rather than appends, so a second load does not duplicate banners.
                    if(mBannerBeanList1.size()!=0){
                        mBannerBeanList1.clear();
                    }
                    mBannerBeanList1.addAll(totab.getCarousel_1());
                    mBannerAdapter1.notifyDataSetChanged();


                }
            }catch (Exception e){
                // JSON or bean errors are reported in a toast with the exception text, not
                // rethrown.
                ToastUtils.showToast("Home JsonData-->"+e.toString());
                e.printStackTrace();
            }
        }

    }


}
