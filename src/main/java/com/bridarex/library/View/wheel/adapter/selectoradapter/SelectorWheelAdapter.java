/*
 * Wheel adapter whose labels come from each Selector's getValue rather than a name; an index
 * outside the list gives null text, and the item count is the list size.
 */
package com.bridarex.library.View.wheel.adapter.selectoradapter;

import android.content.Context;

import com.bridarex.library.View.wheel.adapter.AbstractWheelTextAdapter;
import com.bridarex.library.View.wheel.model.selector.Selector;

import java.util.List;

/**
 * 选择项滚轮适配器
 */
public class SelectorWheelAdapter extends AbstractWheelTextAdapter {

    private List<Selector> selectorList;

    public SelectorWheelAdapter(Context context,
                                List<Selector> selectorList) {
        super(context);
        this.selectorList = selectorList;
    }

    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < selectorList.size() ? selectorList.get(index)
                .getValue() : null;
    }

    @Override
    public int getItemsCount() {
        return selectorList.size();
    }
}
