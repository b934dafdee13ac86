/*
 * Binds CheckSceneActivity's annotated view fields and click handler, and clears them on unbind.
 * The constructor looks up each required view in the source tree, casts it and assigns the field.
 * The two clickable views get listeners that forward to target.onClick, and they are kept in
 * fields so unbind can detach them. unbind nulls target first, so a second call throws.
 */
package com.cz.meetprint.new_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.meetprint.R;

public class CheckSceneActivity_ViewBinding implements Unbinder {
    private CheckSceneActivity target;

    private View view2131296300;
    private View view2131296302;

    @UiThread
    public CheckSceneActivity_ViewBinding(CheckSceneActivity target) {
        // Searches the window's decor view, that is, the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckSceneActivity_ViewBinding(final CheckSceneActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or wrong type throws, and the description string appears in the error
        // message.
        target.promptText = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'promptText'", TextView.class);
        // One view serves as both the actLayout field and a click source for onClick.
        view = Utils.findRequiredView(source, R.id.activity_rl, "field 'actLayout' and method 'onClick'");
        target.actLayout = Utils.castView(view, R.id.activity_rl, "field 'actLayout'", RelativeLayout.class);
        view2131296300 = view;
        // The debouncing listener suppresses repeat clicks in quick succession before forwarding.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.actImage = Utils.findRequiredViewAsType(source, R.id.activity_icon, "field 'actImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.activity_tv, "field 'actText' and method 'onClick'");
        target.actText = Utils.castView(view, R.id.activity_tv, "field 'actText'", TextView.class);
        view2131296302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLayout'", LinearLayout.class);
        target.bindStateText = Utils.findRequiredViewAsType(source, R.id.bind_state_tv, "field 'bindStateText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckSceneActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.promptText = null;
        target.actLayout = null;
        target.actImage = null;
        target.actText = null;
        target.bottomLayout = null;
        target.bindStateText = null;

        // Detaching the listeners stops the views from keeping the activity reachable through
        // them.
        view2131296300.setOnClickListener(null);
        view2131296300 = null;
        view2131296302.setOnClickListener(null);
        view2131296302 = null;
    }
}
