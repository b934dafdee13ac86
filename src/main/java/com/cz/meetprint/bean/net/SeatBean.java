package com.cz.meetprint.bean.net;

import java.io.Serializable;

/**
 * 门票上的座位
 */
public class SeatBean implements Serializable {

    private int id;
    private String title;
    private int price;

    public SeatBean(int id, String title, int price) {
        this.id = id;
        this.title = title;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SeatBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", price=" + price +
                '}';
    }
}
