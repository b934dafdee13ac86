/*
 * Response for an activity's term list: result carries one page of ActivityTermBean entries and
 * the marker for requesting the next page, with errcode and errmsg inherited.
 */
package com.cz.meetprint.resp;

import com.cz.meetprint.bean.net.ActivityTermBean;

import java.util.List;

/**
 * 活动场次列表返回（也嵌在活动详情的 terms 里），marker 为下一页的分页标记
 */
public class ActivityTermsResp extends ResponseInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ActivityTermBean> list;
        private String marker;

        public List<ActivityTermBean> getList() {
            return list;
        }

        public String getMarker() {
            return marker;
        }
    }
}
