/*
 * Opens the system camera to save a picture at a caller-given path, then reports the result to a
 * listener. takePhoto must run first, since it stores the listener and path that onActivityResult
 * reads, and the host activity must forward its own onActivityResult here.
 */
package cn.pelveno.flex_xn.jpeducation.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照类，没有加权限验证
 */
public class PhotoUtil {
    public static int REQUEST_CODE_TAKE_PICTURE = 3001;

    private TakePhotoListener mTakePhotoListener;
    private String mFileUrl;

    public void takePhoto(Activity activity, String fileUrl, TakePhotoListener takePhotoListener) {
        mTakePhotoListener = takePhotoListener;
        mFileUrl = fileUrl;

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        openCameraIntent.putExtra("autofocus", true);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://"+fileUrl));
        activity.startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PICTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so a host can forward every result.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes to the stored path, so data is unused.
                mTakePhotoListener.onSuccess(new File(mFileUrl));
            } else {
                mTakePhotoListener.onFail();
            }
        }
    }
}
