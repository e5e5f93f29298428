// Stand-in for PLDroidPlayer (com.pili.pldroid.player.widget): a video view that shows a plain black surface over its PLMediaPlayer.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout {
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private final PLMediaPlayer player = new PLMediaPlayer();
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAVOptions(AVOptions options) {
        player.setAVOptions(options);
    }

    /**
     * The ratio is only stored and never changes the layout here, unlike PLDroidPlayer, which
     * scales the video to fit or fill the view.
     */
    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    /** Opens path and starts preparing it. */
    public void setVideoPath(String path) {
        player.setDataSource(path);
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void stopPlayback() {
        player.stop();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }
}
