/*
 * Looks up SubOneFragment's grid, progress bar and banner by id and stores them in its fields.
 * unbind clears them. The grid must be a GridViewEx in the layout because the lookup checks its
 * type.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.GridViewEx;

import com.youth.banner.Banner;

public class SubOneFragment_ViewBinding implements Unbinder {
    private SubOneFragment target;

    /**
     * All three views are looked up under the fragment's root, which the caller passes in.
     */
    @UiThread
    public SubOneFragment_ViewBinding(SubOneFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or is not a GridViewEx.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridViewEx.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubOneFragment target = this.target;
        // target is nulled before the fields, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;
        target.progressBar = null;
        target.banner = null;
    }
}
