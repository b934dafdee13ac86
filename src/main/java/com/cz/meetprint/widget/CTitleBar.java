/*
 * Title bar that inflates app_widget_title_bar into itself and offers setters for its text, icons,
 * tabs, custom areas and a network error notice. Icons given as resource ids, from ctb_*
 * attributes at construction or later from setIcon and setIcons, go through setIconButton, which
 * shows a view only for a drawable resource. The five standard views share one click listener that
 * maps each view id to a BUTTON_* type for the OnTitleButtonClickListener and drops clicks
 * arriving within 200 ms of the previous one. init calls applyTheme, which fills the titleBar and
 * titleBarText fields used by later setters.
 */
package com.cz.meetprint.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cz.meetprint.R;

/**
 * Titlebar的控件，预留了两个回调接口
 */

public class CTitleBar extends FrameLayout {
    private final static String TAG = "CTitleBar";

    /**
     * Button types reported to OnTitleButtonClickListener and used by setIcon.
     */
    public static final int BUTTON_LEFT_ICON = 0;
    public static final int BUTTON_TITLE_TEXT = 1;
    public static final int BUTTON_RIGHT_ICON1 = 2;
    public static final int BUTTON_RIGHT_ICON2 = 3;

    private OnTitleButtonClickListener mListener = null;
    /**
     * Static, so the 200 ms window is shared by every title bar instance. It starts at class load
     * time, so a click that close to loading is dropped as well.
     */
    private static long CLICK_TIME = System.currentTimeMillis();
    private static final long CLICK_DURATION = 200;

    /**
     * The one view added by setCustomTitleView, kept so the next call or a null call can remove
     * it.
     */
    private View mCustomTitleView = null;

    private ProgressBar mProgressBar;

    public CTitleBar(Context context) {
        super(context);
        init(null);
    }

