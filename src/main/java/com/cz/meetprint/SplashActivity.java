/*
 * Shows a full-screen splash with the app version and, after a three-second delay, moves on to the
 * next screen. If a saved login result exists, goHome opens CheckSceneActivity; otherwise it opens
 * LoginActivity. It then finishes the splash. requirePermission asks for phone-state and camera
 * permissions; when they are granted, it starts the same delayed hop.
 */
package com.cz.meetprint;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.CommonUtils;
import com.cz.meetprint.utils.UserInforUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.version_tv)
    TextView versionTv;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //全屏显示  隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void setupViews() {
        // Hides the base activity's title bar so the splash fills the screen.
        setNoTitle();
        // The version name gets a "V" prefix, so "1.2" shows as "V1.2".
        versionTv.setText(String.format("V%s", CommonUtils.getAppVersionName(this)));
        doNext();
    }

    private synchronized void goHome() {
        // The saved login result decides the next screen: present opens CheckSceneActivity, null
        // opens LoginActivity.
        if (UserInforUtils.getCurrentLoginResult() != null) {
            startActivity(CheckSceneActivity.getLaunchIntent(this));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private void requirePermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)//请求电话状态和相机权限
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        doNext();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // On denial only a toast is shown, and doNext is not called, so the splash
                        // stays on screen.
                        showToast(getString(R.string.please_granted_permission));
                    }
                })
                .start();
    }

    private void doNext() {
        // The 3000 ms delay keeps the splash visible for three seconds. The Handler is created on
        // the main thread, so goHome runs there; onDestroy cancels it when the user leaves first.
        handler.postDelayed(this::goHome, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including the delayed goHome.
        handler.removeCallbacksAndMessages(null);
    }
}
