package cn.pelveno.flex_xn.jpeducation.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import static android.os.Build.VERSION.SDK_INT;

/**
 * android 6.0权限申请处理
 */
public class PermissionHelper {
    /**
     * Permission groups passed to requestPermission. Only the entries not yet granted are asked
     * for.
     */
    public static String[] PERMISSIONS_TAKE_PICTURE = { //takePicture
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] PERMISSION_SDCARD = { //SDCARD
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    public static String[] PERMISSION_ALL = { //All permissions,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    public static String[] PERMISSION_LOCATION = {  //Location
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Used by the overloads that take no request code. Results carrying any other code are ignored
     * by onRequestPermissionsResult.
     */
    public static final int DEFAULT_REQUEST_CODE = 10010;

    /**
     * Optional. When null, both outcomes are silently dropped. The overloads that take a listener
     * replace it, and it stays set for later calls.
     */
    private PermissionResultListener mPermissionResultListener;
    /**
     * Holds the code of the most recent request only. A newer request overwrites it, so results
     * for an earlier code are then ignored.
     */
    private int mRequestCode;

    public PermissionHelper() {
    }

    public PermissionHelper(PermissionResultListener permissionResultListener) {
        mPermissionResultListener = permissionResultListener;
    }

    /**
     * 请求权限，该权限请求只有俩种结果，成功和失败
     * <p>
     * 如果需要知道哪些权限不能被允许, 请使用 {@link #requestPermission(Fragment, String[],
     * int, PermissionResultListener)}
     * <p>
     * 该方法建议放在fragment的onCreatedView/onViewCreated 方法 或者 activity的onCreate方法中执行
     * @param fragment   请求权限的fragment
     * @param permission 请求的权限
     */
    public void requestPermission(Fragment fragment, String[] permission) {
        requestPermission(fragment, permission, DEFAULT_REQUEST_CODE);
    }

    /**
     * 请求权限，该权限请求只有俩种结果，成功和失败
     * <p>
     * 如果需要知道哪些权限不能被允许, 请使用 {@link #requestPermission(Activity, String[],
     * int, PermissionResultListener)}
     * <p>
     * 该方法建议放在 activity的onCreate方法中执行
     * @param activity   请求权限所在的activity
     * @param permission 请求的权限
     */
    public void requestPermission(Activity activity, String[] permission) {
        requestPermission(activity, permission, DEFAULT_REQUEST_CODE);
    }

    /**
     * 请求权限，该权限请求只有俩种结果，成功和失败
     * <p>
     * 如果需要知道哪些权限不能被允许, 请使用 {@link #requestPermission(Fragment, String[],
     * int, PermissionResultListener)}
     * <p>
     * 该方法建议放在fragment的onCreatedView/onViewCreated 方法中执行
     * @param fragment    请求权限所在的fragment
     * @param permissions 请求的权限
     * @param requestCode 请求码
     */
    public void requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        // Stored before any branch so the result callback can match the code the system echoes
        // back.
        mRequestCode = requestCode;

        // Below API 23, permissions are granted at install time, so success is reported at once
        // without checking.
        if (SDK_INT < Build.VERSION_CODES.M) {
            onSuccess();

        } else {
            // Only missing permissions are requested. For example, asking for CAMERA and
            // WRITE_EXTERNAL_STORAGE with CAMERA already granted requests storage alone.
            String[] deniedPermissions = getDeniedPermission(fragment.getContext(), permissions);

            // If everything is already granted, success is reported synchronously. No dialog is
            // shown and no onRequestPermissionsResult follows.
            if (deniedPermissions.length == 0) {
                onSuccess();
            } else {
                // The outcome arrives later, through the host's onRequestPermissionsResult, which
                // must forward it to this helper.
                requestPermissionInternal(fragment, deniedPermissions);
            }
        }
    }

    /**
     * 请求权限，该权限请求只有俩种结果，成功和失败
     * <p>
     * 如果需要知道哪些权限不能被允许, 请使用 {@link #requestPermission(Activity, String[],
     * int, PermissionResultListener)}
     * <p>
     * 该方法请放在 activity的onCreate方法中执行
     * @param activity    请求权限所在的activity
     * @param permissions 请求的权限
     * @param requestCode 请求码
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        mRequestCode = requestCode;

        if (SDK_INT < Build.VERSION_CODES.M) {
            onSuccess();

        } else {
            String[] deniedPermissions = getDeniedPermission(activity, permissions);

            if (deniedPermissions.length == 0) {
                onSuccess();
            } else {
                requestPermissionInternal(activity, deniedPermissions);
            }
        }
    }

    /**
     * 请求权限，当有权限不能允许时，可以知道哪些权限不能被允许
     * <p>
     * 该方法建议放在fragment的onCreatedView/onViewCreated 方法 或者 activity的onCreate方法中执行
     * @param fragment                请求权限所在的fragment
     * @param permissions             请求的权限
     * @param permissionResultListener 请求结果回调
     */
    public void requestPermission(Fragment fragment, String[] permissions,
                                  PermissionResultListener permissionResultListener) {
        // Replaces any listener set earlier, including one passed to the constructor.
        mPermissionResultListener = permissionResultListener;
        requestPermission(fragment, permissions, DEFAULT_REQUEST_CODE);
    }

    /**
     * 请求权限，当有权限不能允许时，可以知道哪些权限不能被允许
     * <p>
     * 该方法建议放在fragment的onCreatedView/onViewCreated 方法 或者 activity的onCreate方法中执行
     * @param fragment                请求权限所在的fragment
     * @param permissions             请求的权限
     * @param requestCode              请求码
     * @param permissionResultListener 请求结果回调
     */
    public void requestPermission(Fragment fragment, String[] permissions, int requestCode,
                                  PermissionResultListener permissionResultListener) {
        mPermissionResultListener = permissionResultListener;
        requestPermission(fragment, permissions, requestCode);
    }

    /**
     * 请求权限，当有权限不能允许时，可以知道哪些权限不能被允许
     * <p>
     * 该方法建议放在 activity的onCreate方法中执行
     * @param activity                请求权限所在的activity
     * @param permissions             请求的权限
     * @param permissionResultListener 请求结果回调
     */
    public void requestPermission(Activity activity, String[] permissions,
                                  PermissionResultListener permissionResultListener) {
        mPermissionResultListener = permissionResultListener;
        requestPermission(activity, permissions, DEFAULT_REQUEST_CODE);
    }

    /**
     * 请求权限，当有权限不能允许时，可以知道哪些权限不能被允许
     * <p>
     * 该方法建议放在 activity的onCreate方法中执行
     * @param activity                请求权限所在的activity
     * @param permissions             请求的权限
     * @param requestCode              请求码
     * @param permissionResultListener 请求结果回调
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  PermissionResultListener permissionResultListener) {
        mPermissionResultListener = permissionResultListener;
        requestPermission(activity, permissions, requestCode);
    }

    /**
     * Activity.requestPermissions exists only from API 23. Callers reach this only after the SDK
     * check.
     */
    @RequiresApi(value = Build.VERSION_CODES.M)
    private void requestPermissionInternal(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, mRequestCode);
    }

