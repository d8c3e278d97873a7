/*
 * Groups two Gm_list_Bean lists, sub and like; each getter returns the stored list itself, null
 * until set.
 */
package com.lorsaria.paocai.bean;

import java.util.List;

public class Mysubscribe_bean {

    private List<Gm_list_Bean> sub;
    private List<Gm_list_Bean> like;

    public List<Gm_list_Bean> getSub() {
        return sub;
    }

    public void setSub(List<Gm_list_Bean> sub) {
        this.sub = sub;
    }

    public List<Gm_list_Bean> getLike() {
        return like;
    }

    public void setLike(List<Gm_list_Bean> like) {
        this.like = like;
    }
}
