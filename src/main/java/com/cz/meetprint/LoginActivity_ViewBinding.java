package com.cz.meetprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.wxBkIv = Utils.findRequiredViewAsType(source, R.id.wx_bk_iv, "field 'wxBkIv'", ImageView.class);
    target.wxRb = Utils.findRequiredViewAsType(source, R.id.wx_rb, "field 'wxRb'", RadioButton.class);
    target.accountRb = Utils.findRequiredViewAsType(source, R.id.account_rb, "field 'accountRb'", RadioButton.class);
    target.accountll = Utils.findRequiredViewAsType(source, R.id.account_ll, "field 'accountll'", LinearLayout.class);
    target.userNameEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'userNameEt'", EditText.class);
    target.passwardEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwardEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wxBkIv = null;
    target.wxRb = null;
    target.accountRb = null;
    target.accountll = null;
    target.userNameEt = null;
    target.passwardEt = null;
  }
}
