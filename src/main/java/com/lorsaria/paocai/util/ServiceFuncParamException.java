/*
 * Checked exception carrying only a detail message, so callers must catch or declare it.
 */
package com.lorsaria.paocai.util;

public class ServiceFuncParamException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceFuncParamException(String detailMessage) {
        super(detailMessage);
    }
}
