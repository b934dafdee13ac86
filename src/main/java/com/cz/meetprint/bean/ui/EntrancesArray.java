/*
 * Serializable container that pairs a list of entrance beans with one shop id and terminal id.
 */
package com.cz.meetprint.bean.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 入场二维码队列
 */
public class EntrancesArray implements Serializable {
    public ArrayList<EntrancesBean> list = new ArrayList<>();
    public String termId;
    public int shopId;

    public EntrancesArray() {
    }


}
