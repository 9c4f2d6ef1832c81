/*
 * Lets the user edit an existing address that arrives through Intent extras, and sends the edited
 * form to the server as an HTTP PUT. getData resolves the province, city and county names to IDs
 * through chained CityDBManager lookups, where each level's ID becomes the parent for the next
 * level, and setData shows the stored values. Tapping the region row or text builds a
 * ChooseAddressWheel from the address.txt asset, and its onAddressChange callback stores freshly
 * resolved IDs. On submit, the original IDs are re-resolved and replaced by the new ones only when
 * all three exist, and the activity closes when the server answers with code 200.
 */
package com.meldarel.activities;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.Urls;
import com.meldarel.base.BaseActivityInAs;
import com.meldarel.bean.AddressDtailsEntity;
import com.meldarel.bean.AddressModel;
import com.meldarel.listener.OnAddressChangeListener;
import com.meldarel.sql.CityDBManager;
import com.meldarel.utils.HttpHelper;
import com.meldarel.utils.JsonUtil;
import com.meldarel.utils.LogUtils;
import com.meldarel.utils.OkHttpClientManager;
import com.meldarel.utils.ToastUtils;
import com.meldarel.utils.Utils;
import com.meldarel.view.ChooseAddressWheel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改地址界面
 */
public class ModifyAddressActivity extends BaseActivityInAs implements View.OnClickListener, OnAddressChangeListener {

    private EditText nameEt, phoneEt, stressEt;
    private LinearLayout provinceLl;//选择省布局
    private ImageView provinceIv;//选择省箭头
    private CheckBox defaultCc;//是否设为默认地址
    private TextView submitTv, provinceTv, deleteTv;//提交修改按钮,显示省市区内容，删除按钮
    private ImageView back;//返回按钮
    /**
     * Recomputed from the checkbox on every submit, so its starting value never reaches the
     * server.
     */
    private int default_address = 0;//是不是默认地址 0：不是 1：是

    private String addressid, username, phone, fulladdress;//地址ID，用户名，手机号，详细地址
    private String provincename, cityname, countyname;//省市县
    private String oldProviceID, oldCityID, oldCountyID;//旧的省市县编号
    /**
     * These stay null until onAddressChange runs, and submit uses them only when all three are
     * set.
     */
    private String nowProvinceID, nowCityID, nowDistrictID;//重新选择的省市县ID
    /**
     * Replaced by a new instance on every tap of the region row or text, so no wheel state carries
     * over between openings.
     */
    private ChooseAddressWheel chooseAddressWheel = null;//省市县选择滚轮

