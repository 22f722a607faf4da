/*
 * Reads a whole file into memory and returns its bytes as one Base64 line, or null if opening or
 * reading throws.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片转为base64
 */
public class Base64Util {
    /**
     * 将指定路径下的图片转为Base64
     * @param filePath 路径
     * @return Base64
     */
    public static String imageToBase64(File filePath) {
        InputStream inputStream = null;
        byte[] imageByte = null;
        String imageEncode = null;

        try {
            inputStream = new FileInputStream(filePath);
            imageByte = new byte[inputStream.available()];
            inputStream.read(imageByte);
            // NO_WRAP: the result goes into a javascript: string, which may not hold line breaks.
            imageEncode = Base64.encodeToString(imageByte, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception is only printed, so imageEncode stays null and callers receive null.
            e.printStackTrace();
        } finally {
            // The stream is still null when the FileInputStream constructor threw, so there is
            // nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageEncode;
    }
}
