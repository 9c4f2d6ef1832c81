/*
 * Shows the user's delivery addresses in a pull-to-refresh list, loaded page by page from
 * Urls.ADDRESS, and hands a chosen address back to the screen that opened it. getData requests the
 * current page, parses each item into an AddressListBean, and either replaces or extends BeanList
 * depending on isRefresh. The adapter holds that same list, so it only needs a change
 * notification. Pulling down restarts at page 1, while pulling up advances the page until
 * total_page is passed, and onResume reloads page 1 every time. An address is chosen by tapping a
 * row or through the adapter's change callback, and both paths return the same extras with
 * RESULT_OK and finish.
 */
package com.meldarel.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarel.App;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.adapter.AddressAdapter;
import com.meldarel.base.BaseActivityInAs;
import com.meldarel.bean.AddressListBean;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.RefreshUtils;
import com.meldarel.utils.ToastUtils;
import com.meldarel.view.PublicTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivityInAs implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PublicTitleView addressTitle;
    private TextView addTv;

    private AddressAdapter adapter;
    private PullToRefreshListView address_list;

    /**
     * This is the same list instance given to AddressAdapter in setData, so it is changed in place
     * with clear and addAll rather than reassigned; a new list object would not be seen by the
     * adapter.
     */
    private ArrayList<AddressListBean> BeanList = new ArrayList<>();

    /**
     * 总页数
     */
    private int total_page = 1;

    /**
     * One-based page number sent to the server as the "page" query parameter.
     */
    private int page = 1;

    /**
     * Set by the caller before each getData. When true, the response replaces BeanList; when
     * false, the response is appended to it.
     */
    private boolean isRefresh = true;

    @Override
    protected Context getActivityContext() {
        return this;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_address;
    }

    @Override
    protected void findView() {
        addressTitle = (PublicTitleView) findViewById(R.id.address_title);
        addTv = (TextView) findViewById(R.id.add_tv);
        address_list = (PullToRefreshListView) findViewById(R.id.address_list);

        initPull();
    }

    @Override
    protected void getData() {
        showProgressDialog("加载中");
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        HttpHelper.get(Urls.ADDRESS, map, new OkHttpClientManager.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
                try {
                    // Each response is expected to look like {data:{items:[...],
                    // _meta:{pageCount:n}}}. If pageCount is absent, optInt yields 0.
                    JSONObject dataJs = new JSONObject(result).getJSONObject("data");
                    JSONArray itemJs = dataJs.getJSONArray("items");
                    total_page = dataJs.optJSONObject("_meta").optInt("pageCount");
                    ArrayList<AddressListBean> BeanItems = new ArrayList<>();

                    for (int i = 0; i < itemJs.length(); i++) {
                        JSONObject object = itemJs.getJSONObject(i);
                        AddressListBean bean = new AddressListBean();
                        // Every field is read with getString or getInt, which throw JSONException
                        // when a key is missing. The catch below then skips the list update, so
                        // one incomplete item drops the whole page.
                        bean.setId(object.getString("id"));
                        bean.setUsername(object.getString("username"));
                        bean.setPhone(object.getString("phone"));
                        bean.setProvince(object.getString("province"));
                        bean.setCity(object.getString("city"));
                        bean.setCounty(object.getString("county"));
                        bean.setFull_address(object.getString("full_address"));
                        bean.setDefault_address(object.getInt("default_address"));
                        bean.setProvince_name(object.getString("province_name"));
                        bean.setCity_name(object.getString("city_name"));
                        bean.setCounty_name(object.getString("county_name"));

                        BeanItems.add(bean);
                    }

                    // Items are first collected in BeanItems, so BeanList is only cleared once the
                    // entire page has parsed.
                    if (isRefresh) {
                        BeanList.clear();
                    }

                    BeanList.addAll(BeanItems);
                    adapter.notifyDataSetChanged();
                    dismissProgressDialog();
                    address_list.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                dismissProgressDialog();
                // The refresh indicator is closed after a 100 ms delay on the app handler rather
                // than immediately.
                App.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        address_list.onRefreshComplete();
                    }
                }, 100);
            }
        });
    }

    @Override
    protected void setData() {
        addressTitle.getTitleView().setText("管理收货地址");
        addressTitle.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new AddressAdapter(AddressActivity.this, BeanList);
        address_list.setAdapter(adapter);

        // The adapter reports an address through this callback with its ids as separate arguments,
        // and they are returned under the same extra keys that onItemClick uses, so the caller
        // reads both results the same way.
        adapter.setOnChangeAddressListener(new AddressAdapter.onChangeAddressItemListener() {
            @Override
            public void onChangge(String username, String phone, String province_name,
                                  String city_name, String county_name, String full_address, String provinceId, String cityId, String countyId, String addressId) {

                Intent intent = new Intent();
                intent.putExtra("name", username);
                intent.putExtra("phone", phone);
                intent.putExtra("province_name", province_name);
                intent.putExtra("city_name", city_name);
                intent.putExtra("county_name", county_name);
                intent.putExtra("full_address", full_address);
                intent.putExtra("provinceId", provinceId);
                intent.putExtra("cityId", cityId);
                intent.putExtra("countyId", countyId);
                intent.putExtra("addressId", addressId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        addTv.setOnClickListener(this);
        // Row taps select an address only when the extra "positionsa" is not "main". Calling
        // equals on the literal also covers a missing extra, which is null and therefore still
        // enables selection.
        if (!"main".equals(getIntent().getStringExtra("positionsa"))) {
            address_list.setOnItemClickListener(this);
        }
    }

    private void initPull() {
        RefreshUtils.setPullOptions(address_list, true);
        address_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header is shown for a pull-down and the footer for a pull-up. Any other
                // state starts no request.
                if (address_list.isShownHeader()) {
                    isRefresh = true;
                    page = 1;
                    getData();
                } else if (address_list.isShownFooter()) {
                    isRefresh = false;
                    // Example: with total_page 3 and page 3, a pull-up makes page 4. Since 3 < 4,
                    // the toast is shown, page goes back to 3, and only the indicator is closed
                    // after 200 ms.
                    page++;
                    if (total_page < page) {
                        ToastUtils.showToast(getApplicationContext(), "没有更多数据了哦");
                        page--;
                        App.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                address_list.onRefreshComplete();
                            }
                        }, 200);
                    } else {
                        getData();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_tv://添加地址
                startActivity(new Intent(getActivityContext(), NewAddressActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads every time the screen returns to the front, for example after adding an
        // address in NewAddressActivity. The reload starts again at page 1 and replaces the list.
        isRefresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The first position of the list belongs to the list's header view, so row positions are
        // one higher than indexes in BeanList.
        AddressListBean item = BeanList.get(position - 1);
        intent.putExtra("name", item.getUsername());
        intent.putExtra("phone", item.getPhone());
        intent.putExtra("province_name", item.getProvince_name());
        intent.putExtra("city_name", item.getCity_name());
        intent.putExtra("county_name", item.getCounty_name());
        intent.putExtra("full_address", item.getFull_address());
        intent.putExtra("provinceId", item.getProvince());
        intent.putExtra("cityId", item.getCity());
        intent.putExtra("countyId", item.getCounty());
        intent.putExtra("addressId", item.getId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
