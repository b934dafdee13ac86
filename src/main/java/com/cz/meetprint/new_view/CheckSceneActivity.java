/*
 * Lets the user pick an activity term and then start sign-in, entry or leave scanning,
 * phone-number sign-in, or printer binding. setupViews asks the presenter for an update check and
 * a session refresh. Tapping the activity area, or any action with no term chosen, calls
 * getActivityData; its reply in onGetActivities opens a bottom popup list. Tapping a row there
 * requests its details, and onGetActivityDetails attaches the terms. Picking a term through
 * setCurActivity fills curActId, curTermId, curTitle and startAt, stores the term in PrintHolder
 * and starts UploadService. Each onResume checks the printer connection on a ThreadPool task, and
 * mHandler updates bindStateText on the UI thread.
 */
package com.cz.meetprint.new_view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cz.meetprint.DeviceConnFactoryManager;
import com.cz.meetprint.LoginActivity;
import com.cz.meetprint.PrintActivity;
import com.cz.meetprint.R;
import com.cz.meetprint.ScanConActivity;
import com.cz.meetprint.SettingActivity;
import com.cz.meetprint.bean.net.ActivityBean;
import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.bean.net.ActivityTermBean;
import com.cz.meetprint.constans.PrintHolder;
import com.cz.meetprint.gprinter.ThreadPool;
import com.cz.meetprint.gprinter.Utils;
import com.cz.meetprint.observe.base_observe.ConstObserver;
import com.cz.meetprint.observe.base_observe.IObserver;
import com.cz.meetprint.observe.login_observe.LoginObserverService;
import com.cz.meetprint.presenter.ActivitiesPresenter;
import com.cz.meetprint.presenter.ActivitiesView;
import com.cz.meetprint.resp.ActivityListResp;
import com.cz.meetprint.resp.ActivityTermsResp;
import com.cz.meetprint.resp.SessionResp;
import com.cz.meetprint.resp.UpdateResp;
import com.cz.meetprint.service.UploadService;
import com.cz.meetprint.ui.adapter.ActivityListAdapter;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.AppUpgradeUtil;
import com.cz.meetprint.utils.LogUtil;
import com.cz.meetprint.utils.UserInforUtils;
import com.cz.meetprint.zxing.capture.MyCaptureActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**签到、离场、进场选择页
 */
public class CheckSceneActivity extends BaseActivity<ActivitiesPresenter> implements IObserver, ActivitiesView {
    /**打印连接中--未连接*/
    private static final int CONN_STATE_DISCONN = 0x007;
    /**连接数量已满*/
    private static final int CONN_MOST_DEVICES = 0x11;
    /**连接打印机*/
    private static final int CONN_PRINTER = 0x12;
    /**连接成功*/
    private static final int CONN_SUCCESS = 0x15;

