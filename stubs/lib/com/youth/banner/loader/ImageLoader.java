// Stand-in for the banner library's 1.x ImageLoader (not served by any registry): the app's
// subclass puts each banner image into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
