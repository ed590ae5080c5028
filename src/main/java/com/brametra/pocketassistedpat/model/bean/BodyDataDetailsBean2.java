/*
 * Holds the response that lists a user's self-check records. Each OptionsBean carries its ids, a
 * record time and a ValueBean that keys the recorded values by integer position. Nothing here sets
 * these fields, so they get their values only from the parsed response.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 自检记录明细的返回: {"code","msg","options":[...]}
 */
public class BodyDataDetailsBean2 extends BaseResponse {
    /**
     * Nothing in this class assigns it, so it stays null unless the response fills it; check it
     * before iterating.
     */
    private List<OptionsBean> options;

    public List<OptionsBean> getOptions() {
        return options;
    }

    /**
     * 一条记录
     */
    public static class OptionsBean {
        private String examinationId;
        private String userOptionId;
        private String optionId;
        private long recordTime;
        private ValueBean value;

        public String getExaminationId() {
            return examinationId;
        }

        public String getUserOptionId() {
            return userOptionId;
        }

        public String getOptionId() {
            return optionId;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public ValueBean getValue() {
            return value;
        }

        /**
         * 记录值: 序号 -> {"idx","val"}
         */
        public static class ValueBean {
            /**
             * Keys are Integer and values are Object, so each value must be cast before use;
             * IdxBean2 describes the shape stored under key 1 for blood-sugar records.
             */
            private Map<Integer, Object> vals;

            public Map<Integer, Object> getVals() {
                return vals;
            }
        }
    }
}
