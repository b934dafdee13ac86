/*
 * Hosts a QR scan fragment and routes each decoded string it reports through sendResult. In state
 * 2 the result, term id and start time go to PrintActivity and this screen closes. In any other
 * state the result is saved as an entrance record in a local database, a success layout shows for
 * two seconds, and then the fragment's handler is told to restart the preview. Launch extras built
 * by getLaunchIntent are read in setupViews, and onDestroy clears pending handler work so no
 * restart fires after teardown.
 */
package com.cz.meetprint.zxing.capture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cz.meetprint.PrintActivity;
import com.cz.meetprint.R;
import com.cz.meetprint.bean.ui.EntrancesBean;
import com.cz.meetprint.db.EntrancesDBManager;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.LogUtil;
import com.cz.meetprint.utils.UserInforUtils;

public class MyCaptureActivity extends BaseActivity implements
        CaptureFragment.HandleDecodeCallback {

    private static final String TAG = MyCaptureActivity.class.getSimpleName();

    @BindView(R.id.sign_success_rl)
    RelativeLayout successLayout;
    @BindView(R.id.scan_faied_iv)
    ImageView failedIv;

    private Handler mHandler = new Handler();

    private CaptureFragment captureFragment;

    /**
     * Stays -1 until setupViews reads the extra; 2 selects the print flow and every other value
     * records a local entry.
     */
    private int state = -1;
    private int termId;
    private long startAt;

    private int shopId;

    /**
     * The extra keys here must match the ones read in setupViews, or the defaults there take over.
     */
    public static Intent getLaunchIntent(Context context, int termId, long startAt, int state) {
        Intent intent = new Intent(context, MyCaptureActivity.class);
        intent.putExtra("termId", termId);
        intent.putExtra("startAt", startAt);
        intent.putExtra("state", state);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
    }

    @Override
    protected void setupViews() {
        setTitle("扫一扫");
        failedIv.setVisibility(View.GONE);

        // A missing state extra defaults to 2, so a plain launch opens the print flow.
        state = getIntent().getIntExtra("state", 2);
        termId = getIntent().getIntExtra("termId", 0);
        startAt = getIntent().getLongExtra("startAt", 0);

        // The chained calls need a current login result with a non-null admin, or this line
        // throws.
        shopId = UserInforUtils.getCurrentLoginResult().getAdmin().getShopId();
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

    }

    @Override
    public void sendResult(String result) {
        // A null or empty result only shows the failure icon; no preview restart is requested on
        // this path.
        if (TextUtils.isEmpty(result)) {
            failedIv.setVisibility(View.VISIBLE);
        } else {
            //跳转到打印界面
            if(state == 2){
                Intent it = new Intent(this, PrintActivity.class);
                it.putExtra(PrintActivity.VALUE_DECODE, result);
                // The term id is sent as a String while startAt stays a long.
                it.putExtra(PrintActivity.TERMID,String.valueOf(termId));
                it.putExtra(PrintActivity.STARTAT,startAt);
                startActivity(it);
                finish();
            }else {
                //将扫码信息记录在本地
                EntrancesBean bean = new EntrancesBean(shopId,
                        termId,
                        result,
                        state,
                        System.currentTimeMillis());
                //存入表格
                long ret = EntrancesDBManager.getOpenHelper(this).insertData(bean);
                // The code treats -1 as a failed insert and any other value as the new row id,
                // narrowed to int for the bean.
                if (ret != -1) {
                    LogUtil.e(TAG, "【dev】【sendResult】扫码成功，ret:" + ret);
                    bean.id = (int) ret;
                    //显示扫码成功
                    onSucceed();
                } else {
                    LogUtil.e(TAG, "【dev】【sendResult】ret:" + ret);
                    showToast("签到失败，请重试！");
                }
            }
        }
    }


    private void onSucceed() {
        successLayout.setVisibility(View.VISIBLE);
        // After 2000 ms, reStartTask hides the success layout and resumes scanning, so the next
        // code can be read.
        mHandler.postDelayed(reStartTask, 2000);
    }


    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(reStartTask);
        mHandler.removeMessages(R.id.restart_preview);
        mHandler.removeCallbacksAndMessages(null);
        // The fragment's handler may be null, for example before scanning starts, so it is checked
        // before its messages are cleared.
        if (captureFragment.getHandler() != null) {
            captureFragment.getHandler().removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    private Runnable reStartTask = new Runnable() {
        @Override
        public void run() {
            successLayout.setVisibility(View.GONE);
            // 恢复ZXing的扫描预览
            if (captureFragment.getHandler() != null) {
                // R.id.restart_preview is the message code the fragment's handler receives;
                // onDestroy removes the same code.
                Message.obtain(captureFragment.getHandler(), R.id.restart_preview).sendToTarget();
            }
        }
    };

}
