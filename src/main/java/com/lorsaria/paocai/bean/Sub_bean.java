/*
 * Holds only the state String from the bookshelf call; compare it as text, not as a number.
 */
package com.lorsaria.paocai.bean;

/**
 * 加入/移出书架的返回结果，state 为 "1" 成功
 */
public class Sub_bean {

    private String state;

    public String getState() {
        return state;
    }
}
