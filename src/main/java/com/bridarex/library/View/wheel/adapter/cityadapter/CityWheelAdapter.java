/*
 * Labels each wheel position with the name of the Citys entry at that index and returns null for
 * an index outside the list; the item count is the list's size.
 */
package com.bridarex.library.View.wheel.adapter.cityadapter;

import android.content.Context;

import com.bridarex.library.View.wheel.adapter.AbstractWheelTextAdapter;
import com.bridarex.library.View.wheel.model.address.Citys;

import java.util.List;

public class CityWheelAdapter extends AbstractWheelTextAdapter {

    private List<Citys> cityList;

    public CityWheelAdapter(Context context,
                            List<Citys> cityList) {
        super(context);
        this.cityList = cityList;
    }

    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < cityList.size() ? cityList.get(index)
                .getName() : null;
    }

    @Override
    public int getItemsCount() {
        return cityList.size();
    }
}
