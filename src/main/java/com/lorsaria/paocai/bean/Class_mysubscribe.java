/*
 * Request holder with `uid`, `source` and a target `id`, each with a getter and setter;
 * Details_bean repeats these three fields.
 */
package com.lorsaria.paocai.bean;

/**
 * 请求参数：书架、加入/移出书架
 */
public class Class_mysubscribe {

    private String uid;
    private String source;
    private String id;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
