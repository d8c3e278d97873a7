/*
 * Holds the login response in read-only String fields, including the VIP flag and the price, which
 * callers must compare or parse themselves; with no setters, only reflective mapping fills them.
 */
package com.lorsaria.paocai.bean;

/**
 * 登录结果
 */
public class Login_list {

    private String uid;
    private String isvip;
    private String price;
    private String username;
    private String password;
    private String qq;
    private String wx;
    private String whitelist_url;

    public String getUid() {
        return uid;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getPrice() {
        return price;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getWhitelist_url() {
        return whitelist_url;
    }
}
