// Stand-in for the YouTube Android Player API (a renderer, not available here): a dark box
// showing the cued video's id. Its player plays nothing but keeps a position that advances with
// the main looper's clock while playing; listeners are told later on the main looper.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stands in for the library's player fragment. It ignores the developer key and never reports
 * onInitializationFailure: the only outcome is success with the one player it holds, and that
 * player plays nothing.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private YouTubePlayer.OnInitializedListener pendingListener;
    private TextView videoLabel;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * Succeeds once the fragment's view exists: the listener gets the player later on the main
     * looper, not restored.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (getView() != null) {
            deliverPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.rgb(24, 24, 24));
        videoLabel = new TextView(inflater.getContext());
        videoLabel.setTextColor(Color.WHITE);
        videoLabel.setGravity(Gravity.CENTER);
        videoLabel.setText(player.videoId);
        frame.addView(videoLabel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    public void onStart() {
        super.onStart();
        deliverPlayer();
    }

    private void deliverPlayer() {
        final YouTubePlayer.OnInitializedListener listener = pendingListener;
        if (listener == null) {
            return;
        }
        pendingListener = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    private class Player implements YouTubePlayer {

        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;
        private boolean playing;
        private long positionMillis;
        private long playStartedAt;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // The stand-in draws no controls in any style.
        }

        @Override
        public void cueVideo(final String id) {
            if (playing) {
                pause();
            }
            videoId = id;
            positionMillis = 0;
            if (videoLabel != null) {
                videoLabel.setText(id);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener == null) {
                        return;
                    }
                    if (id == null || id.isEmpty()) {
                        stateListener.onError(ErrorReason.NOT_PLAYABLE);
                        return;
                    }
                    stateListener.onLoading();
                    stateListener.onLoaded(id);
                }
            });
        }

        @Override
        public void play() {
            if (playing) {
                return;
            }
            playing = true;
            // Unlike the library's player, onVideoStarted and onVideoEnded are never sent. With no
            // video length, the position keeps growing while playing.
            playStartedAt = SystemClock.uptimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onPlaying();
                    }
                }
            });
        }

        @Override
        public void pause() {
            if (!playing) {
                return;
            }
            positionMillis = getCurrentTimeMillis();
            playing = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onPaused();
                    }
                }
            });
        }

        @Override
        public void seekToMillis(int millis) {
            positionMillis = Math.max(0, millis);
            playStartedAt = SystemClock.uptimeMillis();
            final int newPosition = (int) positionMillis;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackListener != null) {
                        playbackListener.onSeekTo(newPosition);
                    }
                }
            });
        }

        @Override
        public int getCurrentTimeMillis() {
            long elapsed = playing ? SystemClock.uptimeMillis() - playStartedAt : 0;
            return (int) (positionMillis + elapsed);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }
    }
}
