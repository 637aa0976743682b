// Stand-in for android-youtube-player 8.x (a renderer, not available here): the player's menu.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.ui.menu;

public interface YouTubePlayerMenu {

    void dismiss();
}
