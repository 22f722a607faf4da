/*
 * Looks up LearnFragment's banner and grid view by id from the fragment's root view and stores
 * them in its fields. unbind clears them once and throws if called again.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

import com.youth.banner.Banner;

public class LearnFragment_ViewBinding implements Unbinder {
    private LearnFragment target;

    /**
     * There is no one-argument form: a fragment has no window, so the caller passes the inflated
     * root explicitly.
     */
    @UiThread
    public LearnFragment_ViewBinding(LearnFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a Banner, so layout changes fail at
        // binding.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearnFragment target = this.target;
        // Nulling target first makes any later unbind call throw IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
        target.gridView = null;
    }
}
