// Stand-in for the video player SDK's AliyunVodPlayerView (not served by any registry). It is a
// device and renderer stand-in: it decodes nothing and "plays" by the clock. After setVidSts it is
// prepared; with auto-play it starts and its position grows with SystemClock. onStop stops it
// (and onResume starts it again while auto-play is on), seekTo moves the position, and the host
// ends the clip with reachEnd(), which calls the completion listener. A line of text shows the
// video id, the state and the position.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;

import java.util.Locale;

public class AliyunVodPlayerView extends FrameLayout {
    public enum Theme {Blue, Green, Orange, Red}

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView screen;
    private AliyunVidSts vidSts;
    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay;
    private long position;
    private long startedAt;
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnStoppedListener onStoppedListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            if (state == PlayerState.Started) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    private void show() {
        long seconds = getCurrentPosition() / 1000;
        screen.setText(String.format(Locale.ROOT, "视频 %s  %s  %02d:%02d",
                vidSts == null ? "-" : vidSts.getVid(), state, seconds / 60, seconds % 60));
    }

    /**
     * The SDK view loads the clip with these credentials, but this stub fetches and decodes
     * nothing. It counts as prepared at once and, when auto-play is on, starts on the next turn of
     * the main loop.
     */
    public void setVidSts(AliyunVidSts sts) {
        vidSts = sts;
        pause(PlayerState.Prepared);
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay) {
                    start();
                    if (onFirstFrameStartListener != null) {
                        onFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            }
        });
        show();
    }

    private void start() {
        if (vidSts != null && state != PlayerState.Started) {
            startedAt = SystemClock.uptimeMillis();
            state = PlayerState.Started;
            handler.post(tick);
        }
    }

    private void pause(PlayerState newState) {
        position = getCurrentPosition();
        state = newState;
        show();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public int getCurrentPosition() {
        return (int) (state == PlayerState.Started ? position + SystemClock.uptimeMillis() - startedAt : position);
    }

    public void seekTo(int ms) {
        position = ms;
        startedAt = SystemClock.uptimeMillis();
        show();
    }

    public void onResume() {
        if (autoPlay && state == PlayerState.Stopped) {
            start();
        }
    }

    public void onStop() {
        if (state == PlayerState.Started || state == PlayerState.Paused) {
            pause(PlayerState.Stopped);
            if (onStoppedListener != null) {
                onStoppedListener.onStopped();
            }
        }
    }

    public void onDestroy() {
        pause(PlayerState.Idle);
        handler.removeCallbacks(tick);
    }

    /**
     * The host brings the clip to its end.
     */
    public void reachEnd() {
        // The SDK view has no such call and reports completion by itself when playback ends. In
        // this stub the position keeps growing until the host calls this.
        pause(PlayerState.Completion);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    /**
     * This body is empty, as are setTheme, setPlayingCache and the setters for the replay, loop
     * and quality listeners, all of which the SDK view acts on. getLockPortraitMode always gives
     * false here.
     */
    public void setDisableSetSeekByUser(boolean disable) {
    }

    public void setTheme(Theme theme) {
    }

    public boolean getLockPortraitMode() {
        return false;
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        onStoppedListener = listener;
    }

    public void setOnRePlayListener(IAliyunVodPlayer.OnRePlayListener listener) {
    }

    public void setOnCircleStartListener(IAliyunVodPlayer.OnCircleStartListener listener) {
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
    }
}
