/*
 * Looks up SubjectOneActivity's video player, chapter list, time label and title bar by id and
 * stores them in the activity's fields. unbind clears those fields again. No click listeners are
 * attached here.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

public class SubjectOneActivity_ViewBinding implements Unbinder {
    private SubjectOneActivity target;

    /**
     * The decor view is the lookup root, so all four ids must exist somewhere in the activity's
     * window.
     */
    @UiThread
    public SubjectOneActivity_ViewBinding(SubjectOneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubjectOneActivity_ViewBinding(SubjectOneActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, so a layout change fails at binding rather than later.
        target.mAliyunVodPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mAliyunVodPlayerView'", AliyunVodPlayerView.class);
        target.exListView = Utils.findRequiredViewAsType(source, R.id.exListView, "field 'exListView'", ExpandableListView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
    }

    /**
     * The null check makes a second unbind throw instead of silently doing nothing.
     */
    @Override
    @CallSuper
    public void unbind() {
        SubjectOneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while the activity object may still be
        // referenced.
        target.mAliyunVodPlayerView = null;
        target.exListView = null;
        target.tvTime = null;
        target.titleBar = null;
    }
}
