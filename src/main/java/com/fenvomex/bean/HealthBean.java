/*
 * Gson target for the article list reply: a data array of title and url pairs, read through
 * getters because the fields are private.
 */
package com.fenvomex.bean;

import java.util.List;

//健康指导文章列表
public class HealthBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /**
         * The content screen loads this address in its WebView.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
