/*
 * End-to-end playback tests on a phone-sized Robolectric screen. Each test starts the app through
 * TestSupport and opens the two-video "Jazz" folder. It then drives the overlay's buttons, queue
 * rows and seek bar, and checks the service's currentIndex and currentState, the shown video and
 * the foreground notification. Helpers look views up in the overlay and idle the looper after each
 * click, so the service has reacted before the test asserts. The second test fires the
 * notification's PendingIntents and hands the resulting service start to onStartCommand by hand.
 */
package com.jalmerel.ontop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.jalmerel.ontop.helpers.StorePlaylistsHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen: on Robolectric's small default the country and artist tiles leave the folder list no height.
@Config(qualifiers = "w400dp-h780dp-mdpi")
public class PlaybackTest {

    private MusicForegroundService service;
    private ViewGroup overlay;

    /** Starts the app and opens the "Jazz" folder (two catalogue videos) from the folder list. */
    private void startWithJazzQueue() {
        service = TestSupport.startApp();
        // Lets startup work run for a second before the folder list is searched for "Jazz".
        TestSupport.idleFor(1000);
        overlay = TestSupport.overlay();
        clickRow(R.id.main_playlist_page, ServiceFoldersTest.indexOf(service.playlistsQueue, "Jazz"));
        // The queue fills asynchronously, so the test polls until both Jazz videos are in it.
        TestSupport.waitFor("the Jazz queue", () -> service.currentQueue.size() == 2);
    }

    private View row(int recyclerId, int position) {
        RecyclerView list = overlay.findViewById(recyclerId);
        // Scrolling makes the RecyclerView bind the row; findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        list.scrollToPosition(position);
        // A folder picture arriving re-binds the list: wait for the laid-out row.
        TestSupport.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickRow(int recyclerId, int position) {
        row(recyclerId, position).performClick();
        TestSupport.idle();
    }

    private void click(int id) {
        overlay.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** The video the player shows (the stand-in labels its view with the cued id). */
    private String shown() {
        ViewGroup playerView = (ViewGroup) ((ViewGroup) overlay.findViewById(R.id.youtube_view)).getChildAt(0);
        return ((TextView) playerView.getChildAt(0)).getText().toString();
    }

    private String queued(int index) {
        return service.currentQueue.get(index).getYoutube_cue();
    }

    /**
     * A playing entry is checked three ways: the player view shows its cue, the service's
     * currentIndex points at it, and the state is PLAYING.
     */
    private void assertPlaying(int index) {
        assertEquals(queued(index), shown());
        assertEquals(index, service.currentIndex);
        assertEquals(PlayerState.PLAYING, service.currentState);
    }

    private Notification.Action firstAction() {
        // Reads the notification most recently passed to startForeground; in these tests action 0
        // is the pause/resume toggle.
        return shadowOf(service).getLastForegroundNotification().actions[0];
    }

    /** The first action's label and the "action" extra its PendingIntent carries. */
    private static String action(Notification.Action action) {
        // Joins the two parts as "title/extra", e.g. "Pause/pause".
        return action.title + "/" + shadowOf(action.actionIntent).getSavedIntent().getStringExtra("action");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void controlsPlayTheQueueAndTheNotificationFollows() {
        startWithJazzQueue();

        click(R.id.play_button);
        assertPlaying(0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(service.currentQueue.get(0).getYoutube_channel(),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.currentQueue.get(0).getYoutube_description(),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pause/pause", action(firstAction()));
        click(R.id.play_button);
        assertEquals(PlayerState.PAUSED, service.currentState);
        assertEquals("Resume/resume", action(firstAction()));
        click(R.id.play_button);
        assertPlaying(0);

        // With two entries, next from index 1 wraps to 0, while previous at index 0 stays at 0.
        click(R.id.skip_next);
        assertPlaying(1);
        click(R.id.skip_next);
        assertPlaying(0);
        click(R.id.skip_previous);
        assertPlaying(0);

        // Clicking a queue row plays that entry and gives only its row the gray tint.
        clickRow(R.id.current_queue, 1);
        assertPlaying(1);
        int tint = ContextCompat.getColor(service, R.color.two_third_gray_transparent);
        assertEquals(tint, ((ColorDrawable) row(R.id.current_queue, 1).getBackground()).getColor());
        assertTrue(tint != ((ColorDrawable) row(R.id.current_queue, 0).getBackground()).getColor());
        click(R.id.skip_previous);
        assertPlaying(0);

        // After shuffle the player still shows entry 0 and keeps PLAYING.
        click(R.id.shuffle);
        assertPlaying(0);

        SeekBar seekBar = overlay.findViewById(R.id.videoSeekBar);
        int duration = seekBar.getMax();
        // Seeking to 61 seconds shows 1:01 passed and the rest as m:ss; e.g. a 200-second video
        // leaves 139 seconds, shown as 2:19.
        seekBar.setProgress(61);
        // setProgress does not simulate a finished touch, so onStopTrackingTouch is invoked
        // through the shadow to deliver the seek.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestSupport.idle();
        assertEquals("1:01", text(overlay.findViewById(R.id.timePassed)));
        assertEquals(String.format("%d:%02d", (duration - 61) / 60, (duration - 61) % 60),
                text(overlay.findViewById(R.id.timeLeft)));

        // Seeking one second before the end lets the video finish within the 1.5-second idle, and
        // playback moves on to entry 1.
        seekBar.setProgress(duration - 1);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestSupport.idleFor(1500);
        assertPlaying(1);

        // The empty main playlist is chosen while a video plays; that video ends with nothing to follow.
        click(R.id.back_to_folders);
        clickRow(R.id.main_playlist_page, ServiceFoldersTest.indexOf(service.playlistsQueue, StorePlaylistsHelper.PLAYLIST_MAIN));
        assertTrue(service.currentQueue.isEmpty());
        seekBar.setProgress(seekBar.getMax() - 1);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestSupport.idleFor(1500);
        assertEquals(PlayerState.ENDED, service.currentState);
    }

    @Test
    public void notificationActionsReachTheService() throws Exception {
        startWithJazzQueue();
        click(R.id.play_button);

        // The first action toggles, so sending it twice gives PAUSED then PLAYING again; action 1
        // stops the foreground service.
        sendAction(firstAction().actionIntent);
        assertEquals(PlayerState.PAUSED, service.currentState);
        sendAction(firstAction().actionIntent);
        assertEquals(PlayerState.PLAYING, service.currentState);
        sendAction(shadowOf(service).getLastForegroundNotification().actions[1].actionIntent);
        assertTrue(shadowOf(service).isForegroundStopped());
        // Gives the stop time to reach onDestroy before the receivers are checked.
        TestSupport.idleFor(300);
        // Stopped: onDestroy has let go of the screen and key receivers.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    /** Fires the notification's PendingIntent; the receiver's service start reaches the service. */
    private void sendAction(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        TestSupport.idle();
        // Takes the intent the notification's receiver started; its "operation" extra must equal
        // the PendingIntent's "action" extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(shadowOf(pendingIntent).getSavedIntent().getStringExtra("action"), started.getStringExtra("operation"));
        // Robolectric does not deliver started services by itself, so the test calls
        // onStartCommand directly, with startId 2.
        service.onStartCommand(started, 0, 2);
        TestSupport.idle();
    }
}
