/*
 * Shows the settings list and handles its upgrade entry. SettingAdapter calls onUpgrade, which
 * shows a loading dialog and asks a new ActivitiesPresenter to check for an update. onUpdate then
 * either shows the upgrade dialog or a toast saying the app is current. The other ActivitiesView
 * callbacks are left empty, since this screen only uses the update check.
 */
package com.cz.meetprint;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.cz.meetprint.bean.net.ActivityDetailsBean;
import com.cz.meetprint.presenter.ActivitiesPresenter;
import com.cz.meetprint.presenter.ActivitiesView;
import com.cz.meetprint.resp.ActivityListResp;
import com.cz.meetprint.resp.ActivityTermsResp;
import com.cz.meetprint.resp.SessionResp;
import com.cz.meetprint.resp.UpdateResp;
import com.cz.meetprint.ui.adapter.SettingAdapter;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.AppUpgradeUtil;
import com.cz.meetprint.utils.LogUtil;

public class SettingActivity extends BaseActivity implements SettingAdapter.IOnItemClickListener, ActivitiesView {

    @BindView(R.id.rv)
    RecyclerView reView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_setting);
        setTitle(getString(R.string.setting_title));
    }

    @Override
    protected void setupViews() {
        initView();
    }

    private void initView() {
        reView.setLayoutManager(new LinearLayoutManager(this));
        SettingAdapter adapter = new SettingAdapter(this);
        adapter.setIOnItemClickListener(this);
        reView.setAdapter(adapter);
    }

    @Override
    public void onUpgrade() {
        showLoadingDialog("");
        // A new presenter is built on each tap, with this activity as its view.
        ActivitiesPresenter presenter = new ActivitiesPresenter(this);
        presenter.postCheckUpdate(this);
    }

    @Override
    public void onUpdate(UpdateResp updateResp) {
        // An upgrade is shown only when errcode is 0 and releaseNotes is non-empty; any other
        // reply, including an error code, ends in the already-latest toast.
        if (updateResp.getErrcode() == 0 && !TextUtils.isEmpty(updateResp.getResult().releaseNotes))
            AppUpgradeUtil.getInstance(this).showUpgrade(updateResp.getResult());
        else {
            LogUtil.e("wu", "【onUpdate】暂无新版本");
            showToast("当前已是最新版本!");
        }
    }

    @Override
    public void onGetActivities(ActivityListResp successResp) {

    }

    @Override
    public void onGetActivityItems(ActivityTermsResp successResp) {

    }

    @Override
    public void onGetActivityDetails(ActivityDetailsBean successResp) {

    }

    @Override
    public void onRefreshSession(SessionResp.ResultBean resultBean) {

    }
}
