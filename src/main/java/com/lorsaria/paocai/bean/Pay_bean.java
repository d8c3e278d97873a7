/*
 * Holds a payment-order response that carries a payurl or the fields of a WeChat payment request,
 * all as read-only Strings; which of them are present depends on the response, and absent ones
 * stay null.
 */
package com.lorsaria.paocai.bean;

/**
 * 支付订单：payurl 或微信支付参数
 */
public class Pay_bean {

    private String payurl;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packages;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPayurl() {
        return payurl;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
