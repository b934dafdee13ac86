/*
 * Login screen that offers two modes, a WeChat authorization request or an account and password
 * form, switched by two radio buttons that share one styling routine and the isWxLogin flag. The
 * login button reads that flag and either sends a WeChat auth request through the SDK or validates
 * the form and hands it to LoginPresenter. A password login ends in onSuccess, which stores the
 * session and opens the scene screen. A WeChat result arrives through the LoginObserverService
 * callback onChange, registered in onCreate and removed in onDestroy. If a login result is already
 * stored, setupViews skips the screen entirely.
 */
package com.cz.meetprint;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.cz.meetprint.bean.net.AdminBean;
import com.cz.meetprint.bean.net.SessionBean;
import com.cz.meetprint.bean.ui.ClientBean;
import com.cz.meetprint.bean.ui.WX;
import com.cz.meetprint.constans.Constants;
import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.observe.base_observe.ConstObserver;
import com.cz.meetprint.observe.base_observe.IObserver;
import com.cz.meetprint.observe.login_observe.LoginObserverService;
import com.cz.meetprint.preference_config.PreferenceUtil;
import com.cz.meetprint.presenter.LoginPresenter;
import com.cz.meetprint.presenter.LoginView;
import com.cz.meetprint.resp.LoginResp;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.CommonToast;
import com.cz.meetprint.utils.UserInforUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.TimeZone;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, IObserver {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @BindView(R.id.wx_bk_iv)
    ImageView wxBkIv;
    @BindView(R.id.wx_rb)
    RadioButton wxRb;
    @BindView(R.id.account_rb)
    RadioButton accountRb;
    @BindView(R.id.account_ll)
    LinearLayout accountll;
    @BindView(R.id.account_et)
    EditText userNameEt;
    @BindView(R.id.password_et)
    EditText passwardEt;

    /**
     * Window in milliseconds in which a second back press exits the app.
     */
    private int              EXIT_WAITING_TIME = 2000;
    /**
     * Starts at 0, so the first back press is always far outside the window and only shows the
     * toast.
     */
    private long             backkeyPressedTime;
    /**
     * Created on the first WeChat login attempt and reused on later attempts.
     */
    private IWXAPI mIwxapi;
    /**
     * False selects the account form; only isCheckedWxView changes it.
     */
    private boolean isWxLogin =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hideTitleBar();
        initEvent();
        // Paired with the unregister call in onDestroy.
        LoginObserverService.getInstance().registerObserver(this);
    }

    private void initEvent(){
        // Each listener fires on both check and uncheck, and both map to the same mode, so either
        // radio button leaves the flag and the styling consistent.
        wxRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckedWxView(isChecked);
            }
        });
        accountRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckedWxView(!isChecked);
            }
        });
    }

    /**
     * Applies one mode to every view at once. For example, checking the account button calls this
     * with false, which hides the WeChat image, shows the account layout and swaps the blue and
     * gray backgrounds.
     */
    private void isCheckedWxView(boolean isWxView){
        isWxLogin = isWxView;
        wxRb.setBackgroundResource(isWxView ?R.drawable.shape_blue_left_top_ov_line:R.drawable.shape_gray_left_top_ov_line);
        wxRb.setTextColor(isWxView ?getResources().getColor(R.color.white) : getResources().getColor(R.color.common_text_content));
        wxBkIv.setVisibility(isWxView ?View.VISIBLE:View.GONE);
        accountll.setVisibility(isWxView ?View.GONE:View.VISIBLE);
        accountRb.setTextColor(isWxView ?getResources().getColor(R.color.common_text_content):getResources().getColor(R.color.white));
        accountRb.setBackgroundResource(isWxView?R.drawable.shape_gray_left_top_ov_line:R.drawable.shape_blue_left_top_ov_line);
    }

    private void setDefaultLoginInfo(String userName, String password) {
        userNameEt.setText("demo000000");
        passwardEt.setText("demo000000");
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void setupViews() {
        // A stored login result means the user is already signed in, so the screen opens the scene
        // screen and closes itself.
        if (UserInforUtils.getCurrentLoginResult() != null) {
            jumpSignActivity();
            finish();
        }
    }

    @Override
    public void onSuccess(LoginResp loginResp) {
        // Assumes the response carries a result with a session; a missing one would throw before
        // navigation.
        saveTrainerData(loginResp);
        startActivity(CheckSceneActivity.getLaunchIntent(this));
        // Finishing keeps Back from returning to the login screen.
        finish();
    }

    private void saveTrainerData(LoginResp loginResp) {
        PreferenceUtil.commitString(Constants.SESSIONID, loginResp.getResult().getSession().getId());
        UserInforUtils.storeChangedUserInformation(loginResp.getResult());
    }


    public void onLoginBtn(View v){
        if (isWxLogin) {
            wxLoginFlow();
        } else {
            loginFlow();
        }
    }


    private void wxLoginFlow() {
        if(mIwxapi == null){
            mIwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        }
        // Without the WeChat app no request is sent and no loading dialog appears.
        if(!mIwxapi.isWXAppInstalled()){
            showToast(getString(R.string.not_install_wx));
        }else {
            mIwxapi.registerApp(WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The SDK returns this state value with the authorization response.
            req.state = "surpass_limit_study_sign_in";
            mIwxapi.sendReq(req);
            // This loading dialog stays up until onChange dismisses it.
            showLoading("登录中");
        }
    }

    private void loginFlow() {
        String pwd = passwardEt.getText().toString();
        String userName = userNameEt.getText().toString();
        getLocalClient();
        // The username is checked before the password, so a form with both fields empty only
        // prompts for the username.
        if(TextUtils.isEmpty(userName)){
            CommonToast.showToast(getString(R.string.input_phone_num));
        }else if(TextUtils.isEmpty(pwd)){
            CommonToast.showToast(getString(R.string.input_password));
        }else{
            mPresenter.postLogin(userNameEt.getText().toString(), pwd);
        }
    }

    /**
     * Serializes device details into JSON with Gson. If the package lookup fails, the version is
     * left empty rather than null.
     */
    private String getLocalClient() {
        ClientBean clientBean = new ClientBean();
        clientBean.setPlatform("android");
        clientBean.setLocale(Locale.getDefault().toString());
        clientBean.setName(android.os.Build.MODEL);
        clientBean.setOsVersion(android.os.Build.VERSION.RELEASE);
        PackageManager pm  = this.getPackageManager();
        PackageInfo        pi  = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        clientBean.setVersion(pi == null ? "" : pi.versionName);
        clientBean.setTimezone(getCurrentTimeZone());
        return new Gson().toJson(clientBean);
    }

    public static int getCurrentTimeZone() {
        // Raw offset in milliseconds, ignoring daylight saving; UTC+8 gives 28800000.
        return TimeZone.getDefault().getRawOffset();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores that time, so a press at 11500 ms (difference 1500)
        // exits, while one at 12500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - backkeyPressedTime) < EXIT_WAITING_TIME) {
            onExit();
        } else {
            backkeyPressedTime = System.currentTimeMillis();
            CommonToast.showToast(R.string.click_again_exit_app);
        }
    }

    // 2200: WeChat authorization succeeded, 2300: WeChat login failed
    @Override
    public void onChange(Object o, int actionCode, int requestCode) {
        // Dismissed for every request code, including ones matched by neither branch.
        dismissLoading();
        if(requestCode == ConstObserver.LOGIN_SUCCESS){
            WX wx = new WX(WX_APP_ID,(String)o);
            new Gson().toJson(wx);
            // Stores a result built from empty session and admin beans, not from server data.
            LoginResp.ResultBean resultBean = new LoginResp.ResultBean();
            resultBean.setSession(new SessionBean());
            resultBean.setAdmin(new AdminBean());
            UserInforUtils.storeChangedUserInformation(resultBean);
            if(mPresenter == null) mPresenter = createPresenter();
            // Unlike onSuccess, this path leaves the login activity open under the scene screen.
            jumpSignActivity();
        }else if(requestCode == ConstObserver.LOGIN_FAILED){
            CommonToast.showToast("微信登录失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginObserverService.getInstance().unRegisterObserver(this);
    }

    private void jumpSignActivity(){
        // Does not finish this activity; setupViews finishes it itself after calling this.
        startActivity(CheckSceneActivity.getLaunchIntent(this));
    }
}
