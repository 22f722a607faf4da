/*
 * Receives the outcome of a permission request: plain success, or failure with the array of denied
 * permissions.
 */
package cn.pelveno.flex_xn.jpeducation.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionResultListener {
    void onSuccess();

    void onFailure(String[] deniedPermissions);
}
