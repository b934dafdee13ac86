/*
 * Scatters keyword TextViews at random, mostly non-overlapping positions inside this FrameLayout.
 * addKeyWord only appends to a list; show rebuilds every child from that list and places each
 * through its left and top margins. If the view has no size yet, show sets showPending and
 * requests a layout, and onLayout posts a retry of show once width and height are known.
 */
package com.cz.meetprint.widget.scan_radar_view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 把关键字以 TextView 随机散布在自身范围内（扫描雷达上的设备标记）。
 * addKeyWord 添加关键字，show 重新摆放全部关键字；尚未布局（没有宽高）时等布局完成再摆。
 */
public class RandomTextView extends FrameLayout {

    /**
     * 为一个关键字找不重叠位置的最多尝试次数，找不到就放在最后一次随机的位置
     */
    private static final int MAX_TRIES = 20;
    /**
     * Each label's colour is drawn at random from this palette, so two labels may share a colour.
     */
    private static final int[] COLORS = {0xFF2D8CF0, 0xFF2EB872, 0xFFFF8A00, 0xFF9B59B6, 0xFFF04B4B};

    private final List<String> keyWords = new ArrayList<>();
    private final Random random = new Random();
    /**
     * True from a show call made before the view had a size until show actually runs.
     */
    private boolean showPending;

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing appears until show is called; duplicates are kept and shown as separate labels.
     */
    public void addKeyWord(String keyWord) {
        keyWords.add(keyWord);
    }

    public void show() {
        if (getWidth() == 0 || getHeight() == 0) {
            // 还没有尺寸，布局完成后（onLayout）再摆
            showPending = true;
            requestLayout();
            return;
        }
        showPending = false;
        // Old labels are removed so repeated calls replace them, and every position is rolled
        // again.
        removeAllViews();
        // The area excludes padding, since FrameLayout places a child at its padding plus the
        // child's margins.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        List<Rect> placed = new ArrayList<>();
        for (int i = 0; i < keyWords.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(keyWords.get(i));
            // nextInt(5) yields 0 to 4, so text sizes run from 12 to 16 sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + random.nextInt(5));
            textView.setTextColor(COLORS[random.nextInt(COLORS.length)]);
            textView.setSingleLine(true);
            textView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            int tw = textView.getMeasuredWidth();
            int th = textView.getMeasuredHeight();
            Rect rect = new Rect();
            for (int t = 0; t < MAX_TRIES; t++) {
                // With width 200 and tw 50, left ranges over 0..150 so the label fits; a label
                // wider than the area, such as tw 300, gives nextInt(max(1, -99)) = nextInt(1) = 0
                // and sits at the left edge instead of throwing.
                int left = random.nextInt(Math.max(1, width - tw + 1));
                int top = random.nextInt(Math.max(1, height - th + 1));
                rect.set(left, top, left + tw, top + th);
                if (!overlaps(rect, placed)) {
                    break;
                }
            }
            // After MAX_TRIES overlapping tries the last rectangle is kept, so labels can overlap
            // in a crowded view.
            placed.add(new Rect(rect));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            addView(textView, lp);
        }
    }

    /**
     * Rect.intersects needs a strict overlap, so labels that only touch along an edge count as not
     * overlapping.
     */
    private static boolean overlaps(Rect rect, List<Rect> placed) {
        for (Rect r : placed) {
            if (Rect.intersects(r, rect)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (showPending && getWidth() > 0 && getHeight() > 0) {
            // 不能在布局过程中增删子 View，放到下一帧
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because show may already have run and cleared the flag before
                    // this posted task executes.
                    if (showPending) {
                        show();
                    }
                }
            });
        }
    }
}
