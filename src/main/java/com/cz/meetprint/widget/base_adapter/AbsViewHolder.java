/*
 * Wraps a row view and sets itself as that view's tag, so the view leads back to it.
 */
package com.cz.meetprint.widget.base_adapter;

import android.view.View;

public abstract class AbsViewHolder {
    public View continer;

    public AbsViewHolder(View v) {
        v.setTag(this);
        continer = v;
    }

    public View getView(){
        return continer;
    }
}
