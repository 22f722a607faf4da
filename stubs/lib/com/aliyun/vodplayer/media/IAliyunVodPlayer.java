// Stand-in for the video player SDK's IAliyunVodPlayer (not served by any registry): the player
// states and the listener interfaces that the app registers.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    enum PlayerState {Idle, Prepared, Started, Paused, Stopped, Completion}

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnRePlayListener {
        void onReplaySuccess();
    }

    interface OnCircleStartListener {
        void onCircleStart();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }
}
