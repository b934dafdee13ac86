/*
 * Fragment version of the base screen. onCreateView inflates the same activity_base frame and
 * finds the title bar and content container. It then lets the subclass fill the content through
 * setupViews, binds ButterKnife to the result, creates the presenter and calls initView. Loading
 * and failure states go through the child fragment manager into this fragment's own container.
 * onDestroyView dismisses the dialog and unbinds the views, while the presenter is released only
 * in onDestroy.
 */
package com.cz.meetprint.ui.base;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cz.meetprint.R;
import com.cz.meetprint.presenter.base.BasePresenter;
import com.cz.meetprint.presenter.base.BaseView;
import com.cz.meetprint.ui.fragment.FailureFragment;
import com.cz.meetprint.ui.fragment.LoadFragment;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.utils.CommonUtils;
import com.cz.meetprint.utils.ConvertDipPx;
import com.cz.meetprint.widget.AutoHeightLayout;
import com.cz.meetprint.widget.CTitleBar;
import com.cz.meetprint.widget.statusbar.StatusBarUtil;

/**
 * 基础Fragment
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements View.OnClickListener,BaseView {
    /**
     * Taken from the runtime class, so the lifecycle logs show the subclass name.
     */
    protected String TAG = getClass().getSimpleName();
    protected View mainView;
    protected static final int View_State_Loadding = 0x000000;
    protected static final int View_State_Normal = 0x000001;
    protected static final int View_State_Fail = 0x000002;
    protected static final int View_State_Empty = 0x000003;
    protected static final int View_State_GONE = 0x000004;

    protected AutoHeightLayout autoHeightView;
    protected CTitleBar mTitleBar;
    protected RelativeLayout contentView;
    protected PopupWindow mPopupWindow;
    protected int TitleLeftType=0;
    /*** 顶部View ***/
    protected View mTopView;   //可修改顶部布局view

    protected P mPresenter;        // MVP Presenter
    protected ProgressDialog mLoadingDialog;
    private Fragment loadFragment;
    private Fragment failureFragment;

    private Unbinder unbinder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Not attached here, because the fragment manager attaches the view that onCreateView
        // returns.
        mainView = inflater.inflate(R.layout.activity_base, container, false);
        initBaseViews();
        // setupViews runs before binding so that ButterKnife sees the subclass content. initView
        // runs after createPresenter so that it can use mPresenter.
        setupViews(inflater);
        unbinder=ButterKnife.bind(this,mainView);
        // Runs on every onCreateView, so a recreated view replaces the presenter without calling
        // onDestroy on the old one.
        mPresenter = createPresenter();
        initView();
        return mainView;
    }

    protected abstract void setupViews(LayoutInflater inflater);

    protected abstract void initView();


    protected void hideTitleBar(View view){
        mTitleBar.setVisibility(View.GONE);
        StatusBarUtil.setTransparentForImageView(getActivity(),view);
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        // Drops the bound view references; unbinder is assigned in onCreateView, which runs before
        // this.
        unbinder.unbind();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Released here rather than in onDestroyView, so the presenter is kept while the
            // fragment is alive without a view.
            mPresenter.onDestroy();
        }
        mPresenter = null;
        Log.d(TAG, "onDestroy");
    }

    private void initBaseViews() {
        autoHeightView = mainView.findViewById(R.id.auto_height_layout);
        mTitleBar = mainView.findViewById(R.id.c_titlebar);
        contentView=mainView.findViewById(R.id.re_basecontent);
    }

    protected void setStatesBar(int color){
        StatusBarUtil.setColor(getActivity(), color, 0);
    }

    protected P createPresenter() {
        return null;
    }


    protected void setTopView(int layoutId) {
        // Inflating removes the stub from the tree, so the top_view lookup finds it only before
        // the first call; afterwards mTopView comes from top_view_id.
        ViewStub topViewStub = mainView.findViewById(R.id.top_view);
        topViewStub.setLayoutResource(layoutId);
        topViewStub.inflate();
        mTopView=mainView.findViewById(R.id.top_view_id);
    }
    public void setContentView(LayoutInflater inflater, int layoutId){
        contentView.removeAllViews();
        inflater.inflate(layoutId, contentView, true);
        // Also makes main_view transparent, so the host's background shows around the content.
        mainView.findViewById(R.id.main_view).setBackgroundColor(CommonUtils.getColorById(R.color.transparent));
    }

    /**
     * Fills the container in both directions and, unlike the layout-id form, leaves the main_view
     * background unchanged.
     */
    public void setContentView(View view){
        contentView.removeAllViews();
        contentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitle(int stringid){
        setTitle(getString(stringid));
    }

    public void setTitle(String string) {
        if (string != null){
            mTitleBar.setTitle(string);
        }
    }

    public void setTitle(int stringid,int color){
        setTitle(getString(stringid), getResources().getColor(color));
    }

    public void setTitle(String string, int color) {
        setTitle(string);
        mTitleBar.setTitleTextColor(color);
    }

    public void setTitleLeftImgButtonVisible(int visibility) {
        mTitleBar.setTitleLeftButtonVisibility(visibility);
    }

    public void setTitleLeftButton(int resId, View.OnClickListener listener){
        mTitleBar.setTitleLeftButton(resId, listener);
    }

    protected void setNoTitle() {
        mTitleBar.setVisibility(View.GONE);
    }


    /**
     * Fail and Empty both show the no-argument failure fragment, and GONE matches no case, unlike
     * the activity version.
     */
    protected void setViewState(int state) {
        switch (state) {
            case View_State_Loadding:
                setStateLoad();
                break;
            case View_State_Fail:
            case View_State_Empty:
                setStateFailOrEmpty();
                break;
            case View_State_Normal:
                setStateNormal();
                break;
        }
    }

    protected void setStateLoad() {
        if (loadFragment == null) {
            loadFragment = new LoadFragment();
        }
        if(!loadFragment.isAdded()){
            setFragment(loadFragment);
        }
    }

    protected void setStateFailOrEmpty() {
        if (failureFragment == null) {
            failureFragment= new FailureFragment();
        }
        setFragment(failureFragment);
    }

    protected void setStateFailOrEmpty(int iconResId, int contentResId, int btnResId) {
        setStateFailOrEmpty(iconResId,getString(contentResId),btnResId);
    }

    protected void setStateFailOrEmpty(int iconResId, String content, int btnResId) {
        if (failureFragment == null) {
            failureFragment = new FailureFragment();
        }
        if(!failureFragment.isAdded()){
            Bundle bundle = new Bundle();
            bundle.putInt(FailureFragment.ARGUMENT_ICON_ID, iconResId);
            bundle.putString(FailureFragment.ARGUMENT_CONTENT, content);
            bundle.putInt(FailureFragment.ARGUMENT_BUTTON, btnResId);
            failureFragment.setArguments(bundle);
            setFragment(failureFragment);
        }
    }


    protected void setStateNormal() {
        if (loadFragment != null) {
            removeFragment(loadFragment);
        }
        if (failureFragment != null) {
            removeFragment(failureFragment);
        }
    }

    protected void setFragment(Fragment fragment){
        // Skips the transaction when the fragment is detached (getActivity null) or the host is
        // finishing.
        if(getActivity()!=null && !getActivity().isFinishing()){
            // The child fragment manager keeps the state fragments inside this fragment, not in
            // the host activity.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.re_basecontent, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    protected void removeFragment(Fragment fragment) {
        if(getActivity()!=null && !getActivity().isFinishing()){
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();

        }
    }

    protected void setViewEmpty(int iconResId, int textResId, int btnResId) {
        // Same as showEmptyView; both pass the ids through to the argument-setting failure
        // overload.
        setStateFailOrEmpty(iconResId, textResId, btnResId);
    }

    public Drawable getDrawable(int resid) {
        return getResources().getDrawable(resid);
    }

    public int dip2px(float dip) {
        // Converts with the application context, so it works even while the fragment is detached.
        return ConvertDipPx.dip2px(CommonUtils.getAppContext(), dip);
    }

    public boolean isEmpty(String str){
        return CommonUtils.isEmpty(str);
    }

    /**
     * Empty by default; subclasses that pass this as a click listener override it.
     */
    @Override
    public void onClick(View v) {

    }

    protected void showToast(String msg){
        CommonToast.showToast(msg);
    }

    @Override
    public void showNetWorkError() {
        CommonToast.showToast(getString(R.string.Hint_network_failed));
    }

    @Override
    public void showErrorMessage(String message) {
        CommonToast.showToast(message);
    }

    @Override
    public void showLoadingView() {
        setViewState(View_State_Loadding);
    }

    @Override
    public void hideLoadingView() {
        setViewState(View_State_Normal);
    }

    @Override
    public void showEmptyView(int iconResId, int contentResId, int btnResId) {
        this.setStateFailOrEmpty(iconResId, contentResId, btnResId);
    }

    @Override
    public void showLoadingDialog(String msg) {
        this.showLoading(msg);
    }

    @Override
    public void hideLoadingDialog() {
        this.dismissLoading();
    }

    protected void showLoading(String msg) {
        if (mLoadingDialog == null) {
            // Created from the host activity on first use, so it must first be called while the
            // fragment is attached.
            mLoadingDialog = new ProgressDialog(getActivity());
            mLoadingDialog.setIndeterminate(true);
        }
        if (TextUtils.isEmpty(msg)) {
            mLoadingDialog.setMessage(getString(R.string.loading));
        } else {
            mLoadingDialog.setMessage(msg);
        }
        mLoadingDialog.show();
    }
    protected void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}
