// Stand-in for PLDroidPlayer (com.pili.pldroid.player): a player without a decoder: it keeps the path, options, volume and state, and reports prepared (or an error when there is no path).
package com.pili.pldroid.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PLMediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_STOPPED = 4;
    /** Reported when there is nothing to open. */
    public static final int ERROR_CODE_INVALID_URI = -2;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AVOptions options = new AVOptions();
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private String dataSource;
    private int state = STATE_IDLE;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setDataSource(String path) {
        dataSource = path;
        state = STATE_IDLE;
    }

    /** Reports (on the main thread) prepared, or an error without a path. */
    public void prepareAsync() {
        state = STATE_PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                if (TextUtils.isEmpty(dataSource)) {
                    state = STATE_IDLE;
                    if (errorListener != null) {
                        errorListener.onError(PLMediaPlayer.this, ERROR_CODE_INVALID_URI);
                    }
                    return;
                }
                state = STATE_PREPARED;
                if (options.getInteger(AVOptions.KEY_START_ON_PREPARED, 1) == 1) {
                    start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(PLMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (state == STATE_PREPARED || state == STATE_PLAYING) {
            state = STATE_PLAYING;
        }
    }

    public void stop() {
        state = STATE_STOPPED;
    }

    /**
     * Both volumes are only stored and never change any sound, unlike PLDroidPlayer, where
     * setVolume changes the loudness of playback.
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }
}
