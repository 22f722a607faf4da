/*
 * Runs the sign-in check that must pass before study starts. A button tap launches the camera into
 * a new timestamped JPEG, and the returned photo is shrunk and sent to a remote face-comparison
 * service along with the user's stored face. Only a confidence above 75 starts the upload that
 * begins study for the subject passed in the intent. The isProcess flag spans the camera,
 * permission and verification steps, so further taps are ignored until an attempt ends. On API 24
 * and up the camera gets a FileProvider Uri, and below that a plain file Uri.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.BeginStudy;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.VerifyResult;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

/**
 * The fields bitmap, file, body, url and the key strings carry state from the UI-thread callbacks
 * into the two AsyncTasks, which read them on a background thread.
 */
public class SignInActivity extends AppCompatActivity {
    private Bitmap bitmap;// 拍摄的照片
    /**
     * Used both as the permission request code and as the camera activity request code, so both
     * callbacks test the same value.
     */
    private static final int REQUEST_CAMERA = 1;// 调用相机
    @BindView(R.id.picture) ImageView picture; // 显示照片
    @BindView(R.id.btn_take_picture) Button btnTakePicture;// 拍照按钮
    @BindView(R.id.titleBar) MyTitleBar titleBar;
    private String upLoadUrl;// 上传文件网络链接
    private String subject; // 要学习的科目
    private File file; // 被拍摄的照片文件

    /**
     * *********** 阿里云人脸识别需要的参数 ***************
     */
    private String ak_id;
    private String ak_secret;
    private String body;
    private String url;

    /**
     * True from the moment a capture starts until permission is denied, no photo is available, or
     * the verification response arrives.
     */
    private boolean isProcess = false;
    /**
     * Compared against 75 in VerifyTask; a missing or unparsable response counts as 0.
     */
    float confidence; // 人脸识别后返回的置信度

    /**
     * Filled only by UpLoadFileTask.onPostExecute and read by its switch.
     */
    private ResultRoot<BeginStudy> resultRoot; // 开始学习后返回的结果

    VerifyResult verifyResult;// 阿里云人脸识别返回值

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ButterKnife.bind(this);
        CommandUtils.setWindowStatusBarColor(this, R.color.purColor);

