/*
 * Connects an EvaluationFragment to views found in its layout and later undoes that connection.
 * The constructor looks up the pager, both subject buttons and the radio group, and stores them in
 * the fragment's fields. Clicks on either button go to the fragment's onViewClicked through
 * debouncing listeners. unbind clears those fields and detaches both listeners, and it may run
 * only once per binding.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;

public class EvaluationFragment_ViewBinding implements Unbinder {
  private EvaluationFragment target;

  /**
   * Kept here so unbind can still remove the click listeners after the fragment's button fields
   * are nulled.
   */
  private View subjectOneView;
  private View subjectFourView;

  @UiThread
  public EvaluationFragment_ViewBinding(final EvaluationFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Required lookups throw when the id is missing from the layout; the message names the field
    // and the handler that need it.
    view = Utils.findRequiredView(source, R.id.bt_subject_one, "field 'btSubjectOne' and method 'onViewClicked'");
    target.btSubjectOne = Utils.castView(view, R.id.bt_subject_one, "field 'btSubjectOne'", RadioButton.class);
    subjectOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_subject_four, "field 'btSubjectFour' and method 'onViewClicked'");
    target.btSubjectFour = Utils.castView(view, R.id.bt_subject_four, "field 'btSubjectFour'", RadioButton.class);
    subjectFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluationFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.btSubjectOne = null;
    target.btSubjectFour = null;
    target.radioGroup = null;

    subjectOneView.setOnClickListener(null);
    subjectOneView = null;
    subjectFourView.setOnClickListener(null);
    subjectFourView = null;
  }
}
