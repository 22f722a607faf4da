/*
 * Wraps HTTP access to a single command-style backend, plus a picture downloader. Every command
 * method builds a GET URL by appending a command name and &key=value pairs to the base IP; most
 * then fetch it synchronously through readHttpString and return the response body or null, while
 * BeginStudy, EndStudy and GetJsQuByChapterId return the built URL unfetched. getRequest instead
 * sends a URL asynchronously on a shared OkHttpClient that exists only after getInstance has been
 * called once. The blocking methods must run off the Android main thread, which rejects network
 * calls.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetHelper {
    /**
     * The base ends in Cmd=, so the command name appended next becomes that parameter's value and
     * each further field needs a leading &.
     */
    public static String IP = "http://203.0.113.8:3060/MobileHttp.aspx?Cmd=";
    public static String FACE_URL = "https://dtplus-cn-shanghai.data.aliyuncs.com/face/verify";

    /**
     * Timeouts in seconds for the OkHttpClient used by getRequest; readHttpString uses its own
     * 8000 ms connect timeout instead.
     */
    private static final int CONNECTTIMEOUT = 10;
    private static final int WRITETIMEOUT = 10;
    private static final int READTIMEOUT = 10;
    /**
     * Static but assigned only in the private constructor, so it stays null until getInstance
     * creates the instance.
     */
    private static OkHttpClient okHttpClient;
    private static volatile NetHelper instance = null;

    private NetHelper() {
        okHttpClient = new OkHttpClient().newBuilder().connectTimeout(CONNECTTIMEOUT, TimeUnit.SECONDS)
                //设置写数据超时时间
                .writeTimeout(WRITETIMEOUT, TimeUnit.SECONDS)
                //设置读数据超时时间
                .readTimeout(READTIMEOUT, TimeUnit.SECONDS).build();
    }

    //获取单例的方法
    public static NetHelper getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, the second check inside the lock stops two racing threads from both constructing
        // it, and volatile makes the fully built instance visible to other threads.
        if (instance == null) {
            synchronized (NetHelper.class) {
                if (instance == null) {
                    instance = new NetHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; OkHttp calls the callback on its own worker thread, so UI updates must be
     * posted back to the main thread.
     */
    public static void getRequest(String url, Callback callback) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            okHttpClient.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, null);
        }
    }

    /**
     * Returns the body only for status 200; any other status, a malformed address or an I/O error
     * gives null, so callers cannot tell a server error from a network failure.
     */
    public static String readHttpString(String address) {
        URL url = null;
        try {
            url = new URL(address);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                // 设置超时时间
                connection.setConnectTimeout(8000);
                // 设置请求类型
                connection.setRequestMethod("GET");
                // 获取请求状态
                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    // 读取返回的数据
                    byte[] buf = new byte[1024];
                    int len;
                    InputStream is = connection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Copies the stream in 1024-byte chunks until read returns -1; the bytes are
                    // then decoded with the platform default charset, which is UTF-8 on Android.
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    is.close();
                    return new String(baos.toByteArray());
                }
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns null when the address is malformed, the connection fails, or BitmapFactory cannot
     * decode the stream.
     */
    public static Bitmap downPicture(String address) {
        Bitmap bitmap = null;
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 用户输入的值按 URL 编码放入查询串，特殊字符不会拆开参数
    private static String encode(String value) {
        // UTF-8 is always supported, so the fallback of returning the raw value is not expected to
        // run; for example "a b&c" becomes "a+b%26c".
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String GetStsToken() {
        return readHttpString(IP + "StsService");
    }

    /**
     * LoginType is fixed at 4. For example userName "a b" and userPwd "p&q" give a URL ending
     * StudentLogin&LoginType=4&UserName=a+b&LoginId= followed by loginId as given, then
     * &Password=p%26q, so the & in the password stays inside its value.
     */
    public static String UserLogin(String userName, String loginId, String userPwd) {
        String url = IP + "StudentLogin";
        url += "&LoginType=4";
        url += "&UserName=" + encode(userName);
        url += "&LoginId=" + loginId;
        url += "&Password=" + encode(userPwd);
        return readHttpString(url);
    }

    public static String StudentChangePwd(String userId, String loginId, String oldPwd, String newPwd) {
        // Only the two passwords are encoded; the ids are appended as given.
        String url = IP + "StudentChangePwd";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&OldPassword=" + encode(oldPwd);
        url += "&NewPassword=" + encode(newPwd);
        return readHttpString(url);
    }

    public static String GetJsCoChapter(String userId, String loginId, String trainType, String subject) {
        String url = IP + "GetJsCoChapter";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&TrainType=" + trainType;
        url += "&Subject=" + subject;
        return readHttpString(url);
    }

    public static String BeginStudy(String userId, String loginId, String subject) {
        // Builds the URL without requesting it; the caller must issue the request itself.
        String url = IP + "BeginStudy";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&Subject=" + subject;
        return url;
    }

    public static String StartVideo(String userId, String loginId, String chapterId, String videoId) {
        String url = IP + "StartVideo";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&ChapterId=" + chapterId;
        url += "&VideoId=" + videoId;
        return readHttpString(url);
    }

    public static String EndVideo(String userId, String loginId, String chapterId, String videoId) {
        String url = IP + "EndVideo";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&ChapterId=" + chapterId;
        url += "&VideoId=" + videoId;
        return readHttpString(url);
    }

    public static String ProcessStudy(String userId, String loginId, String chapterId, String videoId, String process, String studyState) {
        // process and studyState are sent as VideoProcess and PlatState, so the query names differ
        // from the argument names.
        String url = IP + "ProcessStudy";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&ChapterId=" + chapterId;
        url += "&VideoId=" + videoId;
        url += "&VideoProcess=" + process;
        url += "&PlatState=" + studyState;
        return readHttpString(url);
    }

    public static String EndStudy(String userId, String loginId) {
        // Like BeginStudy, returns the URL rather than a response.
        String url = IP + "EndStudy";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        return url;
    }
    //exam=============================================================================

    public static String GetJsQuChapter(String userId, String loginId, String trainType, String subject) {
        String url = IP + "GetJsQuChapter";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&TrainType=" + trainType;
        url += "&Subject=" + subject;
        return readHttpString(url);
    }

    public static String GetJsQuByChapterId(String userId, String loginId, int pageSize, int currentPage, String chapterId) {
        // Returns the URL for one page of a chapter's questions without fetching it; pageSize and
        // currentPage are appended as decimal integers.
        String url = IP + "GetJsQuByChapterId";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&PageSize=" + pageSize;
        url += "&CurrentPage=" + currentPage;
        url += "&ChapterId=" + chapterId;
        return url;
    }

    public static String GetJsQuBySubject(String userId, String loginId, int pageSize, int currentPage, String trainType, String subject) {
        // This and the next three paged fetchers send identical parameters and differ only in the
        // command name.
        String url = IP + "GetJsQuBySubject";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&PageSize=" + pageSize;
        url += "&CurrentPage=" + currentPage;
        url += "&TrainType=" + trainType;
        url += "&Subject=" + subject;
        return readHttpString(url);
    }

    public static String GetJsQuByNotDo(String userId, String loginId, int pageSize, int currentPage, String trainType, String subject) {
        String url = IP + "GetJsQuByNotDo";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&PageSize=" + pageSize;
        url += "&CurrentPage=" + currentPage;
        url += "&TrainType=" + trainType;
        url += "&Subject=" + subject;
        return readHttpString(url);
    }

    public static String GetJsQuByWrong(String userId, String loginId, int pageSize, int currentPage, String trainType, String subject) {
        String url = IP + "GetJsQuByWrong";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&PageSize=" + pageSize;
        url += "&CurrentPage=" + currentPage;
        url += "&TrainType=" + trainType;
        url += "&Subject=" + subject;
        return readHttpString(url);
    }

    public static String GetJsQuByFav(String userId, String loginId, int pageSize, int currentPage, String trainType, String subject) {
        String url = IP + "GetJsQuByFav";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&PageSize=" + pageSize;
        url += "&CurrentPage=" + currentPage;
        url += "&TrainType=" + trainType;
        url += "&Subject=" + subject;
        return readHttpString(url);
    }

    public static String GetJsExamQuInfo(String userId, String loginId, String trainType, String subject) {
        String url = IP + "GetJsExamQuInfo";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&TrainType=" + trainType;
        url += "&Subject=" + subject;
        return readHttpString(url);
    }

    public static String JsExamQuUpload(String userId, String loginId, String subject, String beginTime, String endTime, int score, String quNoStrs, String answerStrs, String trueStrs) {
        // quNoStrs, answerStrs and trueStrs are appended as already-joined strings and sent as
        // Ids, Answers and IsTrues; score goes as a decimal integer.
        String url = IP + "JsExamQuUpload";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&Subject=" + subject;
        url += "&BeginTime=" + beginTime;
        url += "&EndTime=" + endTime;
        url += "&Score=" + score;
        url += "&Ids=" + quNoStrs;
        url += "&Answers=" + answerStrs;
        url += "&IsTrues=" + trueStrs;
        return readHttpString(url);
    }

    public static String JsQuAnswer(String userId, String loginId, String quId, String answer, String isTrue) {
        // Sends one answer and its correctness exactly as given; isTrue is passed through as a
        // string.
        String url = IP + "JsQuAnswer";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&QuId=" + quId;
        url += "&Answer=" + answer;
        url += "&IsTrue=" + isTrue;
        return readHttpString(url);
    }

    public static String JsQuFavAdd(String userId, String loginId, String quId) {
        String url = IP + "JsQuFavAdd";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&QuId=" + quId;
        return readHttpString(url);
    }

    public static String JsQuFavRemove(String userId, String loginId, String quId) {
        String url = IP + "JsQuFavRemove";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        url += "&QuId=" + quId;
        return readHttpString(url);
    }

    public static String JsQuFavClear(String userId, String loginId) {
        // Sends only the user and login ids, with no question id.
        String url = IP + "JsQuFavClear";
        url += "&UserId=" + userId;
        url += "&LoginId=" + loginId;
        return readHttpString(url);
    }
}
