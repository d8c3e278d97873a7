/*
 * Outer response holding an int state and a nested Data whose public `str` field callers read
 * directly.
 */
package com.lorsaria.paocai.bean;

/**
 * 接口返回外层：state 为 1 成功，data.str 为加密的数据
 */
public class Gm_bean {

    private int state;
    private Data data;

    public int getState() {
        return state;
    }

    public Data getData() {
        return data;
    }

    /**
     * 加密数据
     */
    public static class Data {
        public String str;
    }
}
