/*
 * Backs a list of shipping addresses. Each row shows the name, the phone and a joined address,
 * with controls to delete, edit and make it the default. Delete asks for confirmation in an
 * AlertView, sends an HTTP DELETE to Urls.ADDRESS/id, and drops the row locally when the reply
 * code is 200. Edit opens ModifyAddressActivity with the row's fields as extras. The default
 * control marks the row in the shared list, redraws, and PUTs the whole address with
 * default_address set to 1. When the host activity's intent carries a non-empty "isOrder" extra,
 * tapping a row hands its fields to the registered onChangeAddressItemListener.
 */
package com.meldarel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.activities.ModifyAddressActivity;
import com.meldarel.bean.AddressListBean;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.view.ZProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
    /**
     * The caller's list, changed in place by delete and by the default toggle, so the caller sees
     * the same changes.
     */
    private ArrayList<AddressListBean> addressListBeen;
    private LayoutInflater inflater;
    private AlertView alertView;
    /**
     * Must be an Activity: it hosts the AlertView, starts the edit screen, and supplies the
     * "isOrder" extra through getIntent.
     */
    private Activity mContext;
    /**
     * Set through setOnChangeAddressListener. Row taps call it only in "isOrder" mode, so it must
     * be set before then.
     */
    private onChangeAddressItemListener mListener;

    public AddressAdapter(Activity context, ArrayList<AddressListBean> addressListBeen) {
        mContext = context;
        this.addressListBeen = addressListBeen;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return addressListBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return addressListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. The server id lives in the bean.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.address_item, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
            holder.layoutCheck = convertView.findViewById(R.id.layout_check);
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.img_check);
            holder.deleteLl = (LinearLayout) convertView.findViewById(R.id.delete_ll);
            holder.changeLl = (LinearLayout) convertView.findViewById(R.id.change_ll);
            // The holder is stored on the view, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressListBean addressListBean = addressListBeen.get(position);
        final String username = addressListBean.getUsername();
        holder.nameTv.setText(username);
        final String phone = addressListBean.getPhone();
        holder.phoneTv.setText(phone);
        final String provinceId = addressListBean.getProvince();
        final String cityId = addressListBean.getCity();
        final String countyId = addressListBean.getCounty();
        final String province_name = addressListBean.getProvince_name();
        final String city_name = addressListBean.getCity_name();
        final String county_name = addressListBean.getCounty_name();
        final String full_address = addressListBean.getFull_address();
        // When the province and city names are equal, the city is left out. For example, province
        // "A", city "A", county "B" and address "C" give "ABC", not "AABC".
        if (province_name.equals(city_name)) {
            holder.addressTv.setText(province_name + county_name + full_address);
        } else {
            holder.addressTv.setText(province_name + city_name + county_name + full_address);
        }
        // Captured for the listeners below. All listeners are set again on every bind, so a
        // recycled row never acts on an older item.
        final String id = addressListBean.getId();
        holder.deleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView = new AlertView("温馨提示", "确认删除该地址吗?", "取消", new String[]{"确定"}, null, mContext,
                        AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int index) {
                        // The code treats index -1 as the cancel button and any other index as
                        // confirm.
                        if (index == -1) {
                            alertView.dismiss();
                        }
                        if (index != -1) {
                            HashMap<String, String> param = new HashMap<>();
                            // The id goes in the path, and the parameter map is empty.
                            HttpHelper.delete(Urls.ADDRESS+"/" + id, param, new OkHttpClientManager.OnResultListener() {
                                @Override
                                public void onSuccess(String ret) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(ret);
                                        if (jsonObject.optInt("code") == 200) {
                                            ZProgressHUD dialog = new ZProgressHUD(mContext);
                                            dialog.show();
                                            Toast.makeText(mContext, "地址删除成功", Toast.LENGTH_SHORT).show();
                                            // Removes by the position captured when the row was
                                            // bound, then redraws the list.
                                            addressListBeen.remove(position);
                                            AddressAdapter.this.notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Failures are ignored, and the list stays unchanged.
                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                        }
                    }
                });

                alertView.show();

            }
        });
        holder.changeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes display names, not the province, city and county ids.
                Intent intent = new Intent(mContext.getApplicationContext(), ModifyAddressActivity.class);
                intent.putExtra("addressId", id);
                intent.putExtra("userName", username);
                intent.putExtra("phone", phone);
                intent.putExtra("provinceName", province_name);
                intent.putExtra("cityName", city_name);
                intent.putExtra("countyName", county_name);
                intent.putExtra("fullAddress", full_address);
                mContext.startActivity(intent);
            }
        });
        // The row click is only set up in "isOrder" mode, so in that mode mListener must not be
        // null.
        if (!TextUtils.isEmpty(mContext.getIntent().getStringExtra("isOrder"))) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onChangge(username, phone, province_name, city_name, county_name,
                            full_address, provinceId, cityId, countyId, id);
                }
            });
        }

        // 1 marks the default address. Any other value shows the unchecked icon.
        int Isdefault = addressListBean.getDefault_address();
        if (Isdefault == 1) {
            holder.imgCheck.setImageResource(R.mipmap.check_true2);
        } else {
            holder.imgCheck.setImageResource(R.mipmap.check_normal2);
        }
        holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先遍历把所有地址都设置false,再把选中的赋值true
                for (int i = 0; i < addressListBeen.size(); i++) {
                    addressListBeen.get(i).setDefault_address(0);
                }
                // The local mark and the redraw happen before the request, so the check moves at
                // once whatever the server replies.
                addressListBeen.get(position).setDefault_address(1);
                AddressAdapter.this.notifyDataSetChanged();
                // These locals shadow the outer finals and re-read the bean at the bound position.
                final String id = addressListBeen.get(position).getId();
                String username = addressListBeen.get(position).getUsername();
                String phone = addressListBeen.get(position).getPhone();
                String province = addressListBeen.get(position).getProvince();
                String city = addressListBeen.get(position).getCity();
                String county = addressListBeen.get(position).getCounty();
                String full_address = addressListBeen.get(position).getFull_address();

                HashMap<String, String> param = new HashMap<>();
                param.put("username",username);
                param.put("phone",phone);
                param.put("province",province);
                param.put("city",city);
                param.put("county",county);
                param.put("full_address",full_address);
                param.put("default_address","1");
                // PUT sends the full address with the default flag. Province, city and county are
                // sent as ids.
                HttpHelper.put(Urls.ADDRESS + "/" + id, param, new OkHttpClientManager.OnResultListener() {
                    @Override
                    public void onSuccess(String ret) {
                        // The reply is only logged. Neither result changes the list.
                        LogUtils.e("是否成功",ret);
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });

            }
        });
        return convertView;
    }

    class ViewHolder {
        /**
         * 收货人名字
         */
        public TextView nameTv;
        /**
         * 电话
         */
        public TextView phoneTv;
        /**
         * 收货人地址
         */
        public TextView addressTv;
        /**
         * 删除按钮
         */
        public LinearLayout deleteLl;
        /**
         * 修改按钮
         */
        public LinearLayout changeLl;
        /**
         * Shows the default state, while layoutCheck is the tap target.
         */
        public ImageView imgCheck;
        public View layoutCheck;


    }

    /**
     * Gives the chosen row's names first, then the province, city and county ids, and the address
     * id last.
     */
    public interface onChangeAddressItemListener {
        void onChangge(String userName, String phone, String provinceName, String cityName, String countyName, String address,
                       String provinceId, String cityId, String countyId, String itemId);
    }

    public void setOnChangeAddressListener(onChangeAddressItemListener onChangeAddressListener) {
        mListener = onChangeAddressListener;
    }
}
