// Stand-in for the banner library's 1.x Banner (not served by any registry): shows the given
// images one at a time through the ImageLoader and, while auto-play is on, turns to the next one
// every delay.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;
    private boolean started;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % images.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void show(int index) {
        current = index;
        imageLoader.displayImage(getContext(), images.get(index), imageView);
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * This stub ignores the animation, style and indicator gravity that the library applies, so
     * pages turn without animation and no indicator is drawn.
     */
    public Banner setBannerAnimation(Transformer transformer) {
        return this;
    }

    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner start() {
        started = true;
        if (!images.isEmpty()) {
            show(0);
        }
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (started && autoPlay && images.size() > 1) {
            postDelayed(turn, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(turn);
    }
}