    @Override
    protected Context getActivityContext() {
        return this;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_modify_address;
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.back);
        submitTv = (TextView) findViewById(R.id.submit_tv);
        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        provinceLl = (LinearLayout) findViewById(R.id.province_ll);
        provinceIv = (ImageView) findViewById(R.id.province_iv);
        provinceTv = (TextView) findViewById(R.id.province_tv);
        stressEt = (EditText) findViewById(R.id.stress_et);
        defaultCc = (CheckBox) findViewById(R.id.default_cc);
        deleteTv = (TextView) findViewById(R.id.delete_tv);
    }

    @Override
    protected void getData() {
        //获取上个界面传递过来的地址信息
        Intent intent = getIntent();
        // If any of these extras is absent the field stays null, and getData and setData both read
        // these fields.
        addressid = intent.getStringExtra("addressId");//地址ID，用于修改或者更改
        username = intent.getStringExtra("userName");//用户名
        phone = intent.getStringExtra("phone");//电话号码
        provincename = intent.getStringExtra("provinceName");//省名称
        cityname = intent.getStringExtra("cityName");//市名称
        countyname = intent.getStringExtra("countyName");//县名称
        fulladdress = intent.getStringExtra("fullAddress");//详细地址

        //查询数据库,我们需要省市县对应的ID
        oldProviceID = CityDBManager.getInstance().selectCityID(provincename, "1", "100");
        // Each lookup takes (name, level, parentId), so a wrong province ID carries through to the
        // city and county lookups.
        oldCityID = CityDBManager.getInstance().selectCityID(cityname, "2", oldProviceID);
        oldCountyID = CityDBManager.getInstance().selectCityID(countyname, "3", oldCityID);
        LogUtils.e("省+：" + oldProviceID + "市：" + oldCityID + "县：" + oldCountyID);

    }

    /**
     * Relies on the fields filled in getData, so getData must run first; the names are joined with
     * no separator, unlike the spaced text that onAddressChange shows.
     */
    @Override
    protected void setData() {
        //设置显示数据
        nameEt.setText(username);
        phoneEt.setText(phone);
        provinceTv.setText(provincename + cityname + countyname);
        stressEt.setText(fulladdress);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        nameEt.setOnClickListener(this);
        phoneEt.setOnClickListener(this);
        provinceLl.setOnClickListener(this);
        provinceIv.setOnClickListener(this);
        provinceTv.setOnClickListener(this);
        stressEt.setOnClickListener(this);
        defaultCc.setOnClickListener(this);
        deleteTv.setOnClickListener(this);

        nameEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    nameEt.setCursorVisible(true);
                }
                // Returning false does not consume the touch, so the EditText still takes focus
                // and places the cursor as usual.
                return false;
            }
        });

        phoneEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneEt.setCursorVisible(true);
                }
                return false;
            }
        });
        stressEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    stressEt.setCursorVisible(true);
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回上个界面
                finish();
                break;
            case R.id.province_ll://选择省市
                // initWheel must come before initWheelData, because initWheelData calls
                // setProvince on chooseAddressWheel, which is null until the first tap.
                initWheel();
                initWheelData();
                chooseAddressWheel.show(v);
                break;
            case R.id.province_tv://选择省市
                initWheel();
                initWheelData();
                chooseAddressWheel.show(v);
                break;
            case R.id.submit_tv://修改提交按钮
                String name = nameEt.getText().toString();
                String phone = phoneEt.getText().toString();
                provinceTv.getText().toString();
                String stress = stressEt.getText().toString();
                //获取id
                oldProviceID = CityDBManager.getInstance().selectCityID(provincename, "1", "100");
                oldCityID = CityDBManager.getInstance().selectCityID(cityname, "2", oldProviceID);
                oldCountyID = CityDBManager.getInstance().selectCityID(countyname, "3", oldCityID);
                LogUtils.e("old省ID" + oldProviceID + "//old市ID" + oldCityID + "//old县ID" + oldCountyID);

                if (defaultCc.isChecked()) {
                    default_address = 1;//是默认地址
                } else {
                    default_address = 0;
                }
                // Either all three new IDs are sent or none of them, so province, city and county
                // always come from the same selection.
                if (nowProvinceID != null && nowCityID != null && nowDistrictID != null) {
                    oldProviceID = nowProvinceID;
                    oldCityID = nowCityID;
                    oldCountyID = nowDistrictID;
                }
                showProgressDialog("修改中");
                final HashMap<String, String> map = new HashMap<>();
                map.put("username", name);
                map.put("phone", phone);
                map.put("province", oldProviceID);
                map.put("city", oldCityID);
                map.put("county", oldCountyID);
                map.put("full_address", stress);
                // Concatenating with an empty string sends the flag as the text "1" or "0".
                map.put("default_address", default_address + "");
                // Urls.CHANGE_ADDRESS is a format string whose placeholder is filled with the
                // address ID taken from the Intent.
                HttpHelper.put(String.format(Urls.CHANGE_ADDRESS, addressid), map, new OkHttpClientManager.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // optInt gives 0 when "code" is missing, so the screen closes only on
                            // an explicit 200; a parse error is just printed.
                            if (200 == object.optInt("code")) {
                                ToastUtils.showToast("修改成功");
                                dismissProgressDialog();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure only the dialog goes away, and the form keeps its input so
                        // the user can submit again.
                        dismissProgressDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 初始化滚轮
     */
    private void initWheel() {
        chooseAddressWheel = new ChooseAddressWheel(this);
        chooseAddressWheel.setOnAddressChangeListener(this);
    }


    // 设置地址
    private void initWheelData() {
        // Every nested level of the parsed model is null-checked, so a missing or malformed asset
        // leaves the wheel with no provinces and no preselection.
        String jsonValue = Utils.readAssert(this, "address.txt");
        AddressModel datasModels = JsonUtil.parseJson(jsonValue,
                AddressModel.class);
        if (datasModels != null) {
            AddressDtailsEntity mCities = datasModels.Result;
            if (mCities != null) {
                if (mCities.ProvinceItems != null) {
                    if (mCities.ProvinceItems.Province != null) {
                        chooseAddressWheel.setProvince(mCities.ProvinceItems.Province);
                        // These are the names from the Intent, which later selections never
                        // change, so reopening the wheel always preselects the original address
                        // and not the last choice.
                        chooseAddressWheel.defaultValue(this.provincename,this.cityname,this.countyname);
                    }
                }
            }
        }
    }

    @Override
    public void onAddressChange(String province, String city, String district) {
        // Uses the same chained lookup as getData, with parent "100" for provinces.
        // A name the wheel repeats one level down (北京市 / 北京市) is that level's "市辖区" row.
        nowProvinceID = CityDBManager.getInstance().selectCityID(province, "1", "100");
        // For example, the wheel reports 北京市 / 北京市 / 东城区: the province lookup uses parent "100",
        // the city lookup searches "市辖区" under that province's ID, and 东城区 is searched under the
        // resulting city ID.
        nowCityID = CityDBManager.getInstance().selectCityID(province.equals(city) ? "市辖区" : city, "2", nowProvinceID);
        nowDistrictID = CityDBManager.getInstance().selectCityID(city.equals(district) ? "市辖区" : district, "3", nowCityID);
        LogUtils.e("重新选择省ID" + nowProvinceID + "//市ID" + nowCityID + "//县ID" + nowDistrictID);
        // Only the displayed text changes here; the name fields used for the lookups on submit
        // keep their original values.
        provinceTv.setText(province + " " + city + " " + district);
    }


}
