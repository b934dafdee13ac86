/*
 * Fragment whose only job is to show the load_fragment_overlay layout. The view is inflated with
 * attachToRoot false because the fragment manager adds it to the container itself.
 */
package com.cz.meetprint.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.meetprint.R;

/**
 * description :加载中提示fragment，盖在内容区上并拦截点击
 */

public class LoadFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.load_fragment_overlay, container, false);
    }
}
