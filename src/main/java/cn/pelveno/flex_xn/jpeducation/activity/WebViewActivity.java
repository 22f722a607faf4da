/*
 * Shows a web page full-screen in a WebView created in code. The page gets a JSHook bridge under
 * the name "android". The bridge shares its PermissionHelper and PhotoUtil with this activity, and
 * the activity forwards its permission and activity results to those same instances so that the
 * page's requests get their answers.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelveno.flex_xn.jpeducation.permission.PermissionHelper;
import cn.pelveno.flex_xn.jpeducation.photo.PhotoUtil;
import cn.pelveno.flex_xn.jpeducation.util.JSHook;

/**
 * 理论培训网页，页面通过 JSHook（名称 android）拍照和返回
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * The same two instances go to JSHook and receive the forwarded results; replacing either one
     * would break that pairing.
     */
    private PermissionHelper mPermissionHelper = new PermissionHelper();
    private PhotoUtil mPhotoUtil = new PhotoUtil();

    /**
     * The page address travels in the "url" extra, which onCreate reads back.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created in code and is the whole content view, so no layout resource is
        // involved.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView rather than handing the
        // URL to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Page scripts reach the bridge as window.android.
        webView.addJavascriptInterface(new JSHook(this, webView, mPermissionHelper, mPhotoUtil), "android");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and picker results go to PhotoUtil, which started those requests for the page.
        mPhotoUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
