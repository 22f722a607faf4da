/*
 * Receives the outcome of taking a photo: the resulting file, or a failure with no further detail.
 */
package cn.pelveno.flex_xn.jpeducation.photo;

import java.io.File;

/**
 * 拍照结果回调
 */
public interface TakePhotoListener {
    void onSuccess(File file);

    void onFail();
}
