/*
 * Request holder that adds an int `start` to the `uid`, `source` and `id` strings. `start` is 0
 * until set, as with any Java int field.
 */
package com.lorsaria.paocai.bean;

/**
 * 请求参数：详情、评论列表、用户信息、充值列表
 */
public class Details_bean {

    private String uid;
    private String source;
    private String id;
    private int start;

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

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
