/*
 * Static helpers shared across the app: toasts, logging, MD5 hex digests, bitmap sampling,
 * compression and Base64, status bar colour, a multipart file upload, a signed JSON POST, Gson
 * parsing and time formatting. toast and compressImage depend on the context stored by init. Both
 * network helpers read the reply through readBody, which also returns error bodies.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通用工具：提示、日志、摘要、图片处理和网络上传
 */
public class CommandUtils {
    private static final String TAG = "CommandUtils";
    /**
     * Set once by init; toast and compressImage both use it and fail if init has not run.
     */
    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so an activity passed in is not held after it
        // finishes.
        sContext = context.getApplicationContext();
    }

    /**
     * 在主线程显示提示，可在任意线程调用
     */
    public static void toast(final String msg) {
        // Posting to the main looper lets background threads, e.g. the network helpers' callers,
        // show toasts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static String stringToMD5(String text) {
        try {
            // MD5 of the UTF-8 bytes as 32 lowercase hex digits, e.g. "abc" gives
            // 900150983cd24fb0d6963f7d28e17f72.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xFF turns a negative byte into 0..255, so -1 prints as ff rather
                // than a sign-extended value.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so its absence is treated as unrecoverable.
            throw new IllegalStateException(e);
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP gives one line with no newlines, so the text can go straight into JSON or a form
        // field.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // Window.setStatusBarColor exists only from API 21; older devices keep their default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    /**
     * 按 480x800 以内的尺寸采样读取图片
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // Doubles the factor while both halved sides stay at least 480 wide and 800 high, e.g.
        // 1920x3200 stops at 4 (480x800), while 1000x1000 stays at 1 because 500 is under 800.
        while (options.outWidth / (inSampleSize * 2) >= 480 && options.outHeight / (inSampleSize * 2) >= 800) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // With an unreadable file the sizes are not positive, the factor stays 1 and decodeFile
        // returns null.
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static File compressImage(Bitmap bitmap) {
        // The name comes from the current milliseconds, so two calls in the same millisecond write
        // the same cache file.
        File file = new File(sContext.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // On a write error only the stack trace is printed and the same File is still
            // returned, so the return value does not show whether the write worked.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 以 multipart/form-data 上传文件，返回服务器应答
     */
    public static String uploadFile(File file, String requestUrl) {
        // The boundary is built from the clock and marks where the single file part starts and
        // ends.
        String boundary = "----" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Both connect and read give up after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                // The body has one part named "file", sent as image/jpeg with the raw file bytes,
                // then the closing boundary with its trailing dashes.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            return readBody(conn);
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including timeouts and a missing file, gives null; HTTP error
            // replies still come back as text through readBody.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 调用人脸核验接口：POST JSON，请求头按 Dataplus 方式用 ak_id/ak_secret 签名
     */
    public static String sendPost_Ali(String requestUrl, String body, String ak_id, String ak_secret) throws Exception {
        URL url = new URL(requestUrl);
        String accept = "application/json";
        String contentType = "application/json";
        // Locale.US keeps day and month names in English whatever the device language, and the
        // formatter's zone is fixed to GMT.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
        // Content-MD5 is the Base64 of the binary MD5 of the body, not the hex form from
        // stringToMD5.
        String bodyMd5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bodyBytes), Base64.NO_WRAP);
        // Six newline-joined fields: method, Accept, Content-MD5, Content-Type, date and URL path
        // without its query; the headers sent below must carry the same values or the signature
        // will not match.
        String stringToSign = "POST\n" + accept + "\n" + bodyMd5 + "\n" + contentType + "\n" + date + "\n" + url.getPath();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(ak_secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // HMAC-SHA1 keyed with ak_secret over stringToSign, Base64 on one line, then sent as
        // "Dataplus ak_id:signature".
        String signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", accept);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Content-MD5", bodyMd5);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Authorization", "Dataplus " + ak_id + ":" + signature);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bodyBytes);
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        // Codes of 400 and above read the error stream, so error bodies come back as text instead
        // of an exception.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        // A null stream leaves the output empty, so the method returns "" rather than failing.
        while (in != null && (len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Decoded as UTF-8 whatever charset the reply declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 解析服务器返回的 JSON；没有返回、返回为空或不是 JSON 时得到 null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String getTime() {
        // 24-hour clock in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 秒数转为 时:分:秒，每段 n 位，如 formatSecond(125, 2) 为 00:02:05
     */
    public static String formatSecond(long seconds, int n) {
        String field = "%0" + n + "d";
        // Hours are not wrapped at 24 and n is only a minimum width, e.g. 360000 seconds with n=2
        // gives 100:00:00.
        return String.format(Locale.CHINA, field + ":" + field + ":" + field, seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
