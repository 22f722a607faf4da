/*
 * Looks up SignOutActivity's take-picture button, photo view and title bar by id and stores them
 * in the activity's fields. Button clicks are sent to target.onViewClicked through a debouncing
 * listener. unbind clears those fields and removes the listener.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

public class SignOutActivity_ViewBinding implements Unbinder {
  private SignOutActivity target;

  /**
   * Keeps the button itself so unbind can remove its click listener after the activity's field has
   * been nulled.
   */
  private View btnTakePictureView;

  /**
   * Uses the window's decor view as the root, so the bound ids must be present in the activity's
   * content.
   */
  @UiThread
  public SignOutActivity_ViewBinding(SignOutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignOutActivity_ViewBinding(final SignOutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_take_picture, "field 'btnTakePicture' and method 'onViewClicked'");
    target.btnTakePicture = Utils.castView(view, R.id.btn_take_picture, "field 'btnTakePicture'", Button.class);
    btnTakePictureView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", MyTitleBar.class);
  }

  /**
   * Can run only once: the first call nulls target, and a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    SignOutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTakePicture = null;
    target.picture = null;
    target.titleBar = null;

    // Removing the listener stops the button from keeping the activity reachable through the
    // anonymous class.
    btnTakePictureView.setOnClickListener(null);
    btnTakePictureView = null;
  }
}
