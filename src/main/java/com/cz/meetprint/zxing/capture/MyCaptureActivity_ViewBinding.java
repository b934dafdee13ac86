/*
 * Looks up MyCaptureActivity's success layout and failure icon by id under a root view, casting
 * each to its field type, and nulls both fields on unbind.
 */
package com.cz.meetprint.zxing.capture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.meetprint.R;

public class MyCaptureActivity_ViewBinding implements Unbinder {
  private MyCaptureActivity target;

  @UiThread
  public MyCaptureActivity_ViewBinding(MyCaptureActivity target) {
    // The window's decor view is the root that both ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCaptureActivity_ViewBinding(MyCaptureActivity target, View source) {
    this.target = target;

    target.successLayout = Utils.findRequiredViewAsType(source, R.id.sign_success_rl, "field 'successLayout'", RelativeLayout.class);
    target.failedIv = Utils.findRequiredViewAsType(source, R.id.scan_faied_iv, "field 'failedIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCaptureActivity target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.successLayout = null;
    target.failedIv = null;
  }
}
