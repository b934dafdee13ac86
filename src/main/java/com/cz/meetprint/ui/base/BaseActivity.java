/*
 * Base activity for MVP screens. onCreate sets a shared frame layout (a title bar plus a content
 * container) and registers the activity with ActivityContainers. It then creates the presenter
 * through createPresenter and listens for a local close broadcast; onDestroy undoes each of these.
 * Subclasses pass their layout to setContentView, which inflates it into the container, binds
 * ButterKnife, colours the status bar and then calls setupViews. Loading, failure and empty states
 * put LoadFragment or FailureFragment into that same container, and the BaseView callbacks route
 * to these state methods, to toasts or to one shared ProgressDialog.
 */
package com.cz.meetprint.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.cz.meetprint.R;
import com.cz.meetprint.app.ActivityContainers;
import com.cz.meetprint.app.App;
import com.cz.meetprint.constans.Constants;
import com.cz.meetprint.presenter.base.BasePresenter;
import com.cz.meetprint.presenter.base.BaseView;
import com.cz.meetprint.ui.fragment.FailureFragment;
import com.cz.meetprint.ui.fragment.LoadFragment;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.utils.UserInforUtils;
import com.cz.meetprint.widget.AutoHeightLayout;
import com.cz.meetprint.widget.CTitleBar;
import com.cz.meetprint.widget.InputMethodRelativeLayout;
import com.cz.meetprint.widget.statusbar.StatusBarUtil;

