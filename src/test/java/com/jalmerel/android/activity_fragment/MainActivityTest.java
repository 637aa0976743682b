/*
 * Tests MainActivity as opened from the service's "back to app" button: subject tiles, the
 * section's video list, queueing videos to the service, going back, and how network failures
 * surface as a toast. openFromService is shared with other tests; it starts the app, clicks the
 * button in the overlay and builds the activity from the intent that click produced. Requests run
 * on AsyncTask's serial executor, so the tests order their waits on that executor and on the main
 * looper to set up each case.
 */
package com.jalmerel.android.activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.jalmerel.ontop.service.MusicForegroundService;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app and opens MainActivity with the intent of the service's "back to app" button. */
    public static MainActivity openFromService() {
        TestSupport.startApp();
        TestSupport.overlay().findViewById(R.id.back_to_app_from_service).performClick();
        TestSupport.idle();
        // The shadow records the start instead of launching; building MainActivity from that
        // recorded intent gives it the same extras the button set.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void subjectTileListsItsVideosAndSendsThemToTheService() {
        MainActivity activity = openFromService();
        GridView grid = activity.findViewById(R.id.subjects_grid);
        // Six subject tiles; position 2 is the Jazz tile, used by the tests below.
        assertEquals(6, grid.getChildCount());
        View jazz = grid.getChildAt(2);
        assertEquals("Jazz Music", ((TextView) jazz.findViewById(R.id.subjectTopic)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.two_third_purple_transparent),
                ((ColorDrawable) jazz.findViewById(R.id.onTopBackground).getBackground()).getColor());

        // performItemClick takes the tile view, its position and id, as a real tap on the grid
        // would.
        grid.performItemClick(jazz, 2, 0);
        TestSupport.idle();
        assertEquals("Jazz", ((TextView) activity.findViewById(R.id.section_name)).getText().toString());
        final RecyclerView rows = activity.findViewById(R.id.songs_items);
        // The search runs on a background thread, so the adapter fills only after the server
        // answers; the server returns two videos for Jazz.
        TestSupport.waitFor("the subject's videos", () -> rows.getAdapter().getItemCount() == 2);
        // The list is not laid out by any window in this test, so it is measured and laid out by
        // hand; without it findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 400);
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Smooth Jazz Sunday",
                ((TextView) second.findViewById(R.id.youtube_video_description)).getText().toString());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared so that getNextStartedService returns the intent from the click that follows.
        app.clearStartedServices();
        second.performClick();
        // A row click queues only that video; Play All then queues every row in adapter order.
        assertEquals(Arrays.asList("imiRui1AobL"), queued(app.getNextStartedService()));
        activity.findViewById(R.id.play_all_button).performClick();
        assertEquals(Arrays.asList("yp1vljKi1oC", "imiRui1AobL"), queued(app.getNextStartedService()));

        // Back pops the section fragment, so its list view is gone and the back stack is empty.
        activity.findViewById(R.id.back_from_section).performClick();
        TestSupport.idle();
        assertNull(activity.findViewById(R.id.songs_items));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void failedSearchShowsNetworkErrorAndPlayAllStartsNothing() {
        MainActivity activity = openFromService();
        final String error = activity.getString(R.string.network_error_try_later);
        assertNotEquals(error, ShadowToast.getTextOfLatestToast());
        // Points the request classes at an address the test expects to fail; finally restores the
        // server's root so later requests and tests reach it.
        System.setProperty("youtube.root.url", "http://127.0.0.1:9/");
        try {
            GridView grid = activity.findViewById(R.id.subjects_grid);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            TestSupport.waitFor("the network error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("youtube.root.url", TestSupport.server().rootUrl());
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        // The failed search left no videos, so Play All starts no service.
        activity.findViewById(R.id.play_all_button).performClick();
        assertNull(app.getNextStartedService());
    }

    @Test
    public void resultsViewMadeAgainLoadsOnceAndAFailureAfterLeavingOnlyToasts() throws Exception {
        MainActivity activity = openFromService();
        GridView grid = activity.findViewById(R.id.subjects_grid);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        TestSupport.idle();
        // The first drain waits for the search; its answer, delivered on the main looper, queues a
        // details request that the second drain waits for.
        TestSupport.drainRequests();
        TestSupport.drainRequests();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment results = fragments.findFragmentById(R.id.main_container);
        // Detach and attach make the view again without onCreate, as a return from the back stack does.
        fragments.beginTransaction().detach(results).commitNow();
        fragments.beginTransaction().attach(results).commitNow();
        TestSupport.drainRequests();
        TestSupport.drainRequests();
        // Still two rows, so rebuilding the view neither doubled the list nor left it empty.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.songs_items)).getAdapter().getItemCount());

        // The search answers, then the user goes back before the failing details request ends.
        activity.findViewById(R.id.back_from_section).performClick();
        TestSupport.idle();
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        // Only the screen change runs, so the search's answer waits until the user has gone back.
        fragments.executePendingTransactions();
        // The search has now answered, but its result is still waiting on the main looper.
        awaitRequests();
        // From here requests fail, so the details request queued once the search result is
        // delivered will fail.
        System.setProperty("youtube.root.url", "http://127.0.0.1:9/");
        try {
            // Going back first, then idling, delivers the search result after the section is gone;
            // the failed details request must then only show a toast.
            activity.findViewById(R.id.back_from_section).performClick();
            TestSupport.idle();
            TestSupport.drainRequests();
        } finally {
            System.setProperty("youtube.root.url", TestSupport.server().rootUrl());
        }
        assertNull(fragments.findFragmentById(R.id.main_container));
        assertEquals(activity.getString(R.string.network_error_try_later), ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the YouTube requests queued so far have run; their results wait on the main looper. */
    private static void awaitRequests() throws InterruptedException {
        // A task put on the serial executor runs after every task queued before it, so its latch
        // marks them all done; unlike drainRequests, the main looper is never idled, and the wait
        // fails after 15 seconds.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    /** The video ids that a service intent carries under "add_to_queue". */
    @SuppressWarnings("unchecked")
    private static List<String> queued(Intent intent) {
        // The intent must target MusicForegroundService; its "add_to_queue" extra is an
        // ItemWrapper whose data is the list of YouTubeProps, and each cue is taken as the video
        // id.
        assertEquals(MusicForegroundService.class.getName(), intent.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        for (YouTubeProps props : (List<YouTubeProps>) ((ItemWrapper<?, ?>) intent.getSerializableExtra("add_to_queue")).getData()) {
            ids.add(props.getYoutube_cue());
        }
        return ids;
    }
}
