/*
 * Application subclass whose state lives in static fields, so every instance shares one AppManager
 * and one selected tab. The tab starts at SHIPIN until `setTabIndex` changes it.
 */
package com.lorsaria.paocai;

import android.app.Application;

import com.lorsaria.paocai.enums.TabbarEnum;

/**
 * 应用类。各页面都用 new 创建它，所以它保存的东西都是静态的。
 */
public class CarivatureApplication extends Application {

    private static AppManager appManager = new AppManager();
    //当前选中的底部页卡
    private static TabbarEnum tabIndex = TabbarEnum.SHIPIN;

    public AppManager getAppManager() {
        return appManager;
    }

    public TabbarEnum getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(TabbarEnum index) {
        tabIndex = index;
    }
}
