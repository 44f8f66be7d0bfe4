/*
 * Gson target for a user's saved evaluations. Each DataBean inherits every answer and result field
 * from EvaluateBean.EvaluateData and adds only zsfx. It exposes them through getters for list and
 * detail code. Each inherited getter just returns the public field of the same name, so reading a
 * field directly gives the same value.
 */
package com.fenvomex.bean;

import java.util.List;

//历史评估记录：每条记录与评估结果字段相同
public class HistoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Gson fills inherited fields as well, so a history entry is read from the same keys an
     * evaluation reply uses.
     */
    public static class DataBean extends EvaluateBean.EvaluateData {
        /**
         * The one value with no counterpart in EvaluateData.
         */
        private String zsfx;

        public String getZsfx() { return zsfx; }
        public String getId() { return id; }
        public String getJs_result() { return js_result; }
        public String getPeril() { return peril; }
        public String getContent() { return content; }
        public String getIdeal_res() { return ideal_res; }
        public String getWc() { return wc; }
        public String getSd() { return sd; }
        public String getCho() { return cho; }
        public String getDb() { return db; }
        public String getSk() { return sk; }
        public String getSex() { return sex; }
        public String getRegion() { return region; }
        public String getArea() { return area; }
        public String getAge() { return age; }
        public String getWaist() { return waist; }
        public String getChole() { return chole; }
        public String getMax_chole() { return max_chole; }
        public String getG_chole() { return g_chole; }
        public String getMax_g_chole() { return max_g_chole; }
        public String getPressure() { return pressure; }
        public String getDiastolic() { return diastolic; }
        public String getIs_med() { return is_med; }
        public String getIs_diabetes() { return is_diabetes; }
        public String getIs_smoke() { return is_smoke; }
        public String getIs_ascvd() { return is_ascvd; }
        public String getZsfx_res() { return zsfx_res; }
        public String getZsfx_peril() { return zsfx_peril; }
        public String getZsfx_res_content() { return zsfx_res_content; }
        public String getZsfx_ideal_result() { return zsfx_ideal_result; }
    }
}
