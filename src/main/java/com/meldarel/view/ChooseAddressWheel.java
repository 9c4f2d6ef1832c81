package com.meldarel.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.meldarel.R;
import com.meldarel.adapter.CityWheelAdapter;
import com.meldarel.bean.AddressDtailsEntity;
import com.meldarel.listener.OnAddressChangeListener;
import com.meldarel.utils.ViewUtils;
import com.meldarel.view.wheelview.MyOnWheelChangedListener;
import com.meldarel.view.wheelview.MyWheelView;
import com.meldarel.view.wheelview.OneWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with three linked wheels: province, then its cities, then the city's areas.
 * Confirm passes the three names to the OnAddressChangeListener.
 */
public class ChooseAddressWheel implements View.OnClickListener, MyOnWheelChangedListener {

    private Activity context;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams layoutParams;

    private View parentView;
    private MyWheelView provinceWheel;
    private MyWheelView cityWheel;
    private MyWheelView districtWheel;

    private List<AddressDtailsEntity.ProvinceEntity> province = new ArrayList<>();
    private OnAddressChangeListener onAddressChangeListener;

    public ChooseAddressWheel(Activity context) {
        this.context = context;
        layoutParams = context.getWindow().getAttributes();
        initView();
        initPopupWindow();
    }

    private void initView() {
        parentView = context.getLayoutInflater().inflate(R.layout.choose_address_layout, null);
        provinceWheel = (MyWheelView) parentView.findViewById(R.id.province_wheel);
        cityWheel = (MyWheelView) parentView.findViewById(R.id.city_wheel);
        districtWheel = (MyWheelView) parentView.findViewById(R.id.district_wheel);
        parentView.findViewById(R.id.cancel_button).setOnClickListener(this);
        parentView.findViewById(R.id.confirm_button).setOnClickListener(this);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
    }

    private void initPopupWindow() {
        popupWindow = new PopupWindow(parentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ViewUtils.getHeight() * 0.4));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.anim_push_bottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                context.getWindow().setAttributes(layoutParams);
            }
        });
    }

    public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener) {
        this.onAddressChangeListener = onAddressChangeListener;
    }

    public void setProvince(List<AddressDtailsEntity.ProvinceEntity> province) {
        this.province = province;
        List<String> names = new ArrayList<>();
        for (AddressDtailsEntity.ProvinceEntity item : province) {
            names.add(item.Name);
        }
        provinceWheel.setViewAdapter(new OneWheelAdapter(context, names));
        updateCities();
    }

    /**
     * Selects the given names; a name not found leaves its wheel on the first entry.
     */
    public void defaultValue(String provinceName, String cityName, String districtName) {
        for (int i = 0; i < province.size(); i++) {
            if (TextUtils.equals(province.get(i).Name, provinceName)) {
                provinceWheel.setCurrentItem(i);
            }
        }
        List<AddressDtailsEntity.ProvinceEntity.CityEntity> cities = currentCities();
        for (int i = 0; i < cities.size(); i++) {
            if (TextUtils.equals(cities.get(i).Name, cityName)) {
                cityWheel.setCurrentItem(i);
            }
        }
        List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areas = currentAreas();
        for (int i = 0; i < areas.size(); i++) {
            if (TextUtils.equals(areas.get(i).Name, districtName)) {
                districtWheel.setCurrentItem(i);
            }
        }
    }

    private List<AddressDtailsEntity.ProvinceEntity.CityEntity> currentCities() {
        return province.get(provinceWheel.getCurrentItem()).City;
    }

    private List<AddressDtailsEntity.ProvinceEntity.AreaEntity> currentAreas() {
        return currentCities().get(cityWheel.getCurrentItem()).Area;
    }

    private void updateCities() {
        cityWheel.setViewAdapter(new CityWheelAdapter(context, currentCities()));
        cityWheel.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        List<String> names = new ArrayList<>();
        for (AddressDtailsEntity.ProvinceEntity.AreaEntity area : currentAreas()) {
            names.add(area.Name);
        }
        districtWheel.setViewAdapter(new OneWheelAdapter(context, names));
        districtWheel.setCurrentItem(0);
    }

    @Override
    public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateAreas();
        }
    }

    public void show(View v) {
        layoutParams.alpha = 0.6f;
        context.getWindow().setAttributes(layoutParams);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                popupWindow.dismiss();
                break;
            case R.id.confirm_button:
                if (onAddressChangeListener != null && !province.isEmpty()) {
                    onAddressChangeListener.onAddressChange(
                            province.get(provinceWheel.getCurrentItem()).Name,
                            currentCities().get(cityWheel.getCurrentItem()).Name,
                            currentAreas().get(districtWheel.getCurrentItem()).Name);
                }
                popupWindow.dismiss();
                break;
        }
    }
}
