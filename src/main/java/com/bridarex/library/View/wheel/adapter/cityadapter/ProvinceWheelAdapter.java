/*
 * Labels each wheel position with the name of the Provinces entry at that index and returns null
 * for an index outside the list; the item count equals the size of the list passed in.
 */
package com.bridarex.library.View.wheel.adapter.cityadapter;

import android.content.Context;

import com.bridarex.library.View.wheel.adapter.AbstractWheelTextAdapter;
import com.bridarex.library.View.wheel.model.address.Provinces;

import java.util.List;

public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

    private List<Provinces> provinceList;

    public ProvinceWheelAdapter(Context context,
                                List<Provinces> provinceList) {
        super(context);
        this.provinceList = provinceList;
    }

    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < provinceList.size() ? provinceList.get(index)
                .getName() : null;
    }

    @Override
    public int getItemsCount() {
        return provinceList.size();
    }
}
