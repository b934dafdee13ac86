/*
 * Binds CheckPhoneNumActivity's five view fields by finding each id in a source view and casting
 * it to the field's type, then nulls them again on unbind. The one-argument constructor uses the
 * window's decor view as the source, so it needs the content view to be set already.
 */
package com.cz.meetprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckPhoneNumActivity_ViewBinding implements Unbinder {
  private CheckPhoneNumActivity target;

  @UiThread
  public CheckPhoneNumActivity_ViewBinding(CheckPhoneNumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckPhoneNumActivity_ViewBinding(CheckPhoneNumActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type.
    target.phoneNumEt = Utils.findRequiredViewAsType(source, R.id.phone_num_et, "field 'phoneNumEt'", EditText.class);
    target.comfirmBtn = Utils.findRequiredViewAsType(source, R.id.comfirm_btn, "field 'comfirmBtn'", Button.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.cancleIv = Utils.findRequiredViewAsType(source, R.id.cancle_iv, "field 'cancleIv'", ImageView.class);
    target.cancleTv = Utils.findRequiredViewAsType(source, R.id.cancle_tv, "field 'cancleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckPhoneNumActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumEt = null;
    target.comfirmBtn = null;
    target.searchEt = null;
    target.cancleIv = null;
    target.cancleTv = null;
  }
}
