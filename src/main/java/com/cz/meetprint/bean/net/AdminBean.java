package com.cz.meetprint.bean.net;

import java.io.Serializable;

/**
 * 登录返回的管理员信息
 */
public class AdminBean implements Serializable {

    private int id;
    private int shopId;

    public int getId() {
        return id;
    }

    public int getShopId() {
        return shopId;
    }
}
