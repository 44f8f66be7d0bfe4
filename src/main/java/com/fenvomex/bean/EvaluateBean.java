/*
 * Plain public-field holder that Gson fills from the evaluation reply. Every value, numbers
 * included, is kept as a String. EvaluateData is also the base class of HistoryBean.DataBean, so a
 * field added here appears in history records too.
 */
package com.fenvomex.bean;

import java.util.List;

//评估接口返回的结果
public class EvaluateBean {
    /**
     * One entry for each record in the reply's data array.
     */
    public List<EvaluateData> data;

    public static class EvaluateData {
        public String id;
        public String sex;
        public String region;
        public String area;
        public String age;
        public String waist;
        public String chole;
        public String max_chole;
        public String g_chole;
        public String max_g_chole;
        public String pressure;
        public String diastolic;
        public String is_med;
        public String is_diabetes;
        public String is_smoke;
        public String is_ascvd;
        /**
         * The evaluation test expects js_result to already end in %, while the detail test expects
         * the screen to append a % to zsfx_res and zsfx_ideal_result.
         */
        public String js_result;
        public String peril;
        public String ideal_res;
        public String content;
        public String wc;
        public String sd;
        public String cho;
        public String db;
        public String sk;
        public String zsfx_res;
        public String zsfx_peril;
        public String zsfx_res_content;
        public String zsfx_ideal_result;
    }
}
