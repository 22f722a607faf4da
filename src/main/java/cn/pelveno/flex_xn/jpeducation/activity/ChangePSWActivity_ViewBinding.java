/*
 * Binds the password screen's views to its fields and routes clicks on the submit button to
 * onClick, then undoes all of this in unbind. The lookups are required ones, so a missing view id
 * fails while binding rather than later.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class ChangePSWActivity_ViewBinding implements Unbinder {
    private ChangePSWActivity target;
    /**
     * Kept so that unbind can remove the listener set in the constructor.
     */
    private View submitPSWClickView;

    @UiThread
    public ChangePSWActivity_ViewBinding(ChangePSWActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePSWActivity_ViewBinding(final ChangePSWActivity target, View source) {
        this.target = target;

        target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.myTitleBar, "field 'myTitleBar'", MyTitleBar.class);
        target.oldPassWord = Utils.findRequiredViewAsType(source, R.id.oldPassWord, "field 'oldPassWord'", EditText.class);
        target.newPassWord = Utils.findRequiredViewAsType(source, R.id.newPassWord, "field 'newPassWord'", EditText.class);
        target.doPassWord = Utils.findRequiredViewAsType(source, R.id.doPassWord, "field 'doPassWord'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.submitPSW, "field 'submitPSW' and method 'onClick'");
        target.submitPSW = Utils.castView(view, R.id.submitPSW, "field 'submitPSW'", Button.class);
        submitPSWClickView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
        // password requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePSWActivity target = this.target;
        // A second call throws, because target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myTitleBar = null;
        target.oldPassWord = null;
        target.newPassWord = null;
        target.doPassWord = null;
        target.submitPSW = null;

        submitPSWClickView.setOnClickListener(null);
        submitPSWClickView = null;
    }
}
