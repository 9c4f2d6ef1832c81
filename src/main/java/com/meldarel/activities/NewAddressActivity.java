/*
 * Form for adding a delivery address: name, phone, a region picked on a province/city/district
 * wheel, a detailed street address and a default-address checkbox. Each wheel selection calls
 * onAddressChange, which converts the chosen names into region IDs through CityDBManager. On
 * submit, the fields are checked in a fixed order, and the data is posted to Urls.ADDRESS. The
 * screen closes only when the reply code is 200.
 */
package com.meldarel.activities;

import android.content.Context;
import android.text.TextUtils;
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
import com.meldarel.utils.Utils;
import com.meldarel.view.ChooseAddressWheel;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类: 新建收货地址界面
 */
public class NewAddressActivity extends BaseActivityInAs implements View.OnClickListener, OnAddressChangeListener {
    private ImageView back;
    private TextView submitTv;
    private EditText nameEt;
    private EditText phoneEt;
    private LinearLayout provinceLl;
    private ImageView provinceIv;
    private TextView provinceTv;
    private EditText stressEt;
    private ChooseAddressWheel chooseAddressWheel = null;
    /**
     * The three region IDs stay null until the user picks a region. The submit check requires all
     * three to be non-empty, so an unresolved lookup also blocks submission.
     */
    private String provinceID;
    private String cityID;
    private String districtID;
    private CheckBox defaultCc;
    /**
     * Sent as "1" when the default checkbox is ticked and "0" otherwise. It is recomputed on every
     * submit.
     */
    private int default_address = 0;

    @Override
    protected Context getActivityContext() {
        return this;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_new_address;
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
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void setData() {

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
        // Each text field shows its cursor on the first touch. Returning false lets the EditText
        // still handle the touch itself, such as taking focus.
        nameEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    nameEt.setCursorVisible(true);
                }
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
            case R.id.back://返回
                finish();
                break;
            case R.id.province_ll://加载地址
                // Each tap builds a new wheel and reads address.txt from the assets again.
                // initWheel must run before initWheelData, because the data is loaded into the
                // wheel it creates.
                initWheel();
                initWheelData();
                chooseAddressWheel.show(v);
                break;
            case R.id.province_tv://加载地址
                initWheel();
                initWheelData();
                chooseAddressWheel.show(v);
                break;
            case R.id.submit_tv://提交
                final String name = nameEt.getText().toString();//收货人
                final String phone = phoneEt.getText().toString();//联系方式
                final String stress = stressEt.getText().toString();//详细地址
                // The checks run in order: name of at least two characters, non-empty phone, all
                // three region IDs, then non-empty street address. The first failing check shows
                // its toast, and nothing is sent. The phone only needs to be non-empty.
                if (!TextUtils.isEmpty(name) && name.length() >= 2) {//收货人格式及空值判断
                    if (!TextUtils.isEmpty(phone)) {//电话是否为空
                        if (!TextUtils.isEmpty(provinceID) && !TextUtils.isEmpty(cityID) && !TextUtils.isEmpty(districtID)) {//选择地区是否为空
                            if (!TextUtils.isEmpty(stress)) {//详细地址是否为空
                                if (defaultCc.isChecked()) default_address = 1;
                                else default_address = 0;
                                //添加地址------------------------------
                                HashMap<String, String> map = new HashMap<>();
                                map.put("username", name);
                                map.put("phone", phone);
                                map.put("province", provinceID);
                                map.put("city", cityID);
                                map.put("county", districtID);
                                map.put("full_address", stress);
                                map.put("default_address", default_address + "");
                                LogUtils.e(default_address + "");
                                HttpHelper.post(Urls.ADDRESS, map, new OkHttpClientManager.OnResultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtils.e("address", result);
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            int code = jsonObject.getInt("code");
                                            String message = jsonObject.getString("message");
                                            // On code 200 the server's message is shown and the
                                            // screen closes. Any other code shows a fixed failure
                                            // toast, and unparseable JSON is only printed.
                                            if (code == 200) {
                                                showToast(message);
                                                finish();
                                            } else {
                                                showToast("添加失败");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Exception e) {

                                    }
                                });


                            } else showToast("请填写详细地址");
                        } else showToast("请选择所在地区");
                    }else showToast("请填写联系电话");
                } else showToast("收货人姓名至少两个字符");
                break;
        }
    }

    /**
     * 加载地址wheel
     */
    private void initWheel() {
        chooseAddressWheel = new ChooseAddressWheel(this);
        chooseAddressWheel.setOnAddressChangeListener(this);
    }

    private void initWheelData() {
        // If parsing fails or any nested part is missing, the wheel gets no provinces and no
        // default selection, but it is still shown afterwards.
        String address = Utils.readAssert(this, "address.txt");
        AddressModel model = JsonUtil.parseJson(address, AddressModel.class);
        if (model != null) {
            AddressDtailsEntity data = model.Result;
            if (data != null && data.ProvinceItems != null && data.ProvinceItems.Province != null) {
                chooseAddressWheel.setProvince(data.ProvinceItems.Province);
                chooseAddressWheel.defaultValue("北京市", "北京市", "东城区");
            }
        }

    }

    @Override
    public void onAddressChange(String province, String city, String district) {
        // Names are looked up by level, with the parent ID passed as the last argument. The
        // province is looked up at level "1" under "100", the city at level "2" under the province
        // ID, and the district at level "3" under the city ID.
        provinceID = CityDBManager.getInstance().selectCityID(province, "1", "100");
        // When the city name equals the province name, as in the wheel's default pair, the city is
        // looked up under the fixed name in this call instead. The district step below applies the
        // same rule when the district name equals the city name.
        if (province.equals(city)) {
            cityID = CityDBManager.getInstance().selectCityID("市辖区", "2", provinceID);
        } else {
            cityID = CityDBManager.getInstance().selectCityID(city, "2", provinceID);

        }
        if (city.equals(district)) {
            districtID = CityDBManager.getInstance().selectCityID("市辖区", "3", cityID);
        } else {
            districtID = CityDBManager.getInstance().selectCityID(district, "3", cityID);
        }
        LogUtils.e("省ID" + provinceID + "//" + "市ID" + cityID + "//" + "县ID" + districtID);

        // The label shows the three chosen names separated by spaces, while the IDs are kept
        // separately for submission.
        provinceTv.setText(province + " " + city + " " + district);
    }

    /**
     * 验证手机号正确
     */
    public static boolean isMobileNO(String mobiles) {
        // Anchored at both ends, the pattern requires a three-character prefix followed by exactly
        // eight digits, so every match is eleven characters long.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
