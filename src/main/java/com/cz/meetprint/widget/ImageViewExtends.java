/*
 * Image view that drops to 0.6 alpha while pressed and returns to full alpha on release. Any alpha
 * set elsewhere is overwritten at the next press change.
 */
package com.cz.meetprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 标题栏图标按钮：按下时变暗，松开恢复
 */
public class ImageViewExtends extends ImageView {

    private static final float PRESSED_ALPHA = 0.6f;

    public ImageViewExtends(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
