/*
 * Tags a list entry with an item type, read through MultiItemEntity's getItemType; the
 * constructor's value replaces the default 1.
 */
package com.lorsaria.paocai.util;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleItem implements MultiItemEntity {
    public static final int ONE = 1;
    public static final int TWO = 2;

    private int itemType = 1;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
