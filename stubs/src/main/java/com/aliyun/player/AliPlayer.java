/* Stand-in for Aliyun AliPlayer (native video SDK, can't run here): a plain player that keeps its
   source, state and position; prepare opens the source (the play auth's media address, or a local
   file) and reads its length from the API stand-in's media header, then reports prepared on the
   main looper. It decodes and shows nothing. */
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
    private volatile int duration;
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

    /** Reads the source's length on a worker thread; a source that can't be opened never gets prepared. */
    public void prepare() {
        if (source == null || state == State.RELEASED) {
            return;
        }
        state = State.PREPARING;
        position = 0;
        duration = 0;
        Object preparing = source;
        new Thread(() -> {
            int length;
            try {
                length = readLength(preparing);
            } catch (Exception e) {
                return;
            }
            main.post(() -> {
                if (state != State.PREPARING || source != preparing) {
                    return;
                }
                duration = length;
                state = State.PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            });
        }, "AliPlayer-prepare").start();
    }

    /** The "<length ms>" of the media's first line "LZTZ-MEDIA <vid> <length ms>" (0 for other media). */
    private static int readLength(Object source) throws Exception {
        String address = source instanceof VidAuth ? ((VidAuth) source).getPlayAuth() : ((UrlSource) source).getUri();
        InputStream in = address.matches("(?i)https?:.+") ? new URL(address).openStream()
                : new FileInputStream(new File(address.replaceFirst("^file://", "")));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
            String[] head = String.valueOf(reader.readLine()).trim().split(" ");
            return head.length == 3 && head[0].equals("LZTZ-MEDIA") ? Integer.parseInt(head[2]) : 0;
        }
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

    /** The length read in prepare, 0 when unknown. */
    public long getDuration() {
        return duration;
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
