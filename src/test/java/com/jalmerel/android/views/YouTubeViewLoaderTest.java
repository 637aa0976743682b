/*
 * Tests YouTubeViewLoader inside CameraFragment in MainActivity: loading the player, showing the
 * title, seek and play/pause buttons, pausing and resuming with the view moved off and back on
 * screen, removing the player, and the cancel button. openPlayer opens the activity from the
 * service, switches to the camera fragment, sets the video's props on the fragment and starts the
 * player; callback results go into reports. The tests then read the activity, fragment and
 * container fields it set.
 */
package com.jalmerel.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.jalmerel.android.activity_fragment.CameraFragment;
import com.jalmerel.android.activity_fragment.MainActivity;
import com.jalmerel.android.activity_fragment.MainActivityTest;
import com.sybedex.core.api.Models.YouTubeProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouTubeViewLoaderTest {
    /**
     * Set by openPlayer and read by the tests and text().
     */
    private MainActivity activity;
    private CameraFragment camera;
    private ViewGroup container;
    /**
     * Each success or failure callback adds an entry: the player on success, the string "failed"
     * on failure.
     */
    private final List<Object> reports = new ArrayList<>();

    /** Opens CameraFragment in MainActivity and plays the video in it, as the fragment's caller does. */
    private YouTubeViewLoader openPlayer(YouTubeProps props) {
        activity = MainActivityTest.openFromService();
        activity.goToCameraFragment();
        TestSupport.idle();
        camera = (CameraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        container = (ViewGroup) camera.getView();
        // The props are set on the fragment before the loader is built, and also passed to
        // initPlayer.
        camera.getPostCreationData().setYouTubeProps(props);
        YouTubeViewLoader loader = new YouTubeViewLoader(camera, container, activity).loadView();
        loader.initPlayer(new YouTubeViewLoader.YouTubePlayerAvailable() {
            @Override
            public void success(YouTubePlayer youTubePlayer) {
                reports.add(youTubePlayer);
            }

            @Override
            public void failed() {
                reports.add("failed");
            }
        }, props);
        // Idling lets the player initialise and call back, so reports is filled by the time
        // openPlayer returns.
        TestSupport.idle();
        return loader;
    }

    @Test
    public void playerShowsTitlePlaysSeeksPausesResumesAndIsRemoved() {
        YouTubeViewLoader loader = openPlayer(new YouTubeProps("yp1vljKi1oC", null, "Late Night Jazz Cafe"));
        YouTubePlayer player = loader.getYouTubePlayer();
        // Exactly one callback, and it handed over the same player the loader keeps.
        assertEquals(1, reports.size());
        assertSame(player, reports.get(0));
        assertEquals("Late Night Jazz Cafe", text(R.id.youtube_view_description_first));
        assertEquals("Late Night Jazz Cafe", text(R.id.youtube_view_description_second));
        ViewGroup playerBox = container.findViewById(R.id.youtube_fragment);
        assertSame(loader.getMYoutubePlayerFragment().getView(), playerBox.getChildAt(0));
        // In this test the player's view shows the video's cue as text in its first child, which
        // shows the right video was loaded.
        assertEquals("yp1vljKi1oC", ((TextView) ((ViewGroup) playerBox.getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(player.isPlaying());

        int start = player.getCurrentTimeMillis();
        // Advancing the main looper's clock by 45000 ms moves the playing video's time by exactly
        // that much.
        TestSupport.idleFor(45000);
        int now = player.getCurrentTimeMillis();
        assertEquals(start + 45000, now);
        // The buttons pair with the moves by index; from start + 45000 they step to start + 15000,
        // + 25000, + 55000 and back to + 45000.
        int[] buttons = {R.id.player_reply_30, R.id.player_forward_plus_10, R.id.player_forward_plus_30, R.id.player_reply_10};
        int[] moves = {-30000, 10000, 30000, -10000};
        for (int i = 0; i < buttons.length; i++) {
            container.findViewById(buttons[i]).performClick();
            now += moves[i];
            assertEquals(now, player.getCurrentTimeMillis());
        }

        ImageView playPause = container.findViewById(R.id.play_pause);
        playPause.performClick();
        TestSupport.idle();
        assertFalse(player.isPlaying());
        // The icon tracks the state: a play arrow while paused, a pause outline while playing.
        assertEquals(R.drawable.ic_play_arrow, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        TestSupport.idle();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_circle_outline, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        View view = container.getChildAt(0);
        // The height must be positive, or the translation checks below would pass with zero.
        assertTrue(view.getHeight() > 0);
        // Pausing moves the view down by its own height and shows the action bar; resuming
        // restores translation 0 and hides it again.
        loader.pausePlayer();
        assertFalse(player.isPlaying());
        assertEquals(view.getHeight(), view.getTranslationY(), 0f);
        assertTrue(activity.getActionBar().isShowing());
        loader.resumePlayer();
        assertTrue(player.isPlaying());
        assertEquals(0f, view.getTranslationY(), 0f);
        assertFalse(activity.getActionBar().isShowing());

        // Removing empties the container, detaches the player fragment and clears the fragment's
        // stored props.
        loader.removePlayerFragment(container);
        TestSupport.idle();
        assertEquals(0, container.getChildCount());
        assertFalse(loader.getMYoutubePlayerFragment().isAdded());
        assertNull(camera.getPostCreationData().getYouTubeProps());
    }

    @Test
    public void cancelGoesBackFromTheCameraFragment() {
        openPlayer(new YouTubeProps("imiRui1AobL", null, "Smooth Jazz Sunday"));
        // Cancel pops the camera fragment, so it is no longer added and the back stack is empty.
        container.findViewById(R.id.cancel).performClick();
        TestSupport.idle();
        assertFalse(camera.isAdded());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private String text(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }
}
