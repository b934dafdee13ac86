/*
 * Turns size changes into keyboard events for one listener. The reference height lives in
 * mFullHeight and is reset on every width change.
 */
package com.cz.meetprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 通过自身高度变化判断软键盘弹出/收起的 RelativeLayout（窗口需为 adjustResize）。
 * 宽度不变时，比完整高度（见过的最大高度）矮出 1/4 以上视为软键盘弹出，否则视为收起；
 * 每次高度变化都回调一次。
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        /**
         * @param showKeyboard    true 软键盘弹出，false 收起
         * @param oldHeight       变化前的高度，px
         * @param newHeight       变化后的高度，px
         */
        void onSizeChange(boolean showKeyboard, int oldHeight, int newHeight);
    }

    private OnSizeChangedListener mListener;
    /**
     * 当前宽度下见过的最大高度，即软键盘收起时的高度
     */
    private int mFullHeight;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // 首次布局或横竖屏切换：不是软键盘引起的，重新记完整高度
            mFullHeight = h;
            return;
        }
        if (h > mFullHeight) {
            mFullHeight = h;
        }
        // The maximum is updated before this check, so a listener set later still sees a tracked
        // mFullHeight.
        if (mListener == null || h == oldh) {
            return;
        }
        // With mFullHeight 2000, shrinking to 1400 is a 600 drop, more than 500, so show is true.
        // Shrinking to 1600 is a 400 drop and reports false.
        boolean show = mFullHeight - h > mFullHeight / 4;
        mListener.onSizeChange(show, oldh, h);
    }
}