        initBar();
        // The subject is put into the begin-study URL, and after a successful upload it is
        // compared with "1" and "4".
        subject = getIntent().getStringExtra("subject");
    }

    private void initBar() {
        titleBar.setTitle("学员签到");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftText("返回");
        titleBar.setLeftTextColor(Color.YELLOW);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 调用相机拍摄
     */
    private void useCamera() {
        // Set before launching so that taps made while the camera is open are ignored.
        isProcess = true;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file under the external "test" directory, named by the current
        // milliseconds.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + "test" + "/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();

        // The authority must match the FileProvider registered for the app, or getUriForFile
        // throws.
        Uri uriForFile = FileProvider.getUriForFile(this, "cn.pelveno.flex_xn.jpeducation.fileprovider", file);

        // 授予相机读写该Uri的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);

        // The result comes back to onActivityResult with REQUEST_CAMERA.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 统一申请存储权限
     */
    public void applyWritePermission() {
        String permissionsString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Below API 23 this method does nothing; onViewClicked calls takePhoto directly there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissionsString) ==
                    PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    useCamera();
                } else {
                    takePhoto();
                }
            } else {
                // The answer arrives in onRequestPermissionsResult with the same request code.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first grant result is checked.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            useCamera();
        } else {
            Toast.makeText(SignInActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            isProcess = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On API 24 and up the file is decoded without an existence check; the broadcast asks the
        // media scanner to index the new photo.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                this.sendBroadcast(intent);

                bitmap = CommandUtils.getSmallBitmap(file.getAbsolutePath());
                picture.setImageBitmap(bitmap);
            } else {
                if (file.exists()) {
                    bitmap = CommandUtils.getSmallBitmap(file.getAbsolutePath());
                    picture.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(SignInActivity.this, "图片文件不存在", Toast.LENGTH_LONG).show();
                }
            }
        } else if (resultCode != RESULT_OK) {
            // 取消拍照时不再用上一张照片验证
            bitmap = null;
        }
        // Runs after every result; it proceeds only when bitmap is non-null and otherwise clears
        // isProcess so the button works again.
        startVerifyFace();
    }

    /**
     * 开始人脸识别
     */
    private void startVerifyFace() {
        if (bitmap != null) {
            // The new photo becomes content_2, and the reference face kept in UserInfo is
            // content_1.
            String content_2 = CommandUtils.bitmapToBase64(bitmap);
            ak_id = "YOUR_ACCESS_KEY_ID";
            ak_secret = "YOUR_ACCESS_KEY_SECRET";
            url = NetHelper.FACE_URL;

            // The JSON is built by concatenation, so both values are inserted as is between
            // quotes.
            body = "{" +
                    "\"type\":1," +
                    "\"content_1\":" + "\"" + UserInfo.getInstance().content_1 + "\"" + "," +
                    "\"content_2\":" + "\"" + content_2 + "\"" +
                    "}";

            // VerifyTask reads url, body, ak_id and ak_secret from the fields set just above.
            new VerifyTask().execute();
        } else {
            isProcess = false;
        }
    }

    /**
     * 在拍照前判断SD卡是否存在，存在则进行后续操作，不存在则弹toast提示。
     */
    public void takePhoto() {
        // When storage is not mounted, only a toast is shown and isProcess stays false, so the
        // user can tap again.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isProcess = true;
            // 指定调用相机拍照后照片的储存路径
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + "test" + "/" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // This path is used only below API 24, where a plain file Uri can be handed to the
            // camera.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(SignInActivity.this, "SD卡未插入", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_take_picture)
    public void onViewClicked() {
        // Guards against overlapping attempts while a capture or verification is in flight.
        if (isProcess) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyWritePermission();
        } else {
            takePhoto();
        }
    }


    /**
     * 文件上传
     */
    private class UpLoadFileTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... param) {
            // The begin-study endpoint is built from the user id, the login id and the subject.
            upLoadUrl = NetHelper.BeginStudy(
                    UserInfo.getInstance().UserId,
                    UserInfo.getInstance().LoginId,
                    subject
            );
            // The compressed copy replaces the file field; when bitmap is null, the last captured
            // file is uploaded instead.
            if (bitmap != null) {
                file = CommandUtils.compressImage(bitmap);
            }
            return CommandUtils.uploadFile(file, upLoadUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stays 0 when the response is null or empty, or when parsing yields null, so all of
            // these reach case 0.
            int code = 0;
            if (result != null && !result.isEmpty()) {
                try {
                    // TypeToken keeps the generic argument, so Gson fills the data as BeginStudy.
                    Type type = new TypeToken<ResultRoot<BeginStudy>>() {
                    }.getType();
                    resultRoot = new Gson().fromJson(result, type);
                    if (resultRoot != null) {
                        code = resultRoot.getCode();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    CommandUtils.toast("开始学习 " + "解析数据错误!!!");
                    // A parse error returns here, so no branch of the switch runs.
                    return;
                }
            }
            switch (code) {
                case -2:
                    CommandUtils.toast("开始学习 " + resultRoot.getMessage());
                    break;
                case -1:
                    CommandUtils.toast("开始学习 " + resultRoot.getMessage());
                    break;
                case -3:
                    CommandUtils.toast("开始学习 " + resultRoot.getMessage());
                    break;
                case 0:
                    // 上传失败时可能没有返回结果
                    CommandUtils.toast("开始学习 " + (resultRoot != null ? resultRoot.getMessage() : ""));
                    break;
                case 2:
                    // Code 2 terminates the whole process.
                    System.exit(0);
                    finish();
                    break;
                case 1:
                    // For example, subject "1" sets CurrentStudySubject to 1, while any value
                    // other than "1" or "4" leaves it unchanged.
                    if (subject.equals("1")) {
                        UserInfo.getInstance().CurrentStudySubject = 1;
                    } else if (subject.equals("4")) {
                        UserInfo.getInstance().CurrentStudySubject = 4;
                    }
                    // Result code 1 tells the calling screen that study has begun.
                    setResult(1,new Intent());
                    finish();
                    break;
            }
        }
    }


    /**
     * 人脸识别
     */
    private class VerifyTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... param) {
            try {
                // Any exception yields null, which onPostExecute reports as a network failure.
                return CommandUtils.sendPost_Ali(url, body, ak_id, ak_secret);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The base64 body is released, and the flag is cleared so the user can retake the
            // photo.
            body = "";
            isProcess = false;
            if (result != null) {
                verifyResult = CommandUtils.fromJson(result, VerifyResult.class);
                // 空结果或不是 JSON 的结果按未通过处理
                confidence = verifyResult == null ? 0 : verifyResult.getConfidence();
                // The comparison is strict: 75.0 fails and 75.1 passes. The upload runs
                // asynchronously, so the toast shows first.
                if (confidence > 75) {
                    new UpLoadFileTask().execute();
                    CommandUtils.toast("人脸验证通过！");
                } else {
                    CommandUtils.toast("验证不通过！请重新拍照比对！");
                }
            } else {
                CommandUtils.toast("人脸验证失败，请检查网络！");
            }

        }
    }


}
