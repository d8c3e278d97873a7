/*
 * Mutable request holder with six string fields, each with a plain getter and setter. Callers fill
 * the fields a given request needs and leave the rest unset, so those stay null.
 */
package com.lorsaria.paocai.bean;

/**
 * 请求参数：验证码、绑定手机、手机/账号登录
 */
public class Bind_phone_bean {

    /**
     * The `uid` and `source` pair also appears in Class_mysubscribe and Details_bean.
     */
    private String uid;
    private String source;
    private String phone;
    private String code;
    private String username;
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
