/*
 * Turns height changes into pop, close and height-change callbacks. It keeps the largest height
 * seen in mMaxHeight and the last keyboard height in mKeyboardHeight. Callbacks fire only when
 * that keyboard height changes.
 */
package com.cz.meetprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘弹出、收起和高度变化的 LinearLayout。
 * 窗口为 adjustResize 时，软键盘弹出会把本布局压矮。布局记住见过的最大高度（键盘收起时的高度），
 * 当前高度比它矮出的部分就是软键盘高度（px）。
 */
public class ResizeLayout extends LinearLayout {

    /**
     * 矮出不到这个比例（相对最大高度）当作键盘已收起，过滤掉状态栏、导航栏之类的小变化
     */
    private static final float MIN_KEYBOARD_RATIO = 0.15f;

    public interface OnResizeListener {
        /**
         * 软键盘弹出
         *
         * @param height 软键盘高度，px
         */
        void OnSoftPop(int height);

        /**
         * 软键盘收起
         *
         * @param height 收起前的软键盘高度，px
         */
        void OnSoftClose(int height);

        /**
         * 软键盘仍在，高度变了（例如切换输入法）
         *
         * @param height 新的软键盘高度，px
         */
        void OnSoftChanegHeight(int height);
    }

    private OnResizeListener mListener;
    private int mMaxHeight;
    /**
     * 当前软键盘高度，0 表示收起
     */
    private int mKeyboardHeight;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // 首次布局或横竖屏切换：重新记最大高度，键盘状态作收起
            mMaxHeight = h;
            // oldw != 0 excludes the first layout. A rotation while the keyboard is up reports it
            // closed, with its last height.
            if (mKeyboardHeight > 0 && oldw != 0) {
                int closed = mKeyboardHeight;
                mKeyboardHeight = 0;
                if (mListener != null) {
                    mListener.OnSoftClose(closed);
                }
            }
            return;
        }
        if (h > mMaxHeight) {
            mMaxHeight = h;
        }
        int diff = mMaxHeight - h;
        // With mMaxHeight 2000 the threshold is 300. Shrinking to 1200 gives 800 and fires
        // OnSoftPop(800); 1100 then fires OnSoftChanegHeight(900); returning to 2000 fires
        // OnSoftClose(900). A 200 drop counts as 0.
        int keyboardHeight = diff > mMaxHeight * MIN_KEYBOARD_RATIO ? diff : 0;
        if (keyboardHeight == mKeyboardHeight) {
            return;
        }
        int old = mKeyboardHeight;
        // State is updated even without a listener, so a listener attached later starts from the
        // correct value.
        mKeyboardHeight = keyboardHeight;
        if (mListener == null) {
            return;
        }
        if (old == 0) {
            mListener.OnSoftPop(keyboardHeight);
        } else if (keyboardHeight == 0) {
            mListener.OnSoftClose(old);
        } else {
            mListener.OnSoftChanegHeight(keyboardHeight);
        }
    }
}
