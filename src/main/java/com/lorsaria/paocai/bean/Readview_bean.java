/*
 * Carries the parameters for reading one episode: uid, cpid, id and source, each set through its
 * own setter and left null until then; the class does no checking.
 */
package com.lorsaria.paocai.bean;

/**
 * 请求参数：阅读一话
 */
public class Readview_bean {

    private String uid;
    private String cpid;
    private String id;
    private String source;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
