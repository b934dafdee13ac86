/*
 * Response for the activity list: besides errcode and errmsg, result carries one page of
 * ActivityBean entries and the marker string to send for the following page.
 */
package com.cz.meetprint.resp;

import com.cz.meetprint.bean.net.ActivityBean;

import java.util.List;

/**
 * 活动列表返回，marker 为下一页的分页标记
 */
public class ActivityListResp extends ResponseInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ActivityBean> list;
        private String marker;

        public List<ActivityBean> getList() {
            return list;
        }

        public String getMarker() {
            return marker;
        }
    }
}
