// Stand-in for android-youtube-player 8.x (a renderer, not available here): the controls drawn
// over the player.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.ui.menu.YouTubePlayerMenu;

public interface PlayerUIController {

    void showMenuButton(boolean show);

    void showFullscreenButton(boolean show);

    void showSeekBar(boolean show);

    YouTubePlayerMenu getMenu();

    void setCustomAction1(Drawable icon, View.OnClickListener clickListener);

    void showCustomAction1(boolean show);
}