    public CTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Applies to children added to this FrameLayout without their own params: wrap-content
        // both ways, centered vertically.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    private void init(AttributeSet attrs) {
        Context cntx = getContext();
        LayoutInflater inflater = (LayoutInflater) cntx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated views directly to this layout, so every findViewById below
        // searches that layout.
        inflater.inflate(R.layout.app_widget_title_bar, this);
        mProgressBar = findViewById(R.id.widget_title_bar_progress_bar);
        if (attrs != null) {
            TypedArray typedArray = cntx.obtainStyledAttributes(attrs,
                    R.styleable.CTitleBar);
            // -1 marks an attribute that was not set; setIconButton then returns early and leaves
            // the icon as the layout defines it.
            int icn = typedArray.getResourceId(R.styleable.CTitleBar_ctb_icn_l, -1);
            setIconButton(icn, R.id.widget_title_bar_icn_l);

            icn = typedArray.getResourceId(R.styleable.CTitleBar_ctb_icn_r1, -1);
            setIconButton(icn, R.id.widget_title_bar_icn_r1);

            icn = typedArray.getResourceId(R.styleable.CTitleBar_ctb_icn_r2, -1);
            setIconButton(icn, R.id.widget_title_bar_icn_r2);

            TextView textView = findViewById(R.id.widget_title_bar_title_txt);
            // A missing ctb_title gives null, which shows as empty text.
            textView.setText(typedArray.getString(R.styleable.CTitleBar_ctb_title));
            // Index 3 sets the title icon.
            icn = typedArray.getResourceId(R.styleable.CTitleBar_ctb_icn_title, -1);

            setIconButton(icn, R.id.widget_title_bar_title_icn);
            // The TypedArray must be recycled once read; no attribute is read after this point.
            typedArray.recycle();
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    long curtime = System.currentTimeMillis();
                    // Too soon after the last click: the click is dropped but the time still
                    // moves, so steady taps keep being dropped. For taps at 0, 150 and 300 ms,
                    // both later taps fall within 200 ms of the one before and are ignored. With
                    // no listener set, nothing happens and the time is not updated.
                    if (curtime - CLICK_TIME <= CLICK_DURATION) {
                        CLICK_TIME = curtime;
                    } else {
                        CLICK_TIME = curtime;
                        switch (v.getId()) {
                            case R.id.widget_title_bar_icn_l:
                                mListener.onTitleButtonClicked(BUTTON_LEFT_ICON);
                                break;
                            // The title icon and the title text report the same type.
                            case R.id.widget_title_bar_title_icn:
                            case R.id.widget_title_bar_title_txt:
                                mListener.onTitleButtonClicked(BUTTON_TITLE_TEXT);
                                break;
                            case R.id.widget_title_bar_icn_r1:
                                mListener.onTitleButtonClicked(BUTTON_RIGHT_ICON1);
                                break;
                            case R.id.widget_title_bar_icn_r2:
                                mListener.onTitleButtonClicked(BUTTON_RIGHT_ICON2);
                                break;
                            default:
                                break;
                        }
                    }

                }
            }

        };

        // setTitleLeftButton and setTitleRightButton replace this shared listener on their views. Those views then bypass mListener and the 200 ms filter.
        int[] ids = new int[]{
                R.id.widget_title_bar_icn_l,
                R.id.widget_title_bar_title_txt,
                R.id.widget_title_bar_title_icn,
                R.id.widget_title_bar_icn_r1,
                R.id.widget_title_bar_icn_r2
        };

        View view;
        // Each id must exist in the inflated layout, because the found view is used without a null
        // check.
        for (int id : ids) {
            view = findViewById(id);
            view.setOnClickListener(onClickListener);
        }
        // A clickable FrameLayout consumes taps on its empty parts instead of passing them to
        // views behind the bar.
        setClickable(true);
        applyTheme();
    }

    /**
     * Public, so calling it again resets the bar background and title text color to the resource
     * colors and undoes setTitleBarBackground and setTitleBarTextColor.
     */
    public void applyTheme() {
        Resources res = getResources();
        titleBar = findViewById(R.id.widget_title_bar);
        titleBar.setBackgroundColor(res.getColor(R.color.widget_title_bar_bg));
        titleBarText = findViewById(R.id.widget_title_bar_title_txt);
        ((TextView) titleBarText).setTextColor(res.getColor(R.color.widget_title_bar_title_txt_clr));

        View view = findViewById(R.id.widget_title_bar_net_err_notifier);
        view.setBackgroundColor(res.getColor(R.color.widget_title_bar_net_err_notifier_bg));
        TextView textView = findViewById(R.id.widget_title_bar_net_err_text);
        textView.setTextColor(res.getColor(R.color.widget_title_bar_net_err_text_clr));
    }

    /**
     * 设置标题栏背景色
     *
     * @param titlebarBackgroundColor
     */
    public void setTitleBarBackground(int titlebarBackgroundColor) {

        // Uses the field cached by applyTheme rather than a fresh lookup.
        titleBar.setBackgroundColor(titlebarBackgroundColor);
    }

    /**
     * Filled in applyTheme, which init calls, so they are set before any public setter runs.
     */
    private View titleBar;
    private View titleBarText;

    /**
     * 设置标题栏底部分割线颜色
     *
     * @param DividerBackgroundColor
     */
    public void setTitleBarDividerBackground(int DividerBackgroundColor) {
        View view = findViewById(R.id.widget_title_bar_bottom_line);
        view.setBackgroundColor(DividerBackgroundColor);
    }

    /**
     * 设置标题栏底部分割线是否可见
     *
     * @param visibility
     */
    public void setTitleBarDividerVisibility(int visibility) {
        View view = findViewById(R.id.widget_title_bar_bottom_line);
        view.setVisibility(visibility);
    }

    /**
     * 设置标题栏文字颜色
     *
     * @param color
     */
    public void setTitleBarTextColor(int color) {
        // Same effect as setTitleTextColor, but through the cached field.
        TextView textView = (TextView) titleBarText;
        textView.setTextColor(color);
    }

    public ProgressBar getProgressBar() {
        // init already sets this field; the lookup here runs only if it is still null.
        if (mProgressBar == null) {
            mProgressBar = findViewById(R.id.widget_title_bar_progress_bar);
        }
        return mProgressBar;
    }

    /**
     * 设置标题栏图标
     *
     * @param resId
     * @param buttonId
     */
    private void setIconButton(int resId, int buttonId) {
        ImageViewExtends button = findViewById(buttonId);
        // -1 means leave the icon untouched; 0 skips the lookup below and falls through to GONE.
        if (button == null || resId == -1) {
            return;

        }

        boolean isSet = false;

        if (resId != 0) {
            try {
                Resources resources = getResources();
                // Only a drawable resource is shown. Another resource type, or an id the resources
                // do not know (which throws NotFoundException), leaves isSet false.
                String resTypeName = resources.getResourceTypeName(resId);
                if ("drawable".equals(resTypeName)) {
                    button.setImageResource(resId);
                    button.setVisibility(VISIBLE);
                    isSet = true;

                }
            } catch (Resources.NotFoundException e) {
            } catch (UnsupportedOperationException e) {
            }

        }

        // Reached for 0, non-drawable and unknown ids alike, so each of them hides the icon.
        if (!isSet) {
            button.setVisibility(GONE);

        }
    }

    /**
     * 设置右侧文本内容
     *
     * @param text
     * @param color
     * @param listener
     */
    public void setTitleRightText(CharSequence text, int color,
                                  View.OnClickListener listener) {
        TextView textView = findViewById(R.id.widget_title_bar_right_txt);
        textView.setVisibility(VISIBLE);
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(color);
            if (listener != null) {
                // A null listener keeps the earlier click handler on the right text.
                textView.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置右侧文本内容
     *
     * @param text
     */
    public void setTitleRightText(CharSequence text) {
        TextView textView = findViewById(R.id.widget_title_bar_right_txt);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    /**
     * 设置标题内容
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        TextView textView = findViewById(R.id.widget_title_bar_title_txt);
        // Null once customizeCenterArea has removed the standard title, in which case the call
        // does nothing.
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * 设置标题字体颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        TextView textView = findViewById(R.id.widget_title_bar_title_txt);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * 设置，隐藏左侧按钮
     *
     * @param visibility
     */
    public void setTitleLeftButtonVisibility(int visibility) {
        ImageView imageView = findViewById(R.id.widget_title_bar_icn_l);
        imageView.setVisibility(visibility);
    }

    /**
     * 设置左侧按钮内容
     *
     * @param resId
     * @param listener
     */
    public void setTitleLeftButton(int resId, View.OnClickListener listener) {
        ImageView imageView = findViewById(R.id.widget_title_bar_icn_l);
        imageView.setImageResource(resId);
        // A null listener leaves the current handler, which is the shared one from init unless it
        // was replaced earlier.
        if (listener != null) {
            imageView.setOnClickListener(listener);
        }
        imageView.setVisibility(VISIBLE);

    }

    public void setTitleLeftButton(View.OnClickListener listener) {
        ImageView imageView = findViewById(R.id.widget_title_bar_icn_l);
        if (listener != null) {
            imageView.setOnClickListener(listener);
        }
        imageView.setVisibility(VISIBLE);
    }

    /**
     * 设置，隐藏右侧按钮
     *
     * @param visibility
     */
    public void setTitleRightButtonVisibility(int visibility) {
        // Acts on the second right icon only; the BUTTON_RIGHT_ICON1 view is not touched.
        ImageView imageView = findViewById(R.id.widget_title_bar_icn_r2);
        imageView.setVisibility(visibility);
    }

    /**
     * 设置右侧按钮内容
     *
     * @param resId
     * @param listener
     */
    public void setTitleRightButton(int resId, View.OnClickListener listener) {
        ImageView imageView = findViewById(R.id.widget_title_bar_icn_r2);
        imageView.setImageResource(resId);
        if (listener != null) {
            imageView.setOnClickListener(listener);
        }
        imageView.setVisibility(VISIBLE);
    }

    /**
     * 设置标题栏的tab内容
     *
     * @param Left_text                  顶部左边的文本显示
     * @param Right_text                 顶部右边的文本显示
     * @param onTitleTabClickListener    当tab被点击时回调事件的监听器
     */
    public void setTitleTabContent(CharSequence Left_text,
                                   CharSequence Right_text,
                                   final OnTitleTabClickListener onTitleTabClickListener) {

        findViewById(R.id.tab_contain).setVisibility(VISIBLE);
        final TextView leftTextView = findViewById(R.id.widget_title_tab_left);
        final TextView rightTextView = findViewById(R.id.widget_title_tab_right);

        leftTextView.setText(Left_text);
        // The left tab starts selected. Selected tabs get the select background with #889ABA text,
        // and unselected ones the unselect background with #CAE8F9 text.
        leftTextView.setBackgroundResource(R.drawable.solid_title_tab_select);
        rightTextView.setBackgroundResource(R.drawable.solid_title_tab_unselect);
        //设置默认被选中
        leftTextView.setTextColor(Color.parseColor("#889ABA"));
        rightTextView.setTextColor(Color.parseColor("#CAE8F9"));

        leftTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reapplies the selection and calls the listener even when this tab is already
                // selected. A later call to setTitleTabContent replaces both handlers and selects
                // the left tab again.
                leftTextView.setBackgroundResource(R.drawable.solid_title_tab_select);
                rightTextView.setBackgroundResource(R.drawable.solid_title_tab_unselect);
                leftTextView.setTextColor(Color.parseColor("#889ABA"));
                rightTextView.setTextColor(Color.parseColor("#CAE8F9"));

                if (onTitleTabClickListener != null) {
                    onTitleTabClickListener.onTabLeftClicked();
                }
            }
        });

        rightTextView.setText(Right_text);
        rightTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leftTextView.setBackgroundResource(R.drawable.solid_title_tab_unselect);
                rightTextView.setBackgroundResource(R.drawable.solid_title_tab_select);
                rightTextView.setTextColor(Color.parseColor("#889ABA"));
                leftTextView.setTextColor(Color.parseColor("#CAE8F9"));
                if (onTitleTabClickListener != null) {
                    onTitleTabClickListener.onTabRightClicked();
                }
            }
        });
    }

    /**
     * 设置标题栏图标
     *
     * @param buttonType
     * @param drawable
     */
    public void setIcon(int buttonType, int drawable) {
        switch (buttonType) {
            // Resource-id path: -1 keeps the current icon, and 0 or a non-drawable id hides it. An
            // unknown buttonType does nothing.
            case BUTTON_LEFT_ICON:
                setIconButton(drawable, R.id.widget_title_bar_icn_l);
                break;
            case BUTTON_TITLE_TEXT:
                setIconButton(drawable, R.id.widget_title_bar_title_icn);
                break;
            case BUTTON_RIGHT_ICON1:
                setIconButton(drawable, R.id.widget_title_bar_icn_r1);
                break;
            case BUTTON_RIGHT_ICON2:
                setIconButton(drawable, R.id.widget_title_bar_icn_r2);
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题栏图标
     *
     * @param buttonType
     * @param drawable
     */
    public void setIcon(int buttonType, Drawable drawable) {
        // Stays NO_ID for an unknown buttonType, in which case nothing changes; a null drawable
        // hides the chosen icon.
        int id = View.NO_ID;
        switch (buttonType) {
            case BUTTON_LEFT_ICON:
                id = R.id.widget_title_bar_icn_l;
                break;
            case BUTTON_TITLE_TEXT:
                id = R.id.widget_title_bar_title_icn;
                break;
            case BUTTON_RIGHT_ICON1:
                id = R.id.widget_title_bar_icn_r1;
                break;
            case BUTTON_RIGHT_ICON2:
                id = R.id.widget_title_bar_icn_r2;
                break;
            default:
                break;
        }

        if (id != View.NO_ID) {
            ImageView iconButton = findViewById(id);
            if (drawable != null) {
                iconButton.setImageDrawable(drawable);
                iconButton.setVisibility(VISIBLE);
            } else {
                iconButton.setVisibility(GONE);
            }

        }
    }

    /**
     * 设置标题栏四个图标
     *
     * @param leftIcn
     * @param titleIcn
     * @param rightIcn1
     * @param rightIcn2
     */
    public void setIcons(int leftIcn, int titleIcn, int rightIcn1, int rightIcn2) {
        // Each argument follows setIcon rules, so passing -1 keeps that icon and 0 hides it.
        setIcon(BUTTON_LEFT_ICON, leftIcn);
        setIcon(BUTTON_TITLE_TEXT, titleIcn);
        setIcon(BUTTON_RIGHT_ICON1, rightIcn1);
        setIcon(BUTTON_RIGHT_ICON2, rightIcn2);
    }

    /**
     * 设置标题栏按钮点击监听
     */
    public void setOnClickListener(OnTitleButtonClickListener listener) {
        // Overloads View.setOnClickListener by parameter type and only stores the callback. The
        // shared handler reads it on each click, so replacing it takes effect at the next click.
        mListener = listener;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * 中间的区域
     *
     * @param view
     */
    public void customizeCenterArea(View view) {
        FrameLayout areaLayout = findViewById(R.id.widget_title_bar_center_area);
        // Clears the whole center area, including the standard title text, after which setTitle
        // has nothing to update.
        areaLayout.removeAllViews();
        areaLayout.addView(view);
    }

    /**
     * 在标题中间添加自定义的View
     * 和customizeCenterArea的区别在于，新增View的时候不会销毁原标题
     *
     * @param view
     */
    public void setCustomTitleView(View view) {
        FrameLayout areaLayout = findViewById(R.id.widget_title_bar_center_area);
        if (view != null) {
            final TextView txt_view_title = areaLayout.findViewById(R.id.widget_title_bar_title_txt);
            txt_view_title.setVisibility(View.GONE);
            // At most one custom view is kept: the previous one is removed before the new one is
            // added.
            if (mCustomTitleView != null) {
                areaLayout.removeView(mCustomTitleView);
                mCustomTitleView = null;
            }
            areaLayout.addView(view);
            mCustomTitleView = view;
        } else {
            final TextView txt_view_title = areaLayout.findViewById(R.id.widget_title_bar_title_txt);
            txt_view_title.setVisibility(View.VISIBLE);
            if (mCustomTitleView != null) {
                areaLayout.removeView(mCustomTitleView);
                mCustomTitleView = null;
            }
        }
    }

    /**
     * 右边的区域
     *
     * @param view
     */
    public void customizeRightArea(View view) {
        LinearLayout areaLayout = findViewById(R.id.widget_title_bar_right_area);
        // Replaces everything in the right area with the given view.
        areaLayout.removeAllViews();
        areaLayout.addView(view);
    }

    /**
     * 左边的区域
     *
     * @param view
     */
    public void customizeLeftArea(View view) {
        LinearLayout areaLayout = findViewById(R.id.widget_title_bar_left_area);
        areaLayout.removeAllViews();
        areaLayout.addView(view);
    }


    public interface OnTitleButtonClickListener {
        void onTitleButtonClicked(int buttonType);
    }


    public interface OnTitleTabClickListener {

        void onTabLeftClicked();

        void onTabRightClicked();
    }

    /**
     * 网络错误类型
     */
    public static final int NET_ERR_NO_NETWORK = 0;
    public static final int NET_ERR_BAD_NETWORK = 1;

    public void showNetErrorNotification(int type, View.OnClickListener listener) {
        TextView netErrTextView = findViewById(R.id.widget_title_bar_net_err_text);
        // Both defined types and any other value reach the same branch, so the type never changes
        // what is shown.
        switch (type) {
            case NET_ERR_NO_NETWORK:
            case NET_ERR_BAD_NETWORK:
            default:
                View view = findViewById(R.id.widget_title_bar_net_err_notifier);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(listener);
                break;
        }
    }

    public void hideNetErrorNofitification() {
        // Only hides the notifier; the click listener set by showNetErrorNotification stays
        // attached.
        View view = findViewById(R.id.widget_title_bar_net_err_notifier);
        view.setVisibility(View.GONE);
    }
}
