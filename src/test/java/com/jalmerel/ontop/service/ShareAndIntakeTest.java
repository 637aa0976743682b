/*
 * Robolectric tests that drive the running music service through its overlay and its start
 * intents: sharing the current video and opening it on YouTube, appending videos sent under an
 * "add_to_queue" extra, and restoring a stored current playlist when the service starts plainly.
 * Each test starts the app with TestSupport.startApp and borrows the search, menu and queue-wait
 * helpers of SearchAndPlaylistsTest. It then checks the service's queue, current video and player
 * state, or the intents the application recorded as started.
 */
package com.jalmerel.ontop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.jalmerel.ontop.helpers.StorePlaylistsHelper;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareAndIntakeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareSendsTitleAppAndPackageAndWatchOpensYouTube() {
        MusicForegroundService service = TestSupport.startApp();
        SearchAndPlaylistsTest.search(TestSupport.overlay(), "Jazz");
        // Waits until the queue holds the two "Jazz" results; the first, "yp1vljKi1oC", is the
        // video later expected to open on YouTube.
        SearchAndPlaylistsTest.waitForQueue(service, "yp1vljKi1oC", "imiRui1AobL");

        SearchAndPlaylistsTest.menu(TestSupport.overlay(), R.id.share);
        // getNextStartedActivity takes the recorded intent off the shadow's list, so the later
        // call returns the watch intent and not this share.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The full share text is the assertion message, so a failure shows what was actually sent
        // next to the title, app name and package id it must contain.
        assertTrue(text, text.contains("Late Night Jazz Cafe") && text.contains("Music On Top")
                && text.contains("id=com.jalmerel.android"));

        // The share left the big screen: tapping the floating player brings it back.
        TestSupport.idleFor(1000);
        TestSupport.find(TestSupport.overlay(), YouTubePlayerView.class).performClick();
        TestSupport.idleFor(1000);
        SearchAndPlaylistsTest.menu(TestSupport.overlay(), R.id.watch_on_youtube);
        // The watch action builds a vnd.youtube URI from the id of the current video, which is
        // still the first search result.
        assertEquals("vnd.youtube:yp1vljKi1oC", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void addToQueueIntentAppendsOnlyNewVideosAndPlaysFirstNewOne() {
        MusicForegroundService service = TestSupport.startApp();
        // The first intake queues two videos. The second carries "iZqS8ihGHuX" again plus two new
        // ids, so the queue grows to four with no repeat.
        intake(service, "hgtGCd1g7VT", "iZqS8ihGHuX");
        intake(service, "iZqS8ihGHuX", "pJ1DqfvZqC7", "XrQOqYfQH1z");
        SearchAndPlaylistsTest.waitForQueue(service, "hgtGCd1g7VT", "iZqS8ihGHuX", "pJ1DqfvZqC7", "XrQOqYfQH1z");
        // Playback jumps to the first video of the second intake that was not already queued,
        // "pJ1DqfvZqC7", and not to the duplicate listed before it.
        assertEquals("pJ1DqfvZqC7", service.currentYouTubeProps.getYoutube_cue());
        assertEquals(PlayerConstants.PlayerState.PLAYING, service.currentState);
    }

    @Test
    public void plainStartRestoresStoredCurrentPlaylistOnlyIntoAnEmptyQueue() {
        // The playlist is stored before the service starts so that the plain start finds it while
        // the queue is still empty.
        StorePlaylistsHelper.addToPlayList(app, props("hgtGCd1g7VT", "iZqS8ihGHuX"), StorePlaylistsHelper.PLAYLIST_CURRENT);
        MusicForegroundService service = TestSupport.startApp();
        SearchAndPlaylistsTest.waitForQueue(service, "hgtGCd1g7VT", "iZqS8ihGHuX");

        SearchAndPlaylistsTest.search(TestSupport.overlay(), "Jazz");
        SearchAndPlaylistsTest.waitForQueue(service, "yp1vljKi1oC", "imiRui1AobL");
        // A start intent with no extras and a new startId; because the queue already holds the
        // search results, the stored playlist must not replace them.
        service.onStartCommand(new Intent(app, MusicForegroundService.class), 0, 3);
        TestSupport.idle();
        SearchAndPlaylistsTest.waitForQueue(service, "yp1vljKi1oC", "imiRui1AobL");
    }

    /**
     * Hands the service a start intent carrying the given ids under "add_to_queue", wrapped with
     * the key "key", then idles so the service's posted work runs before the caller checks.
     */
    private void intake(MusicForegroundService service, String... ids) {
        // As FirstTimeActivity.serviceStartUp(list) builds it.
        Intent intent = new Intent(app, MusicForegroundService.class)
                .putExtra("add_to_queue", new ItemWrapper<>("key", props(ids)));
        service.onStartCommand(intent, 0, 2);
        TestSupport.idle();
    }

    /**
     * Builds bare props in the given order, each with only a video id and the ISO 8601 duration
     * "PT3M" (three minutes) set.
     */
    private static ArrayList<YouTubeProps> props(String... ids) {
        ArrayList<YouTubeProps> list = new ArrayList<>();
        for (String id : ids) {
            YouTubeProps props = new YouTubeProps();
            props.setYoutube_cue(id);
            props.setSong_duration("PT3M");
            list.add(props);
        }
        return list;
    }
}
