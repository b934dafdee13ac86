/*
 * Singleton data-access layer for the entrance QR-code table in MPSQLHelper's database. Each
 * method gets the database from the shared helper and maps rows to and from EntrancesBean, using
 * the DB_* column names. getOpenHelper must run before any query, because the constructor reads
 * the context it stores.
 */
package com.cz.meetprint.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cz.meetprint.bean.ui.EntrancesBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 入场二维码数据库
 */
public class EntrancesDBManager {
    private MPSQLHelper mHelper;
    private static EntrancesDBManager manager = null;
    /**
     * Overwritten on every getOpenHelper call, but only the first call's context is used to build
     * the helper.
     */
    private static WeakReference<Context> weakReference;

    private EntrancesDBManager() {
        // Depends on getOpenHelper having just set weakReference; MPSQLHelper keeps only the
        // application context.
        mHelper = MPSQLHelper.getInstance(weakReference.get());
    }

    /**
     * Later calls return the existing manager even when they pass a different context.
     */
    public static synchronized EntrancesDBManager getOpenHelper(Context context) {
        weakReference = new WeakReference<>(context);
        synchronized (EntrancesDBManager.class) {
            if (manager == null) {
                manager = new EntrancesDBManager();
            }
        }
        return manager;
    }

    /**
     * 查询所有的入场二维码
     *
     * @return 入场二维码队列
     */
    public List<EntrancesBean> queryAllEntrances() {
        // Returns null only when rawQuery yields no cursor; an empty table gives an empty list,
        // ordered by id ascending.
        List<EntrancesBean> entrances = null;
        Cursor cursor;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        cursor = db.rawQuery("select * from " + EntrancesBean.DB_TABLE_NAME + " order by id asc",
                null);
        if (cursor == null) {
            return entrances;
        }
        entrances = new ArrayList<>();
        while (cursor.moveToNext()) {
            EntrancesBean data = new EntrancesBean();
            // Columns are looked up by name, so these constants must match the CREATE TABLE
            // statement in MPSQLHelper.
            data.id = cursor.getInt(cursor.getColumnIndex(EntrancesBean.DB_ID));
            data.shopId = cursor.getInt(cursor.getColumnIndex(EntrancesBean.DB_SHOP_ID));
            data.termId = cursor.getInt(cursor.getColumnIndex(EntrancesBean.DB_TERM_ID));
            data.code = cursor.getString(cursor.getColumnIndex(EntrancesBean.DB_CODE));
            data.state = cursor.getInt(cursor.getColumnIndex(EntrancesBean.DB_STATE));
            data.time = cursor.getLong(cursor.getColumnIndex(EntrancesBean.DB_TIME));
            entrances.add(data);
        }
        cursor.close();
        return entrances;
    }

    /***
     * 插入一条数据
     *
     * @param entrancesBean
     * @return 插入的行ID
     */
    public long insertData(EntrancesBean entrancesBean) {
        // Result codes: -1 for a null bean or when insert reports failure, -2 if an exception
        // escapes insert, otherwise the new row id.
        long res = -1;
        if (entrancesBean == null) {
            return res;
        }
        ContentValues cv = new ContentValues();
        cv.put(EntrancesBean.DB_SHOP_ID, entrancesBean.shopId);
        cv.put(EntrancesBean.DB_TERM_ID, entrancesBean.termId);
        cv.put(EntrancesBean.DB_CODE, entrancesBean.code);
        cv.put(EntrancesBean.DB_STATE, entrancesBean.state);
        cv.put(EntrancesBean.DB_TIME, entrancesBean.time);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            // Set just before the insert, so that -2 stays as the result only if insert throws.
            res = -2;
            res = mHelper.getReadableDatabase().insert(EntrancesBean.DB_TABLE_NAME, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return res;
    }

    /***
     * 插入一批数据
     *
     * @param list
     * @return 插入的行ID列表
     */
    public List<Long> insertData(List<EntrancesBean> list) {
        // Returns null for a null or empty list. Otherwise the list holds one insert result per
        // bean, in input order.
        List<Long> res = null;
        if ((list == null || list.isEmpty())) {
            return res;
        }
        res = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // All rows share one transaction. An exception rolls every row back, yet the returned list
        // still holds the ids collected before it.
        db.beginTransaction();
        try {
            for (EntrancesBean entrancesBean : list) {
                ContentValues cv = new ContentValues();
                cv.put(EntrancesBean.DB_SHOP_ID, entrancesBean.shopId);
                cv.put(EntrancesBean.DB_TERM_ID, entrancesBean.termId);
                cv.put(EntrancesBean.DB_CODE, entrancesBean.code);
                cv.put(EntrancesBean.DB_STATE, entrancesBean.state);
                cv.put(EntrancesBean.DB_TIME, entrancesBean.time);
                // db.insert reports a failed row as -1 instead of throwing, so a -1 entry can sit
                // among committed rows.
                res.add(db.insert(EntrancesBean.DB_TABLE_NAME, null, cv));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return res;
    }

    /**
     * 根据shopId,termId查询数据
     */
    public List<EntrancesBean> getEntrancesInfo(String shopId, String termId) {
        // Returns null if the cursor is null or the query throws before the list is created. An
        // exception in mid-read returns the rows read so far.
        List<EntrancesBean> entrances = null;
        Cursor cursor = null;
        try {
            // The ids are bound as text, and SQLite converts them to match the INTEGER columns.
            // The id column is unique, so DISTINCT over * drops no rows. Results come newest id
            // first.
            cursor = mHelper.getReadableDatabase().rawQuery("select DISTINCT * from " + EntrancesBean.DB_TABLE_NAME +
                            " where shopId=? and termId=" + "? order by " + EntrancesBean.DB_ID + " desc",
                    new String[]{shopId, termId});
            if (cursor == null) {
                return entrances;
            }
            entrances = new ArrayList<>();
            while (cursor.moveToNext()) {
                EntrancesBean data = new EntrancesBean();
                data.id = cursor.getInt(cursor.getColumnIndex(EntrancesBean.DB_ID));
                data.shopId = cursor.getInt(cursor.getColumnIndex(EntrancesBean.DB_SHOP_ID));
                data.termId = cursor.getInt(cursor.getColumnIndex(EntrancesBean.DB_TERM_ID));
                data.code = cursor.getString(cursor.getColumnIndex(EntrancesBean.DB_CODE));
                data.state = cursor.getInt(cursor.getColumnIndex(EntrancesBean.DB_STATE));
                data.time = cursor.getLong(cursor.getColumnIndex(EntrancesBean.DB_TIME));
                entrances.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entrances;
    }

    /**
     * 删除数据
     */
    public long deleteData(String id) {
        // Returns the number of deleted rows: 0 when no row has that id, or when the delete
        // throws.
        long res = 0;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            res = mHelper.getReadableDatabase().delete(EntrancesBean.DB_TABLE_NAME,
                    EntrancesBean.DB_ID + "=?", new String[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return res;
    }
    /**
     * 删除多条
     */
    public long deleteData(String[] ids) {
        // One placeholder per id, so the ids go in as parameters.
        StringBuilder marks = new StringBuilder();
        // For example, ids {"3","7"} build "?,?", which gives the clause "id IN (?,?)". A null
        // array throws here.
        for (int i = 0; i < ids.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        // Unlike the single-id delete, this runs without an explicit transaction and lets
        // exceptions propagate to the caller.
        return mHelper.getReadableDatabase().delete(EntrancesBean.DB_TABLE_NAME,
                EntrancesBean.DB_ID + " IN (" + marks + ")", ids);
    }
}
