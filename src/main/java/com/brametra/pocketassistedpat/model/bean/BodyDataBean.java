/*
 * Mirrors a nested response: a list of examinations, each with ids, a name, a record time, an
 * option and an optionValue. The option's attrs list gives names and units, and the optionValue's
 * vals map goes from an integer index to an untyped value. Every class here exposes getters only.
 */
package com.brametra.pocketassistedpat.model.bean;

import com.brametra.pocketassistedpat.base.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * 体检资料的返回: {"code","msg","examinations":[...]}
 */
public class BodyDataBean extends BaseResponse {
    private List<ExaminationsBean> examinations;

    public List<ExaminationsBean> getExaminations() {
        return examinations;
    }

    /**
     * 一项自检, optionValue 为最近一次记录
     */
    public static class ExaminationsBean {
        private String selfExaminationId;
        private String optionId;
        private String optionName;
        private long recordTime;
        private OptionBean option;
        private OptionValueBean optionValue;

        public String getSelfExaminationId() {
            return selfExaminationId;
        }

        public String getOptionId() {
            return optionId;
        }

        public String getOptionName() {
            return optionName;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public OptionBean getOption() {
            return option;
        }

        public OptionValueBean getOptionValue() {
            return optionValue;
        }

        /**
         * 检查项的属性(名称和单位)
         */
        public static class OptionBean {
            private List<AttrsBean> attrs;

            public List<AttrsBean> getAttrs() {
                return attrs;
            }

            public static class AttrsBean {
                private String name;
                private String unit;

                public String getName() {
                    return name;
                }

                public String getUnit() {
                    return unit;
                }
            }
        }

        /**
         * 记录值: 序号 -> {"idx","val"}
         */
        public static class OptionValueBean {
            /**
             * Values are typed Object, so each one needs a type check or cast before use, and get
             * returns null for a missing index.
             */
            private Map<Integer, Object> vals;

            public Map<Integer, Object> getVals() {
                return vals;
            }
        }
    }
}
