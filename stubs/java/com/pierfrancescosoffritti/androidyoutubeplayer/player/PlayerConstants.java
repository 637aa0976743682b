// Stand-in for android-youtube-player 8.x (a renderer, not available here): the player states.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public class PlayerConstants {

    public enum PlayerState {
        UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
    }
}
