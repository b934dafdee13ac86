/*
 * Sizes a panel view to match the soft keyboard, so switching between the keyboard and that panel
 * keeps the same height. enableEmotionKeyborad registers this layout as its own listener for the
 * resize callbacks of ResizeLayout, which then arrive in OnSoftPop, OnSoftClose and
 * OnSoftChanegHeight. Those callbacks, with showAutoView and hideAutoView, move mKeyboardState
 * between NONE, FUNC and BOTH, and they show, hide or resize the panel through setAutoViewHeight.
 * The last keyboard height is kept in dp and saved through KeyboardUtils, so showAutoView can open
 * the panel at that height before the keyboard has appeared. The panel comes from
 * setAutoHeightLayoutView; while it is null the panel steps are skipped.
 */
package com.cz.meetprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cz.meetprint.utils.KeyboardUtils;

public class AutoHeightLayout extends ResizeLayout implements ResizeLayout.OnResizeListener {

    protected Context mContext;
    protected View mAutoHeightLayoutView;

    public static final int KEYBOARD_STATE_NONE = 100;

    public static final int KEYBOARD_STATE_FUNC = 102;

    public static final int KEYBOARD_STATE_BOTH = 103;

    /**
     * NONE means nothing is open, FUNC means the panel alone, and BOTH is set when the keyboard
     * pops or when the panel opens from any state other than NONE.
     */
    protected int mKeyboardState = KEYBOARD_STATE_NONE;

    /**
     * Held in dp, not px: loaded in the constructor and turned back into px with dip2px in
     * showAutoView.
     */
    protected int mAutoViewHeight;

    /**
     * Set true by showAutoView and false by OnSoftPop; OnSoftClose uses it to tell a keyboard
     * closed to show the panel apart from a plain close.
     */
    private boolean isShowEmotionView = false;

    public interface KeyBoardViewListener {
        // 弹出软件盘
        void onSoftPop();

        // 关闭软键盘时回调
        void onSoftClose();

        // 关闭键盘时回调
        void onKeyBoardClose();
    }

    private KeyBoardViewListener keyBoardViewListener;

    public void setKeyBoardViewListener(KeyBoardViewListener keyBoardViewListener) {
        this.keyBoardViewListener = keyBoardViewListener;
    }

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAutoViewHeight = KeyboardUtils.getDefKeyboardHeight(mContext);
    }

    /**
     * if edittext type emoji in AutoHeightLayout and set this layout can auto
     * change height
     */
    public void enableEmotionKeyborad() {
        setOnResizeListener(this);
    }

    public int getmAutoViewHeight() {
        return mAutoViewHeight;
    }

    public int getmKeyboardState() {
        return mKeyboardState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * in order to change the height of layout,you must set the layout
     *
     * @param autoHeightLayoutView
     */
    public void setAutoHeightLayoutView(View autoHeightLayoutView) {
        mAutoHeightLayoutView = autoHeightLayoutView;
    }

    public void setAutoViewHeight(int height) {
        // Takes px and converts to dp; a height of 0, as hideAutoView passes, fails heightDp > 0,
        // so the saved height survives for the next showAutoView.
        int heightDp = KeyboardUtils.px2dip(mContext, height);
        if (heightDp > 0 && heightDp != mAutoViewHeight) {
            mAutoViewHeight = heightDp;
            KeyboardUtils.setDefKeyboardHeight(mContext, mAutoViewHeight);
        }
        if (mAutoHeightLayoutView != null) {
            mAutoHeightLayoutView.setVisibility(View.VISIBLE);
            // The cast requires the panel to sit in a LinearLayout, and the px height, not the dp
            // value, is what gets applied.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAutoHeightLayoutView.getLayoutParams();
            params.height = height;
            mAutoHeightLayoutView.setLayoutParams(params);
        }
    }

    public void hideAutoView() {
        // Posted, so closing the keyboard and collapsing the panel run later on the UI thread,
        // while the state reset and listener call below happen at once.
        post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.closeSoftKeyboard(mContext);
                setAutoViewHeight(0);
                if (mAutoHeightLayoutView != null)
                    mAutoHeightLayoutView.setVisibility(View.GONE);
            }
        });
        mKeyboardState = KEYBOARD_STATE_NONE;

        if (keyBoardViewListener != null) {
            keyBoardViewListener.onKeyBoardClose();
        }
    }


    /**
     * Hides only the panel; the keyboard, mKeyboardState and the saved height are left for the
     * caller to handle, as OnSoftClose does.
     */
    public void hideKeyboardView() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mAutoHeightLayoutView != null)
                    mAutoHeightLayoutView.setVisibility(View.GONE);
            }
        });
        if (keyBoardViewListener != null) {
            keyBoardViewListener.onKeyBoardClose();
        }
    }

    public void showAutoView() {
        if (mAutoHeightLayoutView != null) {
            mAutoHeightLayoutView.setVisibility(View.VISIBLE);
            setAutoViewHeight(KeyboardUtils.dip2px(mContext, mAutoViewHeight));
        }
        // NONE becomes FUNC; FUNC or BOTH becomes BOTH.
        mKeyboardState = mKeyboardState == KEYBOARD_STATE_NONE ? KEYBOARD_STATE_FUNC
                : KEYBOARD_STATE_BOTH;
        isShowEmotionView=true;
    }

    @Override
    public void OnSoftPop(final int height) {
        // State changes at once while the resize is posted; INVISIBLE rather than GONE keeps the
        // panel's space in the layout at the new keyboard height.
        mKeyboardState = KEYBOARD_STATE_BOTH;
        post(new Runnable() {
            @Override
            public void run() {
                setAutoViewHeight(height);
                if (mAutoHeightLayoutView != null)
                    mAutoHeightLayoutView.setVisibility(View.INVISIBLE);
            }
        });
        if (keyBoardViewListener != null) {
            keyBoardViewListener.onSoftPop();
        }
        isShowEmotionView=false;
    }

    @Override
    public void OnSoftClose(int height) {
        // With the panel shown, closing the keyboard drops BOTH to FUNC and any other state to
        // NONE; otherwise the panel is hidden and the state reset to NONE.
        if (isShowEmotionView) {
            mKeyboardState = (mKeyboardState == KEYBOARD_STATE_BOTH) ? KEYBOARD_STATE_FUNC
                    : KEYBOARD_STATE_NONE;

            if (keyBoardViewListener != null) {
                keyBoardViewListener.onSoftClose();
            }
        } else {
            hideKeyboardView();
            mKeyboardState = KEYBOARD_STATE_NONE;
        }
    }

    /**
     * 切换键盘时候软键盘切换部分会执行这个方法，按新高度调整自动高度区域
     */
    @Override
    public void OnSoftChanegHeight(final int height) {
        // Only the height is updated; state and visibility stay as they were.
        post(new Runnable() {
            @Override
            public void run() {
                setAutoViewHeight(height);
            }
        });
    }
}
