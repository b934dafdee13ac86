/*
 * Shows a three-item grid of sign-in modes: the first two open a bottom popup that lists
 * activities, and the third opens ScanConActivity directly. The popup's rows come from
 * getActivityData through the presenter, and onGetActivities fills them page by page using the
 * marker it returns. Tapping a row toggles its selection and asks mPresenter.postActivity for that
 * activity. onGetActivityItems and onGetActivityDetails attach term lists to the row at
 * currentPosition. A term tap then opens PrintActivity, unless the grid tap set isFaceRec. The
 * activity registers with LoginObserverService in onCreate and unregisters in onDestroy; an
 * invalid-token notice sends the user to LoginActivity.
 */
package com.cz.meetprint;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.cz.meetprint.bean.net.ActivityBean;
import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.bean.net.ActivityTermBean;
import com.cz.meetprint.bean.ui.CommonItemBean;
import com.cz.meetprint.constans.PrintHolder;
import com.cz.meetprint.observe.base_observe.ConstObserver;
import com.cz.meetprint.observe.base_observe.IObserver;
import com.cz.meetprint.observe.login_observe.LoginObserverService;
import com.cz.meetprint.presenter.ActivitiesPresenter;
import com.cz.meetprint.presenter.ActivitiesView;
import com.cz.meetprint.resp.ActivityListResp;
import com.cz.meetprint.resp.ActivityTermsResp;
import com.cz.meetprint.resp.SessionResp;
import com.cz.meetprint.resp.UpdateResp;
import com.cz.meetprint.ui.adapter.ActivityListAdapter;
import com.cz.meetprint.ui.adapter.SignAdapter;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.utils.UserInforUtils;
import com.cz.meetprint.zxing.capture.MyCaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectCheckTypeActivity extends BaseActivity<ActivitiesPresenter> implements IObserver, ActivitiesView {

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.scan_login_rl)
    RelativeLayout scanLoginRl;
    private PopupWindow popupWindow;
    private boolean isConnected;
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    private int mTotalCopies = 0;
    private SignAdapter signAdapter;
    /**
     * Request code that onActivityResult matches; a RESULT_OK reply under it opens
     * ScanConActivity, and any other result shows a toast.
     */
    public static final int REQUEST_ENABLE_BT = 2;
    private ActivityListAdapter activityAdapter;

    /**
     * Set by the grid tap (position 0 gives false, position 1 gives true) and read later when a
     * term in the popup is tapped.
     */
    private boolean isFaceRec;

    private int height;

    /**
     * Query arguments that getActivityData passes to postActivities as they stand; only marker
     * ever changes, set from each reply and cleared by pull-to-refresh.
     */
    private int state = 2;
    private String marker = "";
    private int limit = 20;
    private boolean countTotal = false;
    /**
     * Index of the activity row tapped last. onGetActivityDetails stores the term list into this
     * row, and drops a reply for another row's activity.
     */
    private int currentPosition = 0;
    /**
     * Found in initPop, so it is null until the popup is first built; onGetActivities calls it and
     * so expects the popup to exist.
     */
    private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login);
        // Registration lets onChange receive login notices; onDestroy removes it.
        LoginObserverService.getInstance().registerObserver(this);
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.choose_login_type);
        initRvView();
        setTitleRightButton(R.mipmap.user_setting_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectCheckTypeActivity.this, SettingActivity.class));
            }
        });
        // Screen height in pixels goes into height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
    }

    @Override
    protected ActivitiesPresenter createPresenter() {
        return new ActivitiesPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onGetActivities(ActivityListResp successResp) {
        // A reply with no result is ignored, leaving the rows and the refresh spinner as they
        // were.
        if (successResp.getResult() != null) {
            String resMarker = successResp.getResult().getMarker();
            // An empty or null marker is stored as "", so marker never becomes null.
            if (TextUtils.isEmpty(resMarker))
                resMarker = "";
            marker = resMarker;
            // setNewData replaces the rows instead of appending, so every reply, including one
            // made with a non-empty marker, replaces the whole list.
            activityAdapter.setNewData(successResp.getResult().getList());
            // Stops the pull-to-refresh spinner once rows arrive.
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onGetActivityItems(ActivityTermsResp successResp) {
        // Unlike onGetActivityDetails, there is no id check: the terms always go to the row at
        // currentPosition.
        List<ActivityTermBean> list = successResp.getResult().getList();
        activityAdapter.getData().get(currentPosition).setTermList(list);
        activityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetActivityDetails(ActivityDetailsBean successResp) {
        // A reply to an earlier tap is dropped, so its terms don't land under the row tapped last.
        if (!successResp.getResult().getActivity().id.equals(activityAdapter.getItem(currentPosition).getId())) {
            return;
        }
        // The terms attach to the tapped row, and the activity and its seats go to PrintHolder for
        // the PrintActivity a term opens.
        activityAdapter.getData().get(currentPosition).setTermList(successResp.getResult().getTerms().getList());
        activityAdapter.notifyDataSetChanged();
        ActivityDetailsBean.Activity activity = successResp.getResult().getActivity();
        PrintHolder.getInstance().setActivity(activity);
        PrintHolder.getInstance().setSeats(activity.seats);
    }

    @Override
    public void onRefreshSession(SessionResp.ResultBean resultBean) {

    }

    @Override
    public void onUpdate(UpdateResp updateResp) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only REQUEST_ENABLE_BT is handled; other request codes fall through with nothing done.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    jumpToScan();
                } else {
                    Toast.makeText(this, R.string.please_open_blooth, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void jumpToScan() {
        Intent intent = new Intent(this, ScanConActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the QR capture screen; the View parameter gives it the signature of a click handler.
     */
    public void scanClickListener(View view) {
        startActivity(new Intent(this, MyCaptureActivity.class));
    }

    private void initRvView() {
        // Three columns fit the three items getLocalData builds, so all modes sit on one row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        signAdapter = new SignAdapter();
        rv.setAdapter(signAdapter);
        signAdapter.setNewData(getLocalData());
        signAdapter.setIOnItemClick(new SignAdapter.IOnItemClick() {
            @Override
            public void onClickListener(int position) {
                // Positions follow the order of getIconList: 0 and 1 share the popup and differ
                // only in isFaceRec, and 2 opens the scan screen.
                switch (position) {
                    case 0:
                        isFaceRec = false;
                        showPopupWindow();
                        break;
                    case 1:
                        isFaceRec = true;
                        showPopupWindow();
                        break;
                    case 2:
                        bindPrintFlow(position);
                        break;
                }
            }
        });
    }


    private void showPopupWindow() {
        // The popup and its views are built on the first call and reused after, so the list and
        // its selection state survive a dismiss.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_pop_select_activity, null);
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            initPop(view);
            popupWindow.setAnimationStyle(R.style.pw_animation);
            popupWindow.setFocusable(true);// 加入这句才获取焦点
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());//不设置的话无法捕捉到back事件
            popupWindow.setOutsideTouchable(true);//触摸外部区域以消失
            // Restores full window brightness however the popup closes, whether by an outside
            // touch, the back key or the cancel text.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }
        // Dims the activity window to half opacity while the popup is shown.
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(rv, Gravity.BOTTOM, 0, 0);
        // Fetches only when the list is empty, so reopening keeps earlier rows; pull-to-refresh is
        // how the user asks for fresh rows.
        if (activityAdapter.getData() == null || activityAdapter.getData().size() == 0)
            getActivityData();
    }

    private void initPop(View view) {
        view.findViewById(R.id.cancle_select_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setBackgroundAlpha(1.0f);
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.swip_refresh);
        //下拉
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing marker makes the refresh request carry an empty marker rather than the
                // one from the last reply.
                marker = "";
                getActivityData();
            }
        });
        RecyclerView actvityRv = view.findViewById(R.id.activity_rv);
        actvityRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once and kept, so onGetActivities and the click handlers share it
        // after the popup is built.
        if (activityAdapter == null)
            activityAdapter = new ActivityListAdapter();
        actvityRv.setAdapter(activityAdapter);
        activityAdapter.setIOnItemClick(new ActivityListAdapter.IOnItemClick() {
            @Override
            public void onClickListener(int position) {

                //1. 标志当前点击的下标，用来刷新信息
                currentPosition = position;

                //2. 设置select状态
                for (int i = 0; i < activityAdapter.getData().size(); i++) {
                    if (i == position) {
                        activityAdapter.getData().get(i).setSelect(!activityAdapter.getData().get(i).isSelect());
                    } else {
                        activityAdapter.getData().get(i).setSelect(false);
                    }
                }
                activityAdapter.notifyDataSetChanged();

                //3. 根据选中状态获取活动详情和term列表
                if (activityAdapter.getData().get(position).isSelect()) {
                    String activityId = activityAdapter.getItem(position).getId();
                    mPresenter.postActivity(activityId);
                }
            }

            @Override
            public void onItemJumpListener(ActivityTermBean termBean) {
                // The term is stored in PrintHolder. The face-recognition path only shows a
                // notice. The other path opens PrintActivity with the term's activity id, title
                // and term id.
                PrintHolder.getInstance().setTerm(termBean);
                if (isFaceRec) {
                    CommonToast.showToast(getString(R.string.please_wait_next_version));
                } else {
                    Intent it = new Intent(SelectCheckTypeActivity.this, PrintActivity.class);
                    it.putExtra(PrintActivity.ACTIVITYID, termBean.getActivityId());
                    it.putExtra(PrintActivity.ACTIVITYTITLE, termBean.getTitle());
                    it.putExtra(PrintActivity.TERMID, termBean.getId());
                    startActivity(it);
                }
            }

            @Override
            public void onNoSelected() {

            }
        });
    }

    private void getActivityData() {
        mPresenter.postActivities(state, marker, limit, countTotal);
    }

    //设置窗口背景透明度
    private void setBackgroundAlpha(float alpha) {
        // The alpha applies to the whole activity window, which is how the area behind the popup
        // is dimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * The position is not used; every call opens ScanConActivity.
     */
    private void bindPrintFlow(int position) {
        jumpToScan();
    }

    /**
     * The loop runs once per icon (three), so R.array.login_type needs at least three entries in
     * the same order, or titles[i] throws.
     */
    private List<CommonItemBean> getLocalData() {
        List<CommonItemBean> list = new ArrayList<>();
        List<Integer> iconList = getIconList();
        String[] titles = getResources().getStringArray(R.array.login_type);
        for (int i = 0; i < iconList.size(); i++) {
            CommonItemBean itemBean = new CommonItemBean();
            itemBean.setIcon(iconList.get(i));
            itemBean.setTitle(titles[i]);
            itemBean.setJumpClass(null);
            list.add(itemBean);
        }
        return list;
    }

    /**
     * This order fixes which grid position the click switch in initRvView maps to each mode.
     */
    private List<Integer> getIconList() {
        List<Integer> iconList = new ArrayList<>();
        iconList.add(R.mipmap.phone_num_sign);
        iconList.add(R.mipmap.scan_face_icon);
        iconList.add(R.mipmap.pinter_contact_icon);
        return iconList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so no login notice reaches a destroyed activity; dismissing the popup
        // keeps its window from outliving the activity.
        LoginObserverService.getInstance().unRegisterObserver(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (activityAdapter != null) {
            activityAdapter.getData().clear();
        }
    }

    @Override
    public void onChange(Object o, int actionCode, int requestCode) {
        // Only LOGIN_INVIAD_TOKEN is acted on: stored user data is cleared, LoginActivity opens,
        // and this screen finishes so back cannot return to it.
        if (requestCode == ConstObserver.LOGIN_INVIAD_TOKEN) {
            UserInforUtils.clearData();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }


}