    /**
     * Message code that makes mHandler toast the choose-printer-command string.
     */
    private static final int PRINTER_COMMAND_ERROR = 0x008;
    private static final int REQUEST_CODE = 4;
    @BindView(R.id.prompt_tv)
    TextView promptText;
    @BindView(R.id.activity_rl)
    RelativeLayout actLayout;
    @BindView(R.id.activity_icon)
    ImageView actImage;
    @BindView(R.id.activity_tv)
    TextView actText;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLayout;
    @BindView(R.id.bind_state_tv)
    TextView bindStateText;
    private List<ActivityBean> mList;
    private ActivityListAdapter activityAdapter;
    private PopupWindow popupWindow;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Identify the chosen term and are set together by setCurActivity; an empty curTermId is the
     * check that blocks every scan and phone sign-in entry point.
     */
    private String curActId, curTermId, curTitle;
    /**
     * Index of the last tapped activity row. onGetActivityItems attaches its terms to whatever row
     * this holds when the reply arrives; onGetActivityDetails drops a reply for another activity.
     */
    private int currentPosition = 0;
    /**
     * Paging cursor for the activity list, stored from each reply in onGetActivities.
     */
    private String marker = "";
    /**
     * Paging cursor for a term list, stored by onGetActivityItems and onGetActivityDetails.
     */
    private String tMarker = "";
    private int limit = 20;
    private boolean countTotal = false;
    /**
     * First argument of postActivities, fixed at 2; jumpToCapture's scan-mode parameter of the
     * same name shadows it.
     */
    private int state = 2;
    /**
     * Start time of the chosen term, 0 when none; handed to MyCaptureActivity.
     */
    private long startAt;
    /**
     * Fetched anew in checkPrintStatus on every resume and stopped in onDestroy.
     */
    ThreadPool threadPool;
    /**
     * Written by the checkPrintStatus task, empty when slot id is not connected, and passed to
     * ScanConActivity.
     */
    String macAddress;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, CheckSceneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_scene);
        // Receives login events through onChange; onDestroy unregisters it.
        LoginObserverService.getInstance().registerObserver(this);
    }

    @Override
    protected ActivitiesPresenter createPresenter() {
        return new ActivitiesPresenter(this);
    }

    @Override
    protected void setupViews() {
        setTitle("选择签到场景", getResources().getColor(R.color.white));
        setTitleLeftImgButtonVisible(View.GONE);
        setTitleRightButton(R.mipmap.setting_white, v -> startActivity(new Intent(this, SettingActivity.class)));
        // Stays unclickable until setCurActivity receives a term with a non-empty title.
        actLayout.setClickable(false);
        // The update reply arrives in onUpdate and the session reply in onRefreshSession.
        mPresenter.postCheckUpdate(this);
        mPresenter.postRefreshSession();
        // Starts empty; onGetActivities replaces it with the list from each reply.
        mList = new ArrayList<>();
    }

    /**
     * 签到
     * @param view 平台签到
     */
    public void onSignIn(View view) {
        // With no term chosen, the tap fetches the activity list instead, and the reply opens the
        // picker.
        if (TextUtils.isEmpty(curTermId)) {
            showToast("请选择活动");
            getActivityData();
            promptText.setVisibility(View.GONE);
            return;
        }
        // 扫码模式：2 签到
        jumpToCapture(2);
    }

    /**
     * 进场
     */
    public void onEnter(View view) {
        if (TextUtils.isEmpty(curTermId)) {
            showToast("请选择活动");
            getActivityData();
            promptText.setVisibility(View.GONE);
            return;
        }
        // 扫码模式：0 进场
        jumpToCapture(0);
    }

    /**
     * 离场
     */
    public void onLeave(View view) {
        if (TextUtils.isEmpty(curTermId)) {
            showToast("请选择活动");
            getActivityData();
            promptText.setVisibility(View.GONE);
            return;
        }
        // 扫码模式：1 离场
        jumpToCapture(1);
    }

    /**
     * Asks for the camera permission at runtime. Only when it is granted does it open the scanner
     * with the parsed term id, startAt and the scan mode (0 entry, 1 leave, 2 sign-in, as the
     * callers pass). A denial only shows a toast.
     */
    private void jumpToCapture(int state) {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startActivity(MyCaptureActivity.getLaunchIntent(CheckSceneActivity.this, Integer.parseInt(curTermId), startAt, state));
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                showToast(getString(R.string.please_granted_permission));
            }
        }).start();
    }

    /**
     * Opens ScanConActivity with the MAC address found by the last checkPrintStatus run.
     */
    public void onBindPinter(View view) {
        //跳转去连接
        bindPrintFlow();
    }


    /**
     * Uses the same no-term guard as the scan entry points, then opens PrintActivity with the
     * activity id, title and term id.
     */
    public void onSignInByPhoneNum(View view) {
        if (TextUtils.isEmpty(curTermId)) {
            showToast("请选择活动");
            getActivityData();
            promptText.setVisibility(View.GONE);
            return;
        }
        Intent it = new Intent(this, PrintActivity.class);
        it.putExtra(PrintActivity.ACTIVITYID, curActId);
        it.putExtra(PrintActivity.ACTIVITYTITLE, curTitle);
        it.putExtra(PrintActivity.TERMID, curTermId);
        startActivity(it);
    }

    private void bindPrintFlow() {
        jumConnectedScan();
    }

    /**
     * The popup and its listeners are built once; initPop runs only on that first creation. The
     * window is dimmed to 0.5 while the popup shows, and the dismiss listener restores it to 1.0.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_pop_select_activity, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(view);
            popupWindow.setAnimationStyle(R.style.pw_animation);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // A background drawable combined with outside touch lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        }
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
        // An empty adapter triggers a new fetch. Because the popup is now showing, the reply goes
        // to setNewData instead of opening the popup again.
        if (activityAdapter.getData() == null || activityAdapter.getData().size() == 0) {
            getActivityData();
        }
    }

    private void initPop(View view) {
        view.findViewById(R.id.cancle_select_tv).setOnClickListener(v -> {
            popupWindow.dismiss();
            setBackgroundAlpha(1.0f);
        });
        swipeRefreshLayout = view.findViewById(R.id.swip_refresh);
        // Pull-to-refresh clears the cursor and refetches; onGetActivities stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            marker = "";
            getActivityData();
        });
        RecyclerView actvityRv = view.findViewById(R.id.activity_rv);
        actvityRv.setLayoutManager(new LinearLayoutManager(this));
        if (activityAdapter == null) {
            activityAdapter = new ActivityListAdapter();
        }
        activityAdapter.setNewData(mList);
        actvityRv.setAdapter(activityAdapter);
        // Keeps a single selection. The tapped row toggles and every other row is cleared, so
        // tapping the selected row deselects it. For example, with row 1 selected, a second tap on
        // row 1 leaves no row selected and sends no request. Details are requested only when the
        // tapped row ends up selected, and they arrive in onGetActivityDetails.
        activityAdapter.setIOnItemClick(new ActivityListAdapter.IOnItemClick() {
            @Override
            public void onClickListener(int position) {
                currentPosition = position;
                for (int i = 0; i < activityAdapter.getData().size(); i++) {
                    if (i == position) {
                        activityAdapter.getData().get(i).setSelect(!activityAdapter.getData().get(i).isSelect());
                    } else {
                        activityAdapter.getData().get(i).setSelect(false);
                    }
                }
                activityAdapter.notifyDataSetChanged();
                if (activityAdapter.getData().get(position).isSelect()) {
                    String activityId = activityAdapter.getItem(position).getId();
                    mPresenter.postActivity(activityId);
                }
            }
            // Picking a term records it, closes the popup, puts the term in PrintHolder and starts
            // UploadService for that term id.
            @Override
            public void onItemJumpListener(ActivityTermBean termBean) {
                setCurActivity(termBean);
                popupWindow.dismiss();
                PrintHolder.getInstance().setTerm(termBean);
                LogUtil.e("wu","【onItemJumpListener】PrintBean:"+PrintHolder.getInstance().getPrintBean().toString());
                startService(UploadService.getLaunchIntent(CheckSceneActivity.this,String.valueOf(termBean.getId())));
            }

            // Returns to the no-term state, which shows the placeholder and disables actLayout.
            @Override
            public void onNoSelected() {
                setCurActivity(null);
            }
        });
    }

    /**
     * A null term clears all four fields to empty strings and 0. The look depends only on
     * curTitle. An empty title gives the centred placeholder, blue backgrounds, no elevation and
     * no click. Otherwise the title is left-aligned with the edit icon, elevation 6 and clicks
     * enabled. A term with an empty title therefore looks unselected even though curTermId is set.
     */
    private void setCurActivity(ActivityTermBean termBean) {
        if (termBean == null) {
            curActId = "";
            curTermId = "";
            curTitle = "";
            startAt = 0L;
        } else {
            curActId = termBean.getActivityId();
            curTermId = String.valueOf(termBean.getId());
            curTitle = termBean.getTitle();
            startAt = termBean.getStartAt();
        }
        promptText.setVisibility(View.GONE);
        actText.setText(TextUtils.isEmpty(curTitle) ? "选择活动" : curTitle);
        actText.setGravity(TextUtils.isEmpty(curTitle) ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        actText.setBackground(TextUtils.isEmpty(curTitle) ? getDrawable(R.drawable.shape_blue_act_bg) : null);
        actImage.setImageResource(TextUtils.isEmpty(curTitle) ? R.mipmap.act_icon : R.mipmap.edit_icon);
        actLayout.setBackground(TextUtils.isEmpty(curTitle) ? getDrawable(R.drawable.shape_blue_act_50) : getDrawable(R.drawable.shape_act_edit_50));
        actLayout.setElevation(TextUtils.isEmpty(curTitle) ? 0 : 6);
        actLayout.setClickable(!TextUtils.isEmpty(curTitle));
    }

    /**
     * Changes the alpha of the whole activity window, which dims it behind the popup.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    private void getActivityData() {
        // Requests the first 20 activities, without a total count: every reply replaces the list.
        marker = "";
        mPresenter.postActivities(state, marker, limit, countTotal);
    }


    @Override
    public void onGetActivities(ActivityListResp successResp) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Apart from stopping the spinner, a null result is ignored: the cursor is kept and no
        // popup opens.
        if (successResp.getResult() != null) {
            String resMarker = successResp.getResult().getMarker();
            marker = TextUtils.isEmpty(resMarker) ? "" : resMarker;
            mList = successResp.getResult().getList();
            // The popup opens only if it is not already showing. A refresh while it is open stops
            // the spinner and gives the adapter the new list.
            if (popupWindow == null || !popupWindow.isShowing()) {
                showPopupWindow();
            } else {
                activityAdapter.setNewData(mList);
            }
        }
    }

    @Override
    public void onGetActivityItems(ActivityTermsResp successResp) {
        // Puts the term list on the row at currentPosition and redraws the list.
        List<ActivityTermBean> list = successResp.getResult().getList();
        String resMarker = successResp.getResult().getMarker();
        tMarker = TextUtils.isEmpty(resMarker) ? "" : resMarker;
        activityAdapter.getData().get(currentPosition).setTermList(list);
        activityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetActivityDetails(ActivityDetailsBean successResp) {
        // A reply to an earlier tap is dropped, so its terms don't land under the row tapped last.
        if (!successResp.getResult().getActivity().id.equals(activityAdapter.getItem(currentPosition).getId())) {
            return;
        }
        // Reads the terms from inside the details reply, in the same shape onGetActivityItems
        // handles.
        ActivityTermsResp.ResultBean terms = successResp.getResult().getTerms();
        List<ActivityTermBean> list = terms.getList();
        String resMarker = terms.getMarker();
        tMarker = TextUtils.isEmpty(resMarker) ? "" : resMarker;
        activityAdapter.getData().get(currentPosition).setTermList(list);
        activityAdapter.notifyDataSetChanged();
        // Puts the activity and its seats into the PrintHolder singleton next to the term that
        // onItemJumpListener sets later.
        ActivityDetailsBean.Activity activity = successResp.getResult().getActivity();
        PrintHolder.getInstance().setActivity(activity);
        PrintHolder.getInstance().setSeats(activity.seats);
    }

    @Override
    public void onRefreshSession(SessionResp.ResultBean resultBean) {
        // Writes the refreshed session id into the stored login result.
        UserInforUtils.getCurrentLoginResult().getSession().setId(resultBean.getId());
    }

    @Override
    public void onUpdate(UpdateResp updateResp) {
        // Shows the upgrade dialog only when errcode is 0 and release notes are present; otherwise
        // it only logs.
        if(updateResp.getErrcode()==0&&!TextUtils.isEmpty(updateResp.getResult().releaseNotes)){
            LogUtil.e("wu","【onUpdate】result:"+updateResp.getResult());
            AppUpgradeUtil.getInstance(this).showUpgrade(updateResp.getResult());
        }else{
            LogUtil.e("wu","【onUpdate】暂无新版本");
        }
    }

    /**
     * Reacts only to the invalid-token code. It clears the stored user data, opens login and
     * finishes this screen so Back can't return to it.
     */
    @Override
    public void onChange(Object o, int actionCode, int requestCode) {
        // 2500：登录失效，重新登录
        if (requestCode == ConstObserver.LOGIN_INVIAD_TOKEN) {
            UserInforUtils.clearData();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
    private void jumConnectedScan(){
        Intent it = new Intent(this, ScanConActivity.class);
        it.putExtra(ScanConActivity.MAC_ADDRESS, macAddress);
        startActivity(it);
    }

    @OnClick({R.id.activity_rl, R.id.activity_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // The selected-activity layout, clickable once a term is chosen, changes it too.
            case R.id.activity_rl:
            case R.id.activity_tv:
                getActivityData();
                promptText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the label is updated, for example after coming
        // back from ScanConActivity.
        checkPrintStatus();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the login observer to match onCreate, dismisses a showing popup so its
        // window does not outlive the activity, closes all printer ports and stops the thread
        // pool.
        super.onDestroy();
        LoginObserverService.getInstance().unRegisterObserver(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
    }

    //连接状态

    int id = 0;

    /**
     * Queues a serial task that reads manager slot id. If the slot is connected, the task stores
     * its MAC and posts CONN_SUCCESS, which hides the label. Otherwise it posts CONN_PRINTER,
     * which shows "未连接", and clears the MAC. The message hands the result to the UI thread.
     */
    public void checkPrintStatus() {
        threadPool = ThreadPool.getInstantiation();
        threadPool.addSerialTask(new Runnable() {
            @Override
            public void run() {
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                    macAddress = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getMacAddress();
                    mHandler.obtainMessage(CONN_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(CONN_PRINTER).sendToTarget();
                    macAddress = "";
                }

            }
        });
    }

    /**
     * Created during field initialisation, so with no explicit Looper it binds to the main thread,
     * and view updates from the pool task run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the port of slot id only if it is still connected.
                case CONN_STATE_DISCONN:
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
                    }
                    break;
                case CONN_PRINTER:
                    bindStateText.setText("未连接");
                    bindStateText.setVisibility(View.VISIBLE);
                    break;
                case PRINTER_COMMAND_ERROR:
                    Utils.toast(CheckSceneActivity.this, getString(R.string.str_choice_printer_command));
                    break;

                case CONN_SUCCESS:
                    bindStateText.setVisibility(View.GONE);
                    break;

                // Toasts the String carried in msg.obj.
                case 16:
                    Utils.toast(CheckSceneActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };
}
