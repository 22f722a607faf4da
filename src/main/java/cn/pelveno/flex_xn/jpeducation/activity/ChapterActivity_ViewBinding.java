/*
 * Binds the chapter screen's list and title bar fields from the window's decor view and clears
 * them again in unbind. A missing view id or a wrong widget type fails at bind time.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class ChapterActivity_ViewBinding implements Unbinder {
    private ChapterActivity target;

    @UiThread
    public ChapterActivity_ViewBinding(ChapterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChapterActivity_ViewBinding(ChapterActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChapterActivity target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.titleBar = null;
    }
}
