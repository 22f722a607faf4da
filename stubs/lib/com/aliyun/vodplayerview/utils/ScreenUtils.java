// Stand-in for the video player SDK's ScreenUtils (not served by any registry): the screen width.
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
