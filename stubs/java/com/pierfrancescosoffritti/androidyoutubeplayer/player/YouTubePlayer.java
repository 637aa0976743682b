// Stand-in for android-youtube-player 8.x (a renderer, not available here): plays no video, but
// keeps a video's state and clock on the main looper. A cued video lasts 120 to 299 seconds
// (from its id); while playing, the current second advances every 1000 ms of the main looper's
// clock until the end. Events reach the listeners posted on the main looper, as the real
// player's arrive from its page.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.os.Handler;
import android.os.Looper;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    static final long TICK_MILLIS = 1000;

    private interface Event {
        void send(YouTubePlayerListener listener);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private final YouTubePlayerView view;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private boolean released;
    private boolean playing;
    private String videoId;
    private float second;
    private float duration;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    public void cueVideo(String videoId, float startSeconds) {
        if (released || videoId == null) {
            return;
        }
        stopTicking();
        this.videoId = videoId;
        duration = 120 + Math.floorMod(videoId.hashCode(), 180);
        second = Math.max(0, Math.min(startSeconds, duration));
        view.showVideo(videoId);
        final float cuedDuration = duration;
        dispatchState(PlayerConstants.PlayerState.VIDEO_CUED);
        dispatch(new Event() {
            @Override
            public void send(YouTubePlayerListener listener) {
                listener.onVideoDuration(cuedDuration);
            }
        });
    }

    /**
     * Nothing happens while no video is cued. At the end, play starts the video again.
     */
    public void play() {
        if (released || videoId == null || playing) {
            return;
        }
        if (second >= duration) {
            second = 0;
        }
        playing = true;
        handler.postDelayed(ticker, TICK_MILLIS);
        dispatchState(PlayerConstants.PlayerState.PLAYING);
    }

    public void pause() {
        if (released || !playing) {
            return;
        }
        stopTicking();
        dispatchState(PlayerConstants.PlayerState.PAUSED);
    }

    public void seekTo(float seconds) {
        if (released || videoId == null) {
            return;
        }
        second = Math.max(0, Math.min(seconds, duration));
        if (playing) {
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, TICK_MILLIS);
        }
        dispatchSecond(second);
    }

    public void addListener(YouTubePlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(YouTubePlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * The player is ready once it is given out: onReady goes once to the listeners added by then.
     */
    void becomeReady() {
        dispatch(new Event() {
            @Override
            public void send(YouTubePlayerListener listener) {
                listener.onReady();
            }
        });
    }

    /**
     * A view holds one player at a time: the one it replaces stops and reports nothing more.
     */
    void release() {
        stopTicking();
        released = true;
        listeners.clear();
    }

    private void tick() {
        second = Math.min(second + 1, duration);
        if (second >= duration) {
            stopTicking();
            dispatchSecond(second);
            dispatchState(PlayerConstants.PlayerState.ENDED);
        } else {
            handler.postDelayed(ticker, TICK_MILLIS);
            dispatchSecond(second);
        }
    }

    private void stopTicking() {
        playing = false;
        handler.removeCallbacks(ticker);
    }

    private void dispatchSecond(final float at) {
        dispatch(new Event() {
            @Override
            public void send(YouTubePlayerListener listener) {
                listener.onCurrentSecond(at);
            }
        });
    }

    private void dispatchState(final PlayerConstants.PlayerState state) {
        dispatch(new Event() {
            @Override
            public void send(YouTubePlayerListener listener) {
                listener.onStateChange(state);
            }
        });
    }

    /**
     * Sends the event later to the listeners added at that time, skipping any removed meanwhile.
     */
    private void dispatch(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                    if (!released && listeners.contains(listener)) {
                        event.send(listener);
                    }
                }
            }
        });
    }
}
