package com.cz.meetprint.bean.net;

import java.io.Serializable;

/**
 * 活动详情里的座位（坐席）列表项
 */
public class SeatsBean implements Serializable {

    private int id;
    private String title;
    /**
     * 价格，单位分
     */
    private int price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SeatsBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", price=" + price +
                '}';
    }
}
