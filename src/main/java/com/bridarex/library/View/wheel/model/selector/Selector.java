/*
 * Holds one string value, set in the constructor and only read afterwards.
 */
package com.bridarex.library.View.wheel.model.selector;

/**
 * 选择项，滚轮上显示 value
 */
public class Selector {

    private String value;

    public Selector(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
