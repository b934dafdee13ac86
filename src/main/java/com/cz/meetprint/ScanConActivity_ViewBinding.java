/*
 * Binds ScanConActivity's device list and keyword view to their fields by id, searching the decor
 * view by default, and clears both fields on a single allowed unbind.
 */
package com.cz.meetprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.meetprint.widget.scan_radar_view.RandomTextView;

public class ScanConActivity_ViewBinding implements Unbinder {
  private ScanConActivity target;

  @UiThread
  public ScanConActivity_ViewBinding(ScanConActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanConActivity_ViewBinding(ScanConActivity target, View source) {
    this.target = target;

    // Both views are required, so a missing id or a wrong type fails here, at construction.
    target.deviceListRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'deviceListRv'", RecyclerView.class);
    target.randomTextView = Utils.findRequiredViewAsType(source, R.id.random_textview, "field 'randomTextView'", RandomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanConActivity target = this.target;
    // Clearing this.target before the fields makes any later unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceListRv = null;
    target.randomTextView = null;
  }
}
