/*
 * Serializable row model for the entrance QR-code table. The DB_* constants name the table and its
 * columns. MPSQLHelper uses them to build the schema, and EntrancesDBManager uses them to read and
 * write rows, so a rename here changes both places.
 */
package com.cz.meetprint.bean.ui;

import java.io.Serializable;

/**
 * 入场二维码bean
 */
public class EntrancesBean implements Serializable {
    /**
     * Row key assigned by the database's AUTOINCREMENT column; neither constructor sets it, so new
     * beans keep 0 until read back from a query.
     */
    public int id;
    public int shopId;
    public int termId;
    public String code;
    public int state;
    public long time;

    public static final String DB_TABLE_NAME = "table_entrances";//表名

    /**
     * Every field except id is set here; this is the shape EntrancesDBManager.insertData writes.
     */
    public EntrancesBean(int shopId, int termId, String code, int state, long time) {
        this.shopId = shopId;
        this.termId = termId;
        this.code = code;
        this.state = state;
        this.time = time;
    }

    public EntrancesBean() {

    }

    public static final String DB_CODE = "code";//二维码内容
    public static final String DB_TERM_ID = "termId";//termId
    public static final String DB_SHOP_ID = "shopId";//shopId
    public static final String DB_TIME = "time";//time
    public static final String DB_ID = "id";//id
    public static final String DB_STATE = "state";//state

    @Override
    public String toString() {
        return "\nEntrancesBean{" +
                "id=" + id +
                ", shopId=" + shopId +
                ", termId=" + termId +
                ", code='" + code + '\'' +
                ", state=" + state +
                ", time=" + time +
                '}';
    }
}
