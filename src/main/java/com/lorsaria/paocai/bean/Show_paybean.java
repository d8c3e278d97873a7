/*
 * Carries the parameters of a payment order as Strings set one by one; nothing is validated or
 * defaulted, so any of uid, code, v, paytype or source left unset stays null.
 */
package com.lorsaria.paocai.bean;

/**
 * 请求参数：下单支付
 */
public class Show_paybean {

    private String uid;
    private String code;
    private String v;
    private String paytype;
    private String source;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
