/*
 * Connects a HomeActivity's fields to the views in its layout and clears them in unbind. Three
 * views, the online-learn and self-evaluation radio buttons and the head layout, share one click
 * handler, onViewClicked, which receives the clicked view so it can tell them apart. The
 * constructor must run before any of these fields are used, and unbind may run only once. After
 * unbind the fields are null and the three views have no listeners.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    /**
     * These three references exist only so that unbind can detach the listeners set in the
     * constructor.
     */
    private View rbOnlineLearnClickView;
    private View rbSelfEvaluationClickView;
    private View llHeadClickView;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target) {
        // Uses the activity window's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
        target.FLContent = Utils.findRequiredViewAsType(source, R.id.FL_content, "field 'FLContent'", FrameLayout.class);
        // line is bound as a plain View, so no type check is made on it.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        // The local view variable is reused for each clickable view. Each one is found, cast to
        // its field type, saved for unbind, and then given a listener.
        View view = Utils.findRequiredView(source, R.id.rb_online_learn, "field 'rbOnlineLearn' and method 'onViewClicked'");
        target.rbOnlineLearn = Utils.castView(view, R.id.rb_online_learn, "field 'rbOnlineLearn'", RadioButton.class);
        rbOnlineLearnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through, so onViewClicked can branch on its id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_self_evaluation, "field 'rbSelfEvaluation' and method 'onViewClicked'");
        target.rbSelfEvaluation = Utils.castView(view, R.id.rb_self_evaluation, "field 'rbSelfEvaluation'", RadioButton.class);
        rbSelfEvaluationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining lookups check the found view's type against the field's type, so a layout
        // with a different widget under the same id fails here.
        target.rgBottom = Utils.findRequiredViewAsType(source, R.id.rg_bottom, "field 'rgBottom'", RadioGroup.class);
        target.llContentMain = Utils.findRequiredViewAsType(source, R.id.ll_content_main, "field 'llContentMain'", RelativeLayout.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.lastTime = Utils.findRequiredViewAsType(source, R.id.last_time, "field 'lastTime'", TextView.class);
        target.trainType = Utils.findRequiredViewAsType(source, R.id.train_type, "field 'trainType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_head, "field 'llHead' and method 'onViewClicked'");
        target.llHead = Utils.castView(view, R.id.ll_head, "field 'llHead'", LinearLayout.class);
        llHeadClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.lvMenu = Utils.findRequiredViewAsType(source, R.id.lv_menu, "field 'lvMenu'", ListView.class);
        target.rlMenu = Utils.findRequiredViewAsType(source, R.id.rl_menu, "field 'rlMenu'", RelativeLayout.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.userHeadImage = Utils.findRequiredViewAsType(source, R.id.userHeadImage, "field 'userHeadImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeActivity target = this.target;
        // A second call throws, since target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.FLContent = null;
        target.line = null;
        target.rbOnlineLearn = null;
        target.rbSelfEvaluation = null;
        target.rgBottom = null;
        target.llContentMain = null;
        target.userName = null;
        target.lastTime = null;
        target.trainType = null;
        target.llHead = null;
        target.lvMenu = null;
        target.rlMenu = null;
        target.drawerLayout = null;
        target.userHeadImage = null;

        // Removing the listeners from the views drops their references to the anonymous listeners,
        // which hold the activity.
        rbOnlineLearnClickView.setOnClickListener(null);
        rbOnlineLearnClickView = null;
        rbSelfEvaluationClickView.setOnClickListener(null);
        rbSelfEvaluationClickView = null;
        llHeadClickView.setOnClickListener(null);
        llHeadClickView = null;
    }
}
