/*
 * Looks up each annotated view by id in the inflated layout and assigns it to the fragment's
 * fields. Clicks on the favourite label and the explanation layout are routed to onViewClicked
 * through debouncing listeners. unbind clears those fields and listeners and may run only once.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class QuestionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private QuestionFragment target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View queExplainLayoutClick;
  private View favoriteClick;

  @UiThread
  public QuestionFragment_ViewBinding(final QuestionFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong view type makes the lookup fail, with the quoted field name in the
    // message.
    target.queImg = Utils.findRequiredViewAsType(source, R.id.que_img, "field 'queImg'", ImageView.class);
    target.queTitle = Utils.findRequiredViewAsType(source, R.id.que_title, "field 'queTitle'", TextView.class);
    target.queGroup = Utils.findRequiredViewAsType(source, R.id.que_group, "field 'queGroup'", RadioGroup.class);
    target.queCheckLayout = Utils.findRequiredViewAsType(source, R.id.que_check_layout, "field 'queCheckLayout'", LinearLayout.class);
    target.queExplainTxt = Utils.findRequiredViewAsType(source, R.id.que_explain_txt, "field 'queExplainTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.que_explain_layout, "field 'queExplainLayout' and method 'onViewClicked'");
    target.queExplainLayout = Utils.castView(view, R.id.que_explain_layout, "field 'queExplainLayout'", LinearLayout.class);
    queExplainLayoutClick = view;
    // The debouncing listener collapses rapid repeat taps into one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.favorite, "field 'favorite' and method 'onViewClicked'");
    target.favorite = Utils.castView(view, R.id.favorite, "field 'favorite'", TextView.class);
    favoriteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFragment target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queImg = null;
    target.queTitle = null;
    target.queGroup = null;
    target.queCheckLayout = null;
    target.queExplainTxt = null;
    target.queExplainLayout = null;
    target.favorite = null;

    // Listeners are detached, so the views no longer hold a reference back to the fragment.
    queExplainLayoutClick.setOnClickListener(null);
    queExplainLayoutClick = null;
    favoriteClick.setOnClickListener(null);
    favoriteClick = null;
  }
}
