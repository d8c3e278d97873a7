/*
 * Holds a recharge-options response as two lists of the same Pay type, one for coin packages and
 * one for memberships, so an option differs only by which list it sits in.
 */
package com.lorsaria.paocai.bean;

import java.util.List;

/**
 * 充值列表：金币 pay、会员 vip
 */
public class Gold_bean {

    private List<Pay> pay;
    private List<Pay> vip;

    public List<Pay> getPay() {
        return pay;
    }

    public List<Pay> getVip() {
        return vip;
    }

    /**
     * 一个充值选项
     */
    public static class Pay {
        /**
         * Every Pay field, amounts included, is a String, so callers parse any number themselves;
         * with no setters or constructor, the fields can only be filled reflectively, as a JSON
         * mapper does.
         */
        private String value;
        private String type;
        private String price;
        private String buy;
        private String give;
        private String text;
        private String outprice;

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getBuy() {
            return buy;
        }

        public String getGive() {
            return give;
        }

        public String getText() {
            return text;
        }

        public String getOutprice() {
            return outprice;
        }
    }
}
