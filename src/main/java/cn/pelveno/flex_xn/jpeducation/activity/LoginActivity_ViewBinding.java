/*
 * Connects LoginActivity's annotated fields to views found under a root view and wires the login
 * button, then undoes this in unbind. The one-argument constructor uses the window's decor view as
 * that root. Each lookup throws if the id is absent or the view has another type, so the layout
 * must contain every bound id. unbind may run once: it nulls every bound field and detaches the
 * click listener.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listener after the btnLogin field has been nulled.
   */
  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.myTitleBar, "field 'myTitleBar'", MyTitleBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userNum = Utils.findRequiredViewAsType(source, R.id.userNum, "field 'userNum'", EditText.class);
    target.inputLayoutName = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'inputLayoutName'", LinearLayout.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
    target.inputLayoutPsw = Utils.findRequiredViewAsType(source, R.id.input_layout_psw, "field 'inputLayoutPsw'", LinearLayout.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", RelativeLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // The button feeds both a field and a click method, so the plain view is found once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap normally starts
    // only one LoginAsyncTask.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.viewLayout = Utils.findRequiredViewAsType(source, R.id.view_layout, "field 'viewLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.myTitleBar = null;
    target.progressBar = null;
    target.userNum = null;
    target.inputLayoutName = null;
    target.passWord = null;
    target.inputLayoutPsw = null;
    target.inputLayout = null;
    target.checkbox = null;
    target.btnLogin = null;
    target.viewLayout = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
