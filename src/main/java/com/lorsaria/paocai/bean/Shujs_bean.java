/*
 * Holds one home-page book whose public fields are read directly; its itemType tells a multi-type
 * adapter which layout to use.
 */
package com.lorsaria.paocai.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页的一本书；itemType 由本地设置（1 占半行，2 占整行）
 */
public class Shujs_bean implements MultiItemEntity {

    public int id;
    public String title;
    public String cover;
    public String authorstr;
    /**
     * itemType starts at 0, which is neither of the two layout types, until setItemType runs.
     */
    public int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
