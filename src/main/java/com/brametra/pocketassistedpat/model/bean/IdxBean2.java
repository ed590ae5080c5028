/*
 * Models the list stored as value 1 of a blood-sugar record, with one idx per ValBean.
 */
package com.brametra.pocketassistedpat.model.bean;

import java.util.List;

/**
 * 血糖记录中 "1" 号值: {"val":[{"idx":0}]}, idx 0 空腹, 1 餐后2小时, 2 其他
 */
public class IdxBean2 {
    private List<ValBean> val;

    public List<ValBean> getVal() {
        return val;
    }

    public static class ValBean {
        private int idx;

        /**
         * Unlike the response beans, this lets the client build entries itself.
         */
        public ValBean(int idx) {
            this.idx = idx;
        }

        public int getIdx() {
            return idx;
        }
    }
}
