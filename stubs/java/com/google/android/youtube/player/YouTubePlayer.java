// Stand-in for the YouTube Android Player API (a renderer, not available here): the player that
// YouTubePlayerSupportFragment hands out, with the listeners it reports to.
package com.google.android.youtube.player;

/**
 * Declares only the calls and callbacks this player needs; the library's interface has more, such
 * as loadVideo and release, and more error reasons.
 */
public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    enum ErrorReason {
        NOT_PLAYABLE, INTERNAL_ERROR
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    void setPlayerStyle(PlayerStyle style);

    void cueVideo(String videoId);

    void play();

    void pause();

    void seekToMillis(int millis);

    int getCurrentTimeMillis();

    boolean isPlaying();

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);
}
