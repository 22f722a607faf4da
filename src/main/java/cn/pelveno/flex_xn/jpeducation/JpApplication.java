/*
 * Runs once at process start. It stores the application context that CommandUtils needs for toasts
 * and cache files. When the system property jpeducation.server is set and not empty, it moves
 * three shared base URLs onto that host and keeps each URL's path.
 */
package cn.pelveno.flex_xn.jpeducation;

import android.app.Application;

import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.TongAnUtil;

public class JpApplication extends Application {
    /**
     * 系统属性 jpeducation.server（如 http://127.0.0.1:8080）：把学校服务器、人脸核验和理论培训的地址指向该主机
     */
    public static final String SERVER_PROPERTY = "jpeducation.server";

    @Override
    public void onCreate() {
        super.onCreate();
        CommandUtils.init(this);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            NetHelper.IP = rebase(NetHelper.IP, server);
            NetHelper.FACE_URL = rebase(NetHelper.FACE_URL, server);
            TongAnUtil.URL = rebase(TongAnUtil.URL, server);
        }
    }

    private static String rebase(String url, String server) {
        return server + url.replaceFirst("^\\w+://[^/]+", "");
    }
}
