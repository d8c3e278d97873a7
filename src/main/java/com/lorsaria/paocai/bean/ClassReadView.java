/*
 * Read-only chapter response: the pay flag, a nested Volume with the chapter title and page array,
 * and the ids of the neighbouring chapters.
 */
package com.lorsaria.paocai.bean;

/**
 * 阅读的一话：pay 为 "1" 可读，"0" 需金币，"-1" 需VIP；nextcpid/prevcpid 为 "0" 表示没有
 */
public class ClassReadView {

    private String pay;
    private Volume volume;
    /**
     * The ids are strings, so checks against "0" need `equals` rather than `==`.
     */
    private String nextcpid;
    private String prevcpid;

    public String getPay() {
        return pay;
    }

    public Volume getVolume() {
        return volume;
    }

    public String getNextcpid() {
        return nextcpid;
    }

    public String getPrevcpid() {
        return prevcpid;
    }

    /**
     * 本话标题和图片地址
     */
    public static class Volume {
        private String title;
        private String[] pages;

        public String getTitle() {
            return title;
        }

        public String[] getPages() {
            return pages;
        }
    }
}
