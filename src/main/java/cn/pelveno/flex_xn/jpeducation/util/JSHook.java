/*
 * Exposes two JavaScript-callable methods to a WebView page: one closes the hosting activity, the
 * other runs a photo capture. The capture goes from a permission request, to PhotoUtil writing a
 * time-named JPEG under the external DCIM folder, to onSuccess compressing it with Luban,
 * Base64-encoding the result and passing it to the page's androidIosPhoto function, then deleting
 * both files. androidFallback nulls the WebView, permission helper and photo utility, and the
 * asynchronous callbacks check those fields so that closing the page mid-capture ends the flow
 * quietly.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.pelveno.flex_xn.jpeducation.permission.PermissionHelper;
import cn.pelveno.flex_xn.jpeducation.permission.PermissionResultListener;
import cn.pelveno.flex_xn.jpeducation.photo.PhotoUtil;
import cn.pelveno.flex_xn.jpeducation.photo.TakePhotoListener;

import java.io.File;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class JSHook implements TakePhotoListener {
    private Activity mActivity;
    private WebView mWebView;
    private PermissionHelper mPermissionHelper;
    private PhotoUtil mPhotoUtil;

    public JSHook(Activity activity, WebView webView, PermissionHelper permissionHelper, PhotoUtil photoUtil) {
        mActivity = activity;
        mWebView = webView;
        mPermissionHelper = permissionHelper;
        mPhotoUtil = photoUtil;
    }

    /**
     * The int argument is ignored; the page only needs to trigger the call.
     */
    @JavascriptInterface
    public void androidFallback(int unpredictableInt) {
        mWebView = null;
        mPermissionHelper = null;
        mPhotoUtil = null;
        mActivity.finish();
    }

    @JavascriptInterface
    public void androidPhoto(String useless) {
        // The listener is an anonymous inner class, so it reads mPhotoUtil when the callback runs
        // rather than when the request is made, which is what lets the null check below see a
        // later androidFallback.
        mPermissionHelper.requestPermission(mActivity, PermissionHelper.PERMISSIONS_TAKE_PICTURE, new PermissionResultListener() {
            @Override
            public void onSuccess() {
                // the page may have closed (androidFallback) while permission was being asked
                if (mPhotoUtil == null) {
                    return;
                }
                File fileDir = new File(Environment.getExternalStorageDirectory(), "DCIM");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(fileDir.getAbsolutePath(), fileName);
                mPhotoUtil.takePhoto(mActivity, file.getAbsolutePath(), JSHook.this);
            }

            @Override
            public void onFailure(String[] deniedPermissions) {
                Log.e("JSHook", "权限失败");
            }
        });

    }

    @Override
    public void onSuccess(File file) {
        // ignoreBy(200) tells Luban to leave files below 200 KB uncompressed; launch runs the work
        // asynchronously and reports through the listener.
        Luban.with(mActivity).load(file).ignoreBy(200).setTargetDir("/sdcard/DCIM").setCompressListener(
                new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        String imageBase64 = Base64Util.imageToBase64(compressedFile);
                        // The Base64 text is wrapped in single quotes to form a JavaScript string
                        // literal; the Base64 alphabet has no quote characters, so the image data
                        // cannot break the literal.
                        String jsCommand = String.format(Locale.getDefault(), "javascript:androidIosPhoto('%s')", imageBase64);
                        Log.e("JSHook", "拍照成功" + compressedFile.getAbsolutePath() + ",大小:" + compressedFile.length() + ",回调：" + jsCommand);
                        // the page may have closed (androidFallback) while the photo was taken
                        if (mWebView != null) {
                            mWebView.loadUrl(jsCommand);
                        }
                        // Both the compressed copy and the original capture are removed once the
                        // encoded string has been built, so no photo stays on storage.
                        compressedFile.delete();
                        file.delete();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    @Override
    public void onFail() {

    }
}
