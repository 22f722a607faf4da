/*
 * Builds the theory-training page address from a mutable base URL plus the student's ID card
 * number and name as query parameters.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 理论培训页面地址
 */
public class TongAnUtil {
    /**
     * Not final, so JpApplication can move it to another server at startup.
     */
    public static String URL = "http://203.0.113.8:3060/TheoryTrain.aspx";

    public static String getUrl(String idCard, String userName) {
        try {
            // Both values are URL-encoded as UTF-8, so spaces, & and Chinese characters survive,
            // e.g. a space becomes +.
            return URL + "?IdCard=" + URLEncoder.encode(idCard, "UTF-8")
                    + "&Name=" + URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
