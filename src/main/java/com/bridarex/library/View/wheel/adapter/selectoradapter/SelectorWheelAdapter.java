package com.bridarex.library.View.wheel.adapter.selectoradapter;

import android.content.Context;

import com.bridarex.library.View.wheel.adapter.AbstractWheelTextAdapter;
import com.bridarex.library.View.wheel.model.selector.Selector;

import java.util.List;

/**
 * 选择项滚轮适配器
 */
public class SelectorWheelAdapter extends AbstractWheelTextAdapter {

    private List<Selector> cityList;

    public SelectorWheelAdapter(Context context,
                                List<Selector> cityList) {
        super(context);
        // The list is stored as given; passing null makes getItemText and getItemsCount throw.
        this.cityList = cityList;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Shows each Selector's getValue() text; an out-of-range index gives null.
        return index >= 0 && index < cityList.size() ? cityList.get(index)
                .getValue() : null;
    }

    @Override
    public int getItemsCount() {
        return cityList.size();
    }
}
