/*
 * Holds the user's profile response in read-only Strings, so the balance, VIP flag and VIP time
 * need parsing before any arithmetic or comparison.
 */
package com.lorsaria.paocai.bean;

/**
 * 用户信息：price 为金币余额
 */
public class User_info {

    private String price;
    private String isvip;
    private String phone;
    private String viptime;

    public String getPrice() {
        return price;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getPhone() {
        return phone;
    }

    public String getViptime() {
        return viptime;
    }
}
