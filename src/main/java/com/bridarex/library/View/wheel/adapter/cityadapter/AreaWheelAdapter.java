/*
 * Labels each wheel position with the name of the Areas entry at that index, gives null for an
 * index outside the list, and reports the list size as the item count.
 */
package com.bridarex.library.View.wheel.adapter.cityadapter;

import android.content.Context;

import com.bridarex.library.View.wheel.adapter.AbstractWheelTextAdapter;
import com.bridarex.library.View.wheel.model.address.Areas;

import java.util.List;

public class AreaWheelAdapter extends AbstractWheelTextAdapter {

    private List<Areas> areaList;

    public AreaWheelAdapter(Context context,
                            List<Areas> areaList) {
        super(context);
        // When null is passed, the field is left unassigned.
        if (areaList != null)
            this.areaList = areaList;
    }

    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < areaList.size() ? areaList.get(index)
                .getName() : null;
    }

    @Override
    public int getItemsCount() {
        return areaList.size();
    }
}
