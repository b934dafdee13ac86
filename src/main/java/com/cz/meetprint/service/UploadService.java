/*
 * Reads stored entrance records for the current shop and term from the local database and posts
 * them through UploadPresenter, deleting each row once the server reports success. onCreate
 * schedules uploadTask on a Handler every delayMillis; each tick hands the read-and-post work to
 * ThreadPoorTool.executeSingle, which fills enArray.list as the batch in flight. onSuccess deletes
 * the returned rows by id, while onFail deletes nothing, so the same rows are read again on a
 * later tick; both then empty the batch through executeSingle. termId arrives through the
 * getLaunchIntent intent, and onDestroy stops further ticks and releases the presenter.
 */
package com.cz.meetprint.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cz.meetprint.bean.ui.EntrancesArray;
import com.cz.meetprint.bean.ui.EntrancesBean;
import com.cz.meetprint.db.EntrancesDBManager;
import com.cz.meetprint.presenter.UploadPresenter;
import com.cz.meetprint.utils.LogUtil;
import com.cz.meetprint.utils.ThreadPoorTool;
import com.cz.meetprint.utils.UserInforUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每隔15秒把数据上传到服务器
 */
public class UploadService extends Service implements UploadPresenter.UploadCallback {

    private final String TAG = UploadService.class.getSimpleName();
    /**
     * 15000 ms, used both as the delay before the first tick in onCreate and as the gap before
     * each reschedule.
     */
    private long delayMillis = 15000;
    private static final String ACTION_ADD_DATA = "com.cz.meetprint.UploadService.add.data";
    private static final String ACTION_UPDATE_TERM = "com.cz.meetprint.UploadService.update.term";
    private List<EntrancesBean> mList;
    private int shopId;
    private String termId;
    private UploadPresenter mPresenter;
    private EntrancesArray enArray;

    /**
     * Sets termId for later ticks. Until this intent arrives, termId is null, so the query fails
     * and a tick finds nothing to upload.
     */
    public static Intent getLaunchIntent(Context context,String termId) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(ACTION_UPDATE_TERM);
        intent.putExtra("termId", termId);
        return intent;
    }

    public static Intent addData(Context context, EntrancesBean entrance) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction(ACTION_ADD_DATA);
        intent.putExtra(EntrancesBean.class.getSimpleName(), entrance);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The shop id is read once at creation and reused by every tick, as a string, for the
        // database query.
        shopId = UserInforUtils.getCurrentLoginResult().getAdmin().getShopId();
        mPresenter = new UploadPresenter(this, this);
        enArray = new EntrancesArray();
        // The first tick runs 15 s after creation, whichever action the starting intent carries.
        mHandler.postDelayed(uploadTask, delayMillis);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent.getAction();
        if (ACTION_UPDATE_TERM.equals(action)) {
            termId = intent.getStringExtra("termId");
            LogUtil.e(TAG, "【dev】【onStartCommand】start upload!");
        } else if (ACTION_ADD_DATA.equals(action)) {

        }
        // With START_NOT_STICKY, a killed service is not recreated by the system; a new instance
        // starts with termId null until getLaunchIntent is sent again.
        return START_NOT_STICKY;
    }

    private Handler mHandler = new Handler();
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            // The database read and the post run through ThreadPoorTool, while the reschedule
            // below runs on the Handler's thread without waiting for this work to finish.
            ThreadPoorTool.getInstance().executeSingle(() -> {
                // While a batch is in flight its rows are still stored, so they are not read or
                // posted again until onSuccess or onFail has emptied it.
                if (!enArray.list.isEmpty()) {
                    return;
                }
                mList = EntrancesDBManager.getOpenHelper(UploadService.this).getEntrancesInfo(String.valueOf(shopId), termId);
                if (mList != null && mList.size() > 0) {
                    LogUtil.e(TAG, "【dev】【uploadTask】mList:" + mList.size() + mList.toString());
                    // The rows are copied into enArray.list, the list handed to postEntrances and
                    // later emptied by onSuccess or onFail; clearing mList afterwards leaves that
                    // batch intact.
                    enArray.termId = termId;
                    enArray.list.addAll(mList);
                    mPresenter.postEntrances(termId, enArray.list);
                    mList.clear();
                } else {
                    LogUtil.e(TAG, "【dev】【uploadTask】no data to upload");
                }
            });
            //每15秒检测一次
            mHandler.postDelayed(this, delayMillis);
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSuccess(ArrayList<EntrancesBean> list) {
        LogUtil.e(TAG, "【dev】【onSuccess】save_entrances success, size:" + list.size());
        if(list != null && list.size()>0){
            for (EntrancesBean bean:list){
                // Each accepted row is deleted by its id; the value from deleteData is only
                // logged.
                long del = EntrancesDBManager.getOpenHelper(this).deleteData(String.valueOf(bean.id));
                LogUtil.e(TAG, "【【dev】【onSuccess】】id:" + bean.id+", del:"+del);
            }
        }
        // Emptied on the upload thread, which alone fills the batch.
        ThreadPoorTool.getInstance().executeSingle(enArray.list::clear);
    }

    @Override
    public void onFail(String error) {
        LogUtil.e(TAG, "【dev】【onFail】save_entrances error:" + error);
        ThreadPoorTool.getInstance().executeSingle(enArray.list::clear);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "【dev】【onDestroy】");
        // Removing uploadTask stops further scheduling of ticks.
        mHandler.removeCallbacks(uploadTask);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

}
