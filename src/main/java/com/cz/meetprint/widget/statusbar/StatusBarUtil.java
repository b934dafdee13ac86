/*
 * Static helpers that switch an activity window between a coloured status bar and a transparent
 * one that content draws beneath. Both paths clear the translucent-status flag and turn on system
 * bar background drawing; setColor removes the full-screen layout flags, while
 * setTransparentForImageView adds them and can push one view down by the status bar height. A view
 * tag marks that view so repeat calls don't shift it again. Below API 21 both return without
 * changes.
 */
package com.cz.meetprint.widget.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：设置状态栏颜色，或让状态栏透明、内容延伸到状态栏下面。
 * 只在 Android 5.0（LOLLIPOP）及以上生效，更早的系统保持默认状态栏。
 */
public class StatusBarUtil {

    /**
     * 记录 View 已经下移过状态栏高度的 tag key，避免重复下移
     */
    private static final int TAG_KEY_HAVE_SET_OFFSET = -123;

    /**
     * 设置状态栏颜色
     *
     * @param color 状态栏颜色
     * @param alpha 盖在颜色上的黑色透明度 0~255，0 即原色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with this flag set and the translucent-status flag
        // cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 取消透明状态栏留下的全屏布局，内容回到状态栏下方
        View decorView = window.getDecorView();
        // Only the two layout flags are cleared; any other system UI flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        window.setStatusBarColor(calculateStatusColor(color, alpha));
    }

    /**
     * 状态栏全透明，内容（例如顶部大图）延伸到状态栏下面
     */
    public static void setTransparentForImageView(Activity activity) {
        setTransparentForImageView(activity, null);
    }

    /**
     * 状态栏全透明，并把 needOffsetView 下移一个状态栏高度，免得被状态栏盖住
     *
     * @param needOffsetView 需要下移的 View，可为 null
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content lay out under the status bar, and LAYOUT_STABLE keeps the
        // reported insets steady when bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // Without this check a second call would add the status bar height again; setColor
            // does not undo the offset or clear this tag.
            Object haveSetOffset = needOffsetView.getTag(TAG_KEY_HAVE_SET_OFFSET);
            if (haveSetOffset != null && (Boolean) haveSetOffset) {
                return;
            }
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            // A margin moves the whole view when the parent's params support it; otherwise extra
            // top padding pushes the view's content down inside it.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.topMargin += getStatusBarHeight(activity);
                needOffsetView.setLayoutParams(mlp);
            } else {
                needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                        needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                        needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
            }
            needOffsetView.setTag(TAG_KEY_HAVE_SET_OFFSET, true);
        }
    }

    /**
     * 状态栏高度，px
     */
    private static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        // Looked up by name in the platform's resources; if the id is not found it is 0, the
        // height is 0 and the view is not shifted.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 在颜色上叠一层 alpha 透明度的黑色
     */
    private static int calculateStatusColor(int color, int alpha) {
        // Alpha 0 returns the colour unchanged, its own alpha included; any other alpha yields a
        // fully opaque colour.
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: alpha 51 gives a = 0.8, so a
        // channel of 200 becomes 160 and one of 45 becomes (int) 36.5 = 36.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(0xff, red, green, blue);
    }
}
