/*
 * Read-only result holding an int state code and a message string.
 */
package com.lorsaria.paocai.bean;

/**
 * 写操作的返回结果
 */
public class Gm_Stringbean {

    private int state;
    private String msg;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
