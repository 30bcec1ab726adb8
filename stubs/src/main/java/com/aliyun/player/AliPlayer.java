/* Stand-in for Aliyun AliPlayer (native video SDK, can't run here): a plain player that keeps its
   source, state and position and reports prepared on the main looper. It decodes and shows nothing. */
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

public class AliPlayer {
    private enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, RELEASED }

    private final Handler main = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private Object source;
    private long position;
    private float speed = 1f;
    private IPlayer.OnPreparedListener onPreparedListener;

    AliPlayer() {
    }

    public void setCacheConfig(CacheConfig config) {
    }

    public void setDataSource(VidAuth source) {
        this.source = source;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setSurface(Surface surface) {
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /** Nothing plays here, so playback never completes. */
    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
    }

    public void prepare() {
        if (source == null || state == State.RELEASED) {
            return;
        }
        state = State.PREPARING;
        position = 0;
        main.post(() -> {
            if (state != State.PREPARING) {
                return;
            }
            state = State.PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
    }

    public void start() {
        if (state == State.PREPARED || state == State.PAUSED) {
            state = State.STARTED;
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            state = State.PAUSED;
        }
    }

    public void stop() {
        if (state != State.RELEASED) {
            state = State.STOPPED;
        }
    }

    public void release() {
        state = State.RELEASED;
        source = null;
        onPreparedListener = null;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    /** Nothing is decoded, so the length is unknown. */
    public long getDuration() {
        return 0;
    }

    /** Known once the source is prepared, else null. */
    public MediaInfo getMediaInfo() {
        return state == State.IDLE || state == State.PREPARING || state == State.RELEASED
                ? null : new MediaInfo((int) getDuration());
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