/**
 * 基础Activity
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements InputMethodRelativeLayout.OnSizeChangedListener,BaseView{

    /**
     * Keys read by setViewState: Loadding shows LoadFragment, Fail and Empty show FailureFragment,
     * and Normal and GONE both remove the state fragments.
     */
    protected static final int View_State_Loadding = 0x000000;
    protected static final int View_State_Normal = 0x000001;
    protected static final int View_State_Fail = 0x000002;
    protected static final int View_State_Empty = 0x000003;
    protected static final int View_State_GONE = 0x000004;

    // 判断是否需要拍照上传图片等
    protected boolean isNeedPhotoController = false;
    protected AutoHeightLayout autoHeightView;
    protected CTitleBar mTitleBar;

    /**
     * Container that setContentView fills with the subclass layout; onSizeChange moves it by
     * changing its top padding.
     */
    public InputMethodRelativeLayout contentView;
    /*** 顶部View ***/
    protected View mTopView;
    /*** 底部View **/
    protected View mBottomView;

    /**
     * Set in onCreate from createPresenter, so it stays null unless a subclass overrides that
     * method; onDestroy calls its onDestroy and clears it.
     */
    protected P mPresenter;        // MVP Presenter
    /**
     * Created on the first showLoading call and reused after that; onDestroy dismisses it.
     */
    protected ProgressDialog mLoadingDialog;
    /**
     * Each state fragment is created once and kept, so setStateNormal can remove the same instance
     * that was put in.
     */
    private Fragment loadFragment;
    private Fragment failureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the crop flag and the two image paths back from the bundle when the activity is
        // recreated.
        if (savedInstanceState != null) {
            isCrop = savedInstanceState.getBoolean("isCrop");
            tempImagefilePath = savedInstanceState.getString(Constants.EXTRA_TEMP_IMAGE_PATH);
            cropImagefilePath= savedInstanceState.getString(Constants.EXTRA_CROP_IMAGE_PATH);
        }
        // Calls super directly because this class overrides setContentView to inflate into
        // contentView, and contentView does not exist until this base layout is in place.
        super.setContentView(R.layout.activity_base);
        ActivityContainers.getInstance().addActivity(this);
        // Title bar and container are looked up here, so they are ready by the time a subclass
        // calls setContentView after super.onCreate returns.
        initBaseViews();
        mPresenter = createPresenter();
        // The receiver finishes this activity when BROADCAST_MSG_CLOSE_ACTIVITY is sent through
        // LocalBroadcastManager; onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    private void initBaseViews() {
        autoHeightView = findViewById(R.id.auto_height_layout);
        mTitleBar = findViewById(R.id.c_titlebar);
        contentView = findViewById(R.id.re_basecontent);
        // Keyboard show and hide changes reach this activity through onSizeChange.
        contentView.setOnSizeChangedListener(this);
        // A left-icon tap runs mRecordRelease and then finish; any other button type matches no
        // case and does nothing.
        mTitleBar.setOnClickListener(new CTitleBar.OnTitleButtonClickListener() {

            @Override
            public void onTitleButtonClicked(int buttonType) {
                switch (buttonType) {
                    case CTitleBar.BUTTON_LEFT_ICON:
                        mRecordRelease();
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 标题栏返回前调用，子类按需重写
     */
    protected void mRecordRelease() {


    }

    /**
     * Runs at the end of every setContentView call, after ButterKnife binding, so bound fields can
     * be used inside it.
     */
    protected abstract void setupViews();


    @Override
    public void setContentView(int layoutResID) {
        // Removing the old children first means a second call swaps the layout instead of stacking
        // it.
        contentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentView, true);
        ButterKnife.bind(this);
        // The default colour is set before setupViews, so a call to setStatusBar(int) or
        // hideTitleBar inside setupViews takes effect over it.
        setStatusBar();
        setupViews();
    }

    protected void hideTitleBar(){
        mTitleBar.setVisibility(View.GONE);
        StatusBarUtil.setTransparentForImageView(this);
    }

    /**
     * Returns null by default; onDestroy null-checks the presenter before using it.
     */
    protected P createPresenter() {
        return null;
    }

    /**
     * Public and taking a View, so a layout can name it in an android:onClick attribute to close
     * the screen.
     */
    public void cancel(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog before the window goes away. Then it unregisters the receiver,
        // releases the presenter and drops this activity from ActivityContainers.
        dismissLoading();
        unregisterBroadcastReceiver();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
        ActivityContainers.getInstance().removeActivity(this);
    }

    //提示
    protected void showToast(String msg){
        CommonToast.showToast(msg);
    }

    protected void setStatusBar(){
        // Uses the widget_tab_bar_bg colour; setContentView applies it to every screen unless a
        // subclass overrides it.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.widget_tab_bar_bg), 0);
    }

    protected void setStatusBar(int color){
        StatusBarUtil.setColor(this, color, 0);
    }

    /**
     * Restored from the saved bundle in onCreate.
     */
    private String tempImagefilePath = "";
    private String cropImagefilePath = "";
    private boolean isCrop = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setTitle(int stringid){
        setTitle(getString(stringid));
    }

    public void setTitle(int stringid,int color){
        setTitle(getString(stringid), getResources().getColor(color));
    }

    /**
     * The colour is applied even when string is null and the text is left unchanged.
     */
    public void setTitle(String string, int color) {
        setTitle(string);
        mTitleBar.setTitleTextColor(color);
    }

    /**
     * Every setTitle overload ends here; a null string leaves the current title text in place.
     */
    public void setTitle(String string) {
        if (string != null){
            mTitleBar.setTitle(string);
        }
    }

    public void setTitleRightText(String string, int color, View.OnClickListener listener){
        mTitleBar.setTitleRightText(string, color, listener);
    }

    public void setTitleRightText(String string){
        mTitleBar.setTitleRightText(string);
    }

    public void setTitleLeftImgButtonVisible(int visibility) {
        mTitleBar.setTitleLeftButtonVisibility(visibility);
    }

    public void setTitleLeftButton(int resId, View.OnClickListener listener){
        mTitleBar.setTitleLeftButton(resId, listener);
    }

    public void setTitleLeftButton(View.OnClickListener listener) {
        mTitleBar.setTitleLeftButton(listener);
    }

    public void setTitleRightButton(int resId, View.OnClickListener listener){
        mTitleBar.setTitleRightButton(resId, listener);
    }

    public void setTitleTabContent(String leftText, String rightText, CTitleBar.OnTitleTabClickListener onTitleTabClickListener){
        mTitleBar.setTitleTabContent(leftText, rightText, onTitleTabClickListener);
    }


    public void setTitleBarDividerVisibility(int visibility){
        mTitleBar.setTitleBarDividerVisibility(visibility);
    }

    public void setTitleBackgroundColor(int color){
        // Colours the main_view element of the base layout.
        findViewById(R.id.main_view).setBackgroundColor(color);
    }

    public void setNoTitle(){
        mTitleBar.setVisibility(View.GONE);
    }

    public void setHasTitle(){
        mTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSizeChange(boolean showKeyboard, int oldHeight, int newHeight) {
        // When showKeyboard is set, contentView is shifted up by the part of the screen hidden below
        // the visible frame. For example, heightPixels 1920 and r.bottom 1100 give a top padding of
        // -820.
        if (showKeyboard) {
            int deviceHeight = App.getDisplayMetrics(this).heightPixels;
            Rect r = new Rect();
            View rootview = this.getWindow().getDecorView(); // this = activity
            rootview.getWindowVisibleDisplayFrame(r);
            contentView.setPadding(0, -(deviceHeight - r.bottom), 0, 0);
        } else {
            // Zero padding puts the content back in place once the keyboard is hidden.
            contentView.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * A code that matches no case leaves the current state unchanged.
     */
    protected void setViewState(int state) {
        switch (state) {
            case View_State_Loadding:
                setStateLoad();
                break;
            case View_State_Fail:
                // Fail uses a fixed empty icon, the network-failure text and 0 as the button
                // argument, going through the argument-setting overload.
                setStateFailOrEmpty(R.mipmap.default_list_empty_icon, R.string.Hint_network_failed, 0);
                break;
            case View_State_Empty:
                setStateFailOrEmpty();
                break;
            case View_State_Normal:
            case View_State_GONE:
                setStateNormal();
                break;
        }
    }

    protected void setStateLoad() {
        if (loadFragment == null) {
            loadFragment = new LoadFragment();
        }
        // The isAdded check stops a second replace while loading is already on screen.
        if(!loadFragment.isAdded()){
            setFragment(loadFragment);
        }
    }

    /**
     * Unlike the three-argument form, this has no isAdded check and sets no arguments, so
     * FailureFragment keeps whatever arguments an earlier call gave it.
     */
    protected void setStateFailOrEmpty() {
        if (failureFragment == null) {
            failureFragment = new FailureFragment();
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
        // Arguments are set only while the fragment is not added; a repeat call while it is shown
        // keeps the old icon and text.
        if(!failureFragment.isAdded()){
            Bundle bundle = new Bundle();
            bundle.putInt(FailureFragment.ARGUMENT_ICON_ID, iconResId);
            bundle.putString(FailureFragment.ARGUMENT_CONTENT, content);
            bundle.putInt(FailureFragment.ARGUMENT_BUTTON, btnResId);
            failureFragment.setArguments(bundle);
            setFragment(failureFragment);
        }
    }


    /**
     * Both state fragments are removed, so hideLoadingView also clears a failure or empty view.
     */
    protected void setStateNormal() {
        if (loadFragment != null) {
            removeFragment(loadFragment);
        }
        if (failureFragment != null) {
            removeFragment(failureFragment);
        }
    }

    /**
     * Replaces the fragment in re_basecontent. commitAllowingStateLoss lets this run after
     * onSaveInstanceState without an IllegalStateException, but the change can be lost if the
     * activity is restored. Nothing happens while finishing.
     */
    protected void setFragment(Fragment fragment){
        if(!isFinishing()){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.re_basecontent, fragment);
            transaction.commitAllowingStateLoss();

        }
    }

    /**
     * Adds the fragment to the given container the first time and only shows it later, leaving
     * other fragments in place, unlike setFragment.
     */
    protected void addFragment(int layoutId,Fragment fragment){
        if(!isFinishing()){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
            if(!fragment.isAdded()){
                fragmentTransaction.add(layoutId,fragment);
            }else{
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    protected void removeFragment(Fragment fragment) {
        if (!isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    protected void hideSoftInput() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                getWindow().getDecorView().getWindowToken(), 0);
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
        // Shows the loading fragment inside the content area, unlike showLoadingDialog, which
        // opens a modal dialog.
        setViewState(View_State_Loadding);
    }

    @Override
    public void hideLoadingView() {
        setViewState(View_State_Normal);
    }

    @Override
    public void showEmptyView(int iconResId, int contentResId, int btnResId) {
        // Goes through the argument-setting overload, so the icon, text and button ids reach
        // FailureFragment.
        setStateFailOrEmpty(iconResId, contentResId, btnResId);
    }

    @Override
    public void showLoadingDialog(String msg) {
        this.showLoading(msg);
    }

    @Override
    public void hideLoadingDialog() {
        this.dismissLoading();
    }

    /**
     * A null or empty msg falls back to the R.string.loading text; later calls reuse the same
     * dialog and only change its message.
     */
    protected void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setIndeterminate(true);
        }
        if (TextUtils.isEmpty(msg)) {
            mLoadingDialog.setMessage(getString(R.string.loading));
        } else {
            mLoadingDialog.setMessage(msg);
        }
        mLoadingDialog.show();
    }
    /**
     * Does nothing if showLoading has never run, so onDestroy can call it unconditionally.
     */
    protected void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    /**关闭页面广播*/
    public static final String BROADCAST_MSG_CLOSE_ACTIVITY = "com.cyjx.education.exit";

    /**
     * Kept in a field so that unregisterBroadcastReceiver removes the same instance that was
     * registered.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private void registerBoradcastReceiver(){
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each BaseActivity registers its own receiver, so one broadcast finishes every
                // live screen built on this class.
                BaseActivity.this.finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_MSG_CLOSE_ACTIVITY);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,filter);
    }

    private void unregisterBroadcastReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Clears the stored user data first, then finishes every activity that ActivityContainers
     * tracks.
     */
    protected void onExit(){
        UserInforUtils.clearData();
        ActivityContainers.getInstance().finishAllActivity();
    }
}
