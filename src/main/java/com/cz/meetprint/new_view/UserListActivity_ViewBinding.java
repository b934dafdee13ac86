package com.cz.meetprint.new_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.meetprint.R;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  @UiThread
  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    target.mRecycerView = Utils.findRequiredViewAsType(source, R.id.user_list_rv, "field 'mRecycerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycerView = null;
  }
}
