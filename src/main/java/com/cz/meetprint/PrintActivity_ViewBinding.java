/*
 * Binds the views of PrintActivity's layout to its fields by resource id and releases them again
 * on unbind. Construction fills ten fields from the given root view, or from the window's decor
 * view when no root is passed. Unbind may run only once, and it sets the same ten fields back to
 * null.
 */
package com.cz.meetprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.meetprint.widget.FlowLayout;

public class PrintActivity_ViewBinding implements Unbinder {
  private PrintActivity target;

  @UiThread
  public PrintActivity_ViewBinding(PrintActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be set
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintActivity_ViewBinding(PrintActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given type; the quoted field name
    // only labels the error thrown when the view is missing or has another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swip_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.noDataIv = Utils.findRequiredViewAsType(source, R.id.no_data_iv, "field 'noDataIv'", ImageView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.cancleIv = Utils.findRequiredViewAsType(source, R.id.cancle_iv, "field 'cancleIv'", ImageView.class);
    target.cancleTv = Utils.findRequiredViewAsType(source, R.id.cancle_tv, "field 'cancleTv'", TextView.class);
    target.delTv = Utils.findRequiredViewAsType(source, R.id.del_tv, "field 'delTv'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.fl_tag, "field 'flowLayout'", FlowLayout.class);
    target.vSearchHistory = Utils.findRequiredViewAsType(source, R.id.v_search_history, "field 'vSearchHistory'", LinearLayout.class);
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.rv = null;
    target.noDataIv = null;
    target.searchEt = null;
    target.cancleIv = null;
    target.cancleTv = null;
    target.delTv = null;
    target.flowLayout = null;
    target.vSearchHistory = null;
    target.titleRl = null;
  }
}
