// Stand-in for android-youtube-player 8.x (a renderer, not available here): the player's events.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public interface YouTubePlayerListener {

    void onReady();

    void onStateChange(PlayerConstants.PlayerState state);

    void onCurrentSecond(float second);

    void onVideoDuration(float duration);
}
