/*
 * Carries device-login request parameters through plain setters and getters; nothing is checked or
 * defaulted, so any field left unset stays null.
 */
package com.lorsaria.paocai.bean;

/**
 * 请求参数：设备登录（code 为设备号，cid 为渠道号）
 */
public class Login_bean {

    private String code;
    private String cid;
    private String source;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