    @RequiresApi(value = Build.VERSION_CODES.M)
    private void requestPermissionInternal(Fragment fragment, String[] permissions) {
        // The result is delivered to this fragment's onRequestPermissionsResult, not the
        // activity's.
        fragment.requestPermissions(permissions, mRequestCode);
    }

    /**
     * 返回未允许的权限
     * @param permission 权限名称
     * @return 没有权限的权限的名称
     */
    private static String[] getDeniedPermission(Context context, String[] permission) {
        // Keeps the input order, and a duplicate entry stays duplicated. An empty input gives an
        // empty array, which callers treat as success.
        List<String> deniedPermissions = new ArrayList<>();

        for (String single : permission) {
            if (ContextCompat.checkSelfPermission(context, single) != PackageManager
                    .PERMISSION_GRANTED) {
                deniedPermissions.add(single);
            }
        }

        return deniedPermissions.toArray(new String[0]);
    }

    /**
     * activity需要重写onRequestPermissionsResult方法在此方法中调用此方法
     * onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
     * mPermissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
     * }
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 允许结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A different code belongs to another request, so no callback fires for it.
        if (requestCode == mRequestCode) {
            List<String> disablePermissions = new ArrayList<>();

            int index = 0;

            // grantResults and permissions are index-aligned. An empty grantResults means the
            // request was interrupted, which counts as a failure.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    disablePermissions.add(permissions[index]);
                }
                index++;
            }

            if (disablePermissions.isEmpty() && grantResults.length > 0) {
                onSuccess();
            } else {
                onFailure(disablePermissions.toArray(new String[0]));
            }
        }
    }

    /**
     * 成功回调
     */
    private void onSuccess() {
        // Without a listener the outcome is discarded.
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onSuccess();
        }
    }

    /**
     * 失败回调
     */
    private void onFailure(String[] deniedPermissions) {
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onFailure(deniedPermissions);
        }
    }
}
