/*
 * Names the tabs that MainActivity.setTabSelection accepts to switch the shown tab.
 */
package com.lorsaria.paocai.enums;

public enum TabbarEnum {

    SHIPIN,
    YUEDU,
    HUIYUAN,
    SHUJIA,
    WODE;

}
