/*
 * Callback given the clicked view and its position in the list.
 */
package com.cz.meetprint.widget.base_adapter;

import android.view.View;

public interface IRvItemClickListener {
    public void onClick(View view, int position);
}
