/*
 * Shows a placeholder view for a failed or empty load and reports taps on it back to the host.
 * With no arguments the whole view is tappable. Otherwise the arguments can swap or hide the icon,
 * set the message, show a labelled button and set a minimum height. The host receives taps only if
 * its context implements FailureOnClickListener when the fragment attaches.
 */
package com.cz.meetprint.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.meetprint.R;

/**
 * description :加载失败提示fragment
 */

public class FailureFragment extends Fragment implements View.OnClickListener{

    /** 可选的图片资源ID */
    public static final String ARGUMENT_ICON_ID = "FailureFragment_IconResId";
    /** 可选的按钮资源ID */
    public static final String ARGUMENT_BUTTON = "FailureFragment_Button";
    /** 可选的内容文字 */
    public static final String ARGUMENT_CONTENT = "FailureFragment_Content";
    /** 可选的内容高度 */
    public static final String ARGUMENT_VIEW_HEIGHT = "FailureFragment_Height";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_empty, container, false);

        Bundle bundle = getArguments();
        // Without arguments nothing is customised and the whole view is the tap target.
        if (bundle == null) {
            view.setOnClickListener(this);
        }else{
            // A missing key reads as 0, which keeps the layout's own image; -1 hides it and any
            // positive value is used as a drawable resource.
            int iconResId = bundle.getInt(ARGUMENT_ICON_ID);
            if (iconResId > 0){
                ImageView icon = view.findViewById(R.id.list_empty_image);
                icon.setImageResource(iconResId);
            }else if (iconResId == -1){
                view.findViewById(R.id.list_empty_image).setVisibility(View.GONE);
            }

            String content = bundle.getString(ARGUMENT_CONTENT);
            if (!TextUtils.isEmpty(content)){
                TextView textView = view.findViewById(R.id.list_empty_text);
                textView.setText(content);
            }

            // A positive string resource shows the button and makes it the only tap target;
            // otherwise the whole view takes taps, as in the no-argument case.
            int buttonResId = bundle.getInt(ARGUMENT_BUTTON);
            if (buttonResId > 0){
                Button button = view.findViewById(R.id.list_empty_btn);
                button.setVisibility(View.VISIBLE);
                button.setText(buttonResId);
                button.setOnClickListener(this);
            }else {
                view.setOnClickListener(this);
            }

            int height = bundle.getInt(ARGUMENT_VIEW_HEIGHT);
            if (height > 0){
                view.setMinimumHeight(height);
            }
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the attaching context, so a host that does not implement the
        // interface gets no callbacks and taps are ignored.
        if (context instanceof FailureOnClickListener){
            mFailureOnClickListener = (FailureOnClickListener) context;
        }
    }

    private FailureOnClickListener mFailureOnClickListener;
    @Override
    public void onClick(View v) {
        if (mFailureOnClickListener != null){
            // The view id separates button taps (true) from taps on the whole placeholder (false).
            if (v.getId() == R.id.list_empty_btn){
                mFailureOnClickListener.onRefresh(true);
            }else {
                mFailureOnClickListener.onRefresh(false);
            }
        }
    }

    public interface FailureOnClickListener{
        void onRefresh(boolean isClickBtn);
    }
}
