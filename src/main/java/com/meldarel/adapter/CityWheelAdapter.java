/*
 * Feeds city entries to a wheel picker, showing each city's Name.
 */
package com.meldarel.adapter;

import android.content.Context;

import com.meldarel.bean.AddressDtailsEntity;
import com.meldarel.view.wheelview.BaseWheelAdapter;

import java.util.List;

public class CityWheelAdapter extends BaseWheelAdapter<AddressDtailsEntity.ProvinceEntity.CityEntity> {

    public CityWheelAdapter(Context context, List<AddressDtailsEntity.ProvinceEntity.CityEntity> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getItemText(int position) {
        // A null entry from getItemData yields null text rather than an exception.
        AddressDtailsEntity.ProvinceEntity.CityEntity item = getItemData(position);
        return item != null ? item.Name : null;
    }
}
