/*
 * Robolectric tests for the folder page: the main list of playlists and other folders, the country
 * and artist rows, and how tapping a folder fills the current queue from the test server or the
 * request cache. To prove that cached data answered a repeat action, tests count the server's
 * search and videos requests before and after it. They also read the expiry times that
 * StoreMusicCacheHelper stores. tap scrolls to a folder by its key, lays the list out and clicks
 * it; indexOf is also used by PlaybackTest.
 */
package com.jalmerel.ontop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.jalmerel.android.adapters.SubjectViewModel;
import com.jalmerel.ontop.helpers.StoreMusicCacheHelper;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServiceFoldersTest {
    /**
     * Paths whose hit counts on the test server measure network use.
     */
    private static final String SEARCH = "/youtube/v3/search";
    private static final String VIDEOS = "/youtube/v3/videos";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainPageShowsPlaylistsSubjectsCountriesAndArtists() {
        MusicForegroundService service = startAndLoad(TestSupport.startApp());
        RecyclerView page = TestSupport.overlay().findViewById(R.id.main_playlist_page);
        // One stored playlist plus 18 more folders.
        assertEquals(1 + 18, page.getAdapter().getItemCount());
        SubjectViewModel playlist = service.playlistsQueue.get(0).getData();
        assertEquals(SubjectViewModel.TYPE_PLAYLIST, playlist.getType());
        assertEquals("My Playlist", playlist.getName());
        // Jazz's background is the high-size thumbnail of its first video, while the country and
        // artist tiles use medium ones.
        assertEquals(thumb("yp1vljKi1oC", "high"), find(service.playlistsQueue, "Jazz").getBackgroundImageUrl());
        assertEquals(6, ((RecyclerView) TestSupport.overlay().findViewById(R.id.best_countries)).getAdapter().getItemCount());
        assertEquals("United States", find(service.countriesPlayList, "US").getName());
        assertEquals(thumb("hgtGCd1g7VT", "medium"), find(service.countriesPlayList, "US").getBackgroundImageUrl());
        assertEquals(11, ((RecyclerView) TestSupport.overlay().findViewById(R.id.best_artists)).getAdapter().getItemCount());
        assertEquals(thumb("pJ1DqfvZqC7", "medium"), find(service.artistsPlayList, "Eminem").getBackgroundImageUrl());

        // A second start must show the cached countries and artists at once and send no further
        // search or videos requests.
        int requests = requests();
        MusicForegroundService again = TestSupport.startApp();
        assertEquals("cached countries and artists are there at once", 6, again.countriesPlayList.size());
        assertEquals(11, again.artistsPlayList.size());
        assertEquals(thumb("yp1vljKi1oC", "high"), find(again.playlistsQueue, "Jazz").getBackgroundImageUrl());
        TestSupport.drainRequests();
        assertEquals("cached backgrounds send no request", requests, requests());
    }

    @Test
    public void tappingAFolderFillsTheQueueAndItsDetails() {
        MusicForegroundService service = startAndLoad(TestSupport.startApp());

        tap(R.id.best_countries, service.countriesPlayList, "US");
        // In this test the US chart fills the queue with 50 videos.
        TestSupport.waitFor("the US chart", () -> queueSize() == 50);
        assertEquals("Top Charts - United States", text(R.id.folder_details));
        assertEquals(View.GONE, TestSupport.overlay().findViewById(R.id.no_video_in_queue).getVisibility());

        tap(R.id.main_playlist_page, service.playlistsQueue, "Jazz");
        TestSupport.waitFor("the Jazz videos", () -> queueSize() == 2);
        assertEquals(Arrays.asList("yp1vljKi1oC", "imiRui1AobL"), cues(service.currentQueue));
        assertEquals("Best Music - Jazz Music", text(R.id.folder_details));
        assertEquals(View.GONE, TestSupport.overlay().findViewById(R.id.no_video_in_queue).getVisibility());

        tap(R.id.best_artists, service.artistsPlayList, "Ed Sheeran");
        TestSupport.waitFor("the artist's videos", () -> queueSize() == 2
                && cues(service.currentQueue).equals(Arrays.asList("hgtGCd1g7VT", "iZqS8ihGHuX")));
        assertEquals("Best Artist - Ed Sheeran", text(R.id.folder_details));

        // The playlist is empty, so there is nothing to wait for: the queue is 0 at once and the
        // empty message shows.
        tap(R.id.main_playlist_page, service.playlistsQueue, "My Playlist");
        assertEquals(0, queueSize());
        assertEquals("Your Playlist - My Playlist", text(R.id.folder_details));
        assertEquals(app.getString(R.string.your_playlist_is_empty), text(R.id.no_video_in_queue));
    }

    @Test
    public void countryChartTakes50AtHome30ElsewhereCached3Or7DaysAndServesTheNextTap() {
        TestSupport.launch(true);
        // With DE as home, the US chart takes 30 videos cached for 7 days, and the DE chart takes
        // what the server returns (16 here), cached for 3 days.
        SharedPreferencesHelper.setHomeCountry(app, "DE");
        MusicForegroundService service = startAndLoad(TestSupport.startRequestedService());

        tap(R.id.best_countries, service.countriesPlayList, "US");
        TestSupport.waitFor("the US chart", () -> queueSize() == 30);
        assertExpiresInDays(7, "US");
        tap(R.id.best_countries, service.countriesPlayList, "DE");
        TestSupport.waitFor("the DE chart", () -> queueSize() == 16);
        assertExpiresInDays(3, "DE");

        // A repeat US tap must come from the cache: the size is right at once and the videos count
        // is unchanged.
        int videoRequests = TestSupport.server().requestCount(VIDEOS);
        tap(R.id.best_countries, service.countriesPlayList, "US");
        assertEquals("served from the cache", 30, queueSize());
        assertEquals(videoRequests, TestSupport.server().requestCount(VIDEOS));
    }

    @Test
    public void searchIdsCachedFourDaysAndVideoDetailsServeTheNextTap() {
        MusicForegroundService service = startAndLoad(TestSupport.startApp());
        tap(R.id.main_playlist_page, service.playlistsQueue, "Jazz");
        TestSupport.waitFor("the Jazz videos", () -> queueSize() == 2);
        // The search result is cached for four days under the folder's key, and each video's
        // details are cached separately under its cue.
        assertExpiresInDays(4, "Jazz");
        assertEquals("yp1vljKi1oC", StoreMusicCacheHelper.getCacheYoutubeProps(app, "yp1vljKi1oC").getYoutube_cue());

        int requests = requests();
        // Tapping away and back reloads Jazz; the queue must match with no new request.
        tap(R.id.main_playlist_page, service.playlistsQueue, "My Playlist");
        tap(R.id.main_playlist_page, service.playlistsQueue, "Jazz");
        assertEquals(Arrays.asList("yp1vljKi1oC", "imiRui1AobL"), cues(service.currentQueue));
        TestSupport.drainRequests();
        assertEquals(requests, requests());
    }

    @Test
    public void failedRequestLeavesTheQueueEmptyWithItsMessage() {
        MusicForegroundService service = startAndLoad(TestSupport.startApp());
        int toasts = ShadowToast.shownToastCount();
        // Points the root URL at a local address where the request fails, and restores it in
        // finally so later requests reach the test server again.
        System.setProperty("youtube.root.url", "http://127.0.0.1:9/");
        try {
            tap(R.id.best_countries, service.countriesPlayList, "GB");
            TestSupport.waitFor("the toast", () -> ShadowToast.shownToastCount() > toasts);
        } finally {
            System.setProperty("youtube.root.url", TestSupport.server().rootUrl());
        }
        assertEquals(app.getString(R.string.network_error_try_later), ShadowToast.getTextOfLatestToast());
        assertEmptyWithMessage();

        // With the API key cleared, tapping an artist also leaves the queue empty with the loading
        // message.
        SharedPreferencesHelper.setYouTubeAPIKey(app, null);
        tap(R.id.best_artists, service.artistsPlayList, "Eminem");
        TestSupport.drainRequests();
        assertEmptyWithMessage();
    }

    private void assertEmptyWithMessage() {
        assertEquals(0, queueSize());
        assertEquals(View.VISIBLE, TestSupport.overlay().findViewById(R.id.no_video_in_queue).getVisibility());
        assertEquals(app.getString(R.string.loading_videos), text(R.id.no_video_in_queue));
    }

    private void assertExpiresInDays(int days, String key) {
        // The metadata holds the expiry in epoch milliseconds; a 3-day expiry is about 259,200,000
        // ms after now, and one minute of slack is allowed either way.
        long expiry = StoreMusicCacheHelper.getCachedRequests(app, key).getMetaData();
        long expected = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days);
        assertTrue(key + " expires in " + days + " days", Math.abs(expiry - expected) < TimeUnit.MINUTES.toMillis(1));
    }

    private static MusicForegroundService startAndLoad(MusicForegroundService service) {
        // Drains pending requests so folder lists and thumbnails are loaded before the test reads
        // them.
        TestSupport.drainRequests();
        return service;
    }

    private static int requests() {
        return TestSupport.server().requestCount(SEARCH) + TestSupport.server().requestCount(VIDEOS);
    }

    private static SubjectViewModel find(List<ItemWrapper<SubjectViewModel, Object>> folders, String key) {
        return folders.get(indexOf(folders, key)).getData();
    }

    /**
     * Returns the position of the folder with the given key, failing the test rather than
     * returning -1 when none matches.
     */
    static int indexOf(List<ItemWrapper<SubjectViewModel, Object>> folders, String key) {
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getKey().equals(key)) {
                return i;
            }
        }
        throw new AssertionError("no folder " + key);
    }

    /**
     * Lays the list out at 1080 by 1920 after scrolling so the view holder for the position exists
     * before it is clicked.
     */
    private static void tap(int listId, List<ItemWrapper<SubjectViewModel, Object>> folders, String key) {
        int position = indexOf(folders, key);
        RecyclerView list = TestSupport.overlay().findViewById(listId);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    /**
     * Counts the queue adapter's items rather than service.currentQueue, so the result reflects
     * what the overlay shows.
     */
    private static int queueSize() {
        return ((RecyclerView) TestSupport.overlay().findViewById(R.id.current_queue)).getAdapter().getItemCount();
    }

    private static String text(int id) {
        return ((TextView) TestSupport.overlay().findViewById(id)).getText().toString();
    }

    private static List<String> cues(List<YouTubeProps> queue) {
        List<String> cues = new ArrayList<>();
        for (YouTubeProps props : queue) {
            cues.add(props.getYoutube_cue());
        }
        return cues;
    }

    /**
     * Builds the expected thumbnail URL, e.g. rootUrl + "thumbs/<id>/high.png".
     */
    private static String thumb(String id, String size) {
        return TestSupport.server().rootUrl() + "thumbs/" + id + "/" + size + ".png";
    }
}
