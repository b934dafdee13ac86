/*
 * Ticket list response: result holds one page of TicketItemBean, a hasMore flag and the marker for
 * the next page. It also holds a second items list, which is set through setItems.
 */
package com.cz.meetprint.resp;

import com.cz.meetprint.bean.net.TicketItemBean;

import java.util.List;

/**
 * 门票列表返回
 */
public class TicketsListResp extends ResponseInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    @Override
    public String toString() {
        // errcode and errmsg are private in ResponseInfo, so they are read through the getters;
        // result is printed with ResultBean.toString.
        return "TicketsListResp{" +
                "errcode=" + getErrcode() +
                ", errmsg='" + getErrmsg() + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * list 为本页门票，hasMore 是否还有下一页，marker 为下一页的分页标记
     */
    public static class ResultBean {
        private List<TicketItemBean> list;
        private boolean hasMore;
        private String marker;
        private List<TicketItemBean> items;

        public List<TicketItemBean> getList() {
            return list;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public String getMarker() {
            return marker;
        }

        public void setItems(List<TicketItemBean> items) {
            this.items = items;
        }

        @Override
        public String toString() {
            // The lists are printed through their elements' toString.
            return "ResultBean{" +
                    "list=" + list +
                    ", hasMore=" + hasMore +
                    ", marker='" + marker + '\'' +
                    ", items=" + items +
                    '}';
        }
    }
}
