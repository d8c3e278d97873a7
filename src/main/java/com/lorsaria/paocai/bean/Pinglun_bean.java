/*
 * Carries the parameters of a like or unlike request: uid, source and reviewid, each set through
 * its own setter and null until then.
 */
package com.lorsaria.paocai.bean;

/**
 * 请求参数：点赞/取消点赞
 */
public class Pinglun_bean {

    private String uid;
    private String source;
    private String reviewid;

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

    public String getReviewid() {
        return reviewid;
    }

    public void setReviewid(String reviewid) {
        this.reviewid = reviewid;
    }
}
