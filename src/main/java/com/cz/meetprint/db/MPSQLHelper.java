/*
 * Singleton SQLiteOpenHelper for MeetPrint.db. It creates the entrance table on first open, from
 * the EntrancesBean column constants. EntrancesDBManager reaches the database only through
 * getInstance.
 */
package com.cz.meetprint.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cz.meetprint.bean.ui.EntrancesBean;

/**
 * #功能:入场二维码数据库
 */
public class MPSQLHelper extends SQLiteOpenHelper {

    private static volatile MPSQLHelper mInstance;
    private static final String DATABASE_NAME = "MeetPrint.db";
    /**
     * Raising this version calls onUpgrade, which is empty, so the existing table would stay
     * unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    public static MPSQLHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MPSQLHelper.class) {
                if (mInstance == null) {
                    // Stores the application context so the helper does not keep an Activity
                    // alive; the context of the first caller is the one used.
                    mInstance = new MPSQLHelper(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private MPSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. The statement is a static field, so
        // it is ready here even though it is declared below.
        db.execSQL(SQL_CREATE_ENTRANCES);
    }

    /**
     * Empty body: an upgrade changes the stored version number but leaves the schema as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 入场二维码表建表语句
     */
    private static final String SQL_CREATE_ENTRANCES =
            "CREATE TABLE " +
                    EntrancesBean.DB_TABLE_NAME +
                    "(" +
                    EntrancesBean.DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    EntrancesBean.DB_SHOP_ID + " INTEGER," +
                    EntrancesBean.DB_TERM_ID + " INTEGER," +
                    EntrancesBean.DB_CODE + " TEXT," +
                    EntrancesBean.DB_STATE + " INTEGER," +
                    EntrancesBean.DB_TIME + " INTEGER" +
                    ")";
}
