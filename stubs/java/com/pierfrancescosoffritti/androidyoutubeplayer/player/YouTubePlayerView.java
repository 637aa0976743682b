// Stand-in for android-youtube-player 8.x (a renderer, not available here): a dark box showing
// the cued video's id, with the one custom action button the app can set.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.ui.PlayerUIController;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.ui.menu.YouTubePlayerMenu;

public class YouTubePlayerView extends FrameLayout {

    private final TextView videoLabel;
    private final ImageView customAction1;
    private YouTubePlayer player;

    private final YouTubePlayerMenu menu = new YouTubePlayerMenu() {
        @Override
        public void dismiss() {
            // The stand-in never opens a menu.
        }
    };

    // The stand-in draws no built-in menu button, full-screen button or seek bar.
    private final PlayerUIController playerUIController = new PlayerUIController() {
        @Override
        public void showMenuButton(boolean show) {
        }

        @Override
        public void showFullscreenButton(boolean show) {
        }

        @Override
        public void showSeekBar(boolean show) {
        }

        @Override
        public YouTubePlayerMenu getMenu() {
            return menu;
        }

        @Override
        public void setCustomAction1(Drawable icon, View.OnClickListener clickListener) {
            customAction1.setImageDrawable(icon);
            customAction1.setOnClickListener(clickListener);
            customAction1.setVisibility(VISIBLE);
        }

        @Override
        public void showCustomAction1(boolean show) {
            customAction1.setVisibility(show ? VISIBLE : GONE);
        }
    };

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(24, 24, 24));
        videoLabel = new TextView(context);
        videoLabel.setTextColor(Color.WHITE);
        videoLabel.setGravity(Gravity.CENTER);
        addView(videoLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        customAction1 = new ImageView(context);
        customAction1.setVisibility(GONE);
        addView(customAction1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /**
     * Each call makes a new player, replacing the previous one, and hands it to the listener
     * later on the main looper; the player's onReady follows. There is no network to watch, so
     * handleNetworkEvents changes nothing.
     */
    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        if (player != null) {
            player.release();
        }
        final YouTubePlayer newPlayer = new YouTubePlayer(this);
        player = newPlayer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initListener.onInitSuccess(newPlayer);
                newPlayer.becomeReady();
            }
        });
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    void showVideo(String videoId) {
        videoLabel.setText(videoId);
    }
}
