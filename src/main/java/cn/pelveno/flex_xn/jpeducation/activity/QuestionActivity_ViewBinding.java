/*
 * Connects QuestionActivity's bound fields and its onViewClicked handler to views in the
 * activity's layout. The constructor looks up each view by id and assigns titleBar, favorite,
 * mainTotalTx and bottomBar. It routes clicks on favorite, main_total_tx and main_total_ico
 * through debouncing listeners. The clicked views are kept so that unbind can detach their
 * listeners and clear the target's fields.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  private View viewFavorite;

  private View viewMainTotalTx;

  private View viewMainTotalIco;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target) {
    // Uses the window's decor view as the source, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
    view = Utils.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'onViewClicked'");
    target.favorite = Utils.castView(view, R.id.favorite, "field 'favorite'", TextView.class);
    viewFavorite = view;
    // The debouncing listener turns rapid repeat taps into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_total_tx, "field 'mainTotalTx' and method 'onViewClicked'");
    target.mainTotalTx = Utils.castView(view, R.id.main_total_tx, "field 'mainTotalTx'", TextView.class);
    viewMainTotalTx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
    // main_total_ico is bound only to the method, so it has no field on the target.
    view = Utils.findRequiredView(source, R.id.main_total_ico, "method 'onViewClicked'");
    viewMainTotalIco = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    // Clearing target makes a second unbind throw instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.favorite = null;
    target.mainTotalTx = null;
    target.bottomBar = null;

    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewMainTotalTx.setOnClickListener(null);
    viewMainTotalTx = null;
    viewMainTotalIco.setOnClickListener(null);
    viewMainTotalIco = null;
  }
}
