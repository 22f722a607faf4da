/*
 * Gives subclasses a fixed creation order: inflate the layout they name, bind views with
 * ButterKnife, then call their own onCreated hook, with the binding undone in onDestroy. It also
 * holds at most one loading dialog at a time through showLoading and dismissLoading.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.dialog.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;
    abstract int getLayoutRes();
    abstract void onCreated(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        mUnbinder = ButterKnife.bind(this);
        // Runs after binding, so subclasses can already use their bound views here.
        onCreated(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }

    public void showLoading() {
        // Closes any dialog still on screen before the field is replaced, so an earlier dialog is
        // not left showing with no reference.
        dismissLoading();
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setText("加载中...");
        mLoadingDialog.show();
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
