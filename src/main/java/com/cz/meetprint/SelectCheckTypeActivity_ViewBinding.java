package com.cz.meetprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectCheckTypeActivity_ViewBinding implements Unbinder {
  private SelectCheckTypeActivity target;

  @UiThread
  public SelectCheckTypeActivity_ViewBinding(SelectCheckTypeActivity target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.scanLoginRl = Utils.findRequiredViewAsType(source, R.id.scan_login_rl, "field 'scanLoginRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCheckTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.scanLoginRl = null;
  }
}
