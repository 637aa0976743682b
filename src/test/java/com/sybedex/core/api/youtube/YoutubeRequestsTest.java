/*
 * Tests the search, list-by-id and most-popular YouTube request classes against a local server
 * started by TestSupport.server(), together with the YouTubeProps built from their results. Each
 * execute returns a list, or null when the key is null or the server cannot be reached. The
 * failure test points the "youtube.root.url" system property at an unreachable address and then
 * restores the server's root URL.
 */
package com.sybedex.core.api.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.jalmerel.android.TestSupport;
import com.sybedex.core.api.Models.YouTubeProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YoutubeRequestsTest {

    /**
     * Any non-null key; the tests that pass null expect null back.
     */
    private static final String KEY = "local-dev-key";

    /**
     * Collects the video ids in list order.
     */
    private static List<String> ids(List<Video> videos) {
        List<String> ids = new ArrayList<>();
        for (Video video : videos) {
            ids.add(video.getId());
        }
        return ids;
    }

    @Test
    public void searchFindsVideosAndTheyBecomeProps() {
        TestSupport.server();
        List<SearchResult> results = new YoutubeVideoSearchRequest(KEY, "Ed Sheeran").execute();

        assertEquals("hgtGCd1g7VT", results.get(0).getId().getVideoId());
        YouTubeProps props = new YouTubeProps(results.get(0));
        assertEquals("hgtGCd1g7VT", props.getYoutube_cue());
        assertEquals(results.get(0).getSnippet().getTitle(), props.getYoutube_description());
        // Cover images come from the result's thumbnails; a search result carries no duration, so
        // the props' duration stays null.
        assertTrue(props.getYoutube_cover_image_meduim().endsWith("/hgtGCd1g7VT/medium.png"));
        assertNull(props.getSong_duration());
        // The third constructor argument caps the number of results, so asking for 1 yields
        // exactly one.
        assertEquals(1, new YoutubeVideoSearchRequest(KEY, "Eminem", 1).execute().size());
    }

    @Test
    public void videosByIdsComeInTheOrderAskedWithDurationInProps() {
        TestSupport.server();
        // The id "unknown" matches no video and is dropped; the others come back in the order
        // asked, not the server's own order.
        List<Video> videos = new YoutubeVideoListRequest(KEY, "yp1vljKi1oC,hgtGCd1g7VT,unknown").execute();

        assertEquals(Arrays.asList("yp1vljKi1oC", "hgtGCd1g7VT"), ids(videos));
        YouTubeProps props = new YouTubeProps(videos.get(1));
        assertEquals("PT3M54S", props.getSong_duration());
        assertTrue(props.getYoutube_cover_image_high().endsWith("/hgtGCd1g7VT/high.png"));
        assertTrue(props.getYoutube_cover_image_default().endsWith("/hgtGCd1g7VT/default.png"));
        assertEquals(videos.get(1).getSnippet().getChannelTitle(), props.getYoutube_channel());

        // Props are equal by cue alone, whatever they were built from.
        assertEquals(new YouTubeProps("hgtGCd1g7VT"), props);
        // Props built from another video differ because their cue differs.
        assertNotEquals(new YouTubeProps(videos.get(0)), props);
    }

    @Test
    public void mostPopularListsTheRegionsTopVideos() {
        TestSupport.server();
        // The third argument is the count asked for: 30 gives 30. The default gives 20, and GB
        // asked for 50 gives 17, fewer than asked.
        List<Video> us = new YoutubeMostPopularRequest(KEY, "US", 30).execute();
        assertEquals(30, us.size());
        assertEquals(Arrays.asList("hgtGCd1g7VT", "En_y91X--3_", "IY1ub3-r4XV"), ids(us).subList(0, 3));
        assertEquals(20, new YoutubeMostPopularRequest(KEY, "US").execute().size());
        assertEquals(17, new YoutubeMostPopularRequest(KEY, "GB", 50).execute().size());
    }

    @Test
    public void requestsGiveNullWithoutKeyOrServer() {
        String root = TestSupport.server().rootUrl();
        assertNull(new YoutubeVideoSearchRequest(null, "Eminem").execute());
        assertNull(new YoutubeVideoListRequest(null, "hgtGCd1g7VT").execute());
        assertNull(new YoutubeMostPopularRequest(null, "US").execute());

        // An address the requests cannot reach, so each execute fails and must return null instead
        // of throwing.
        System.setProperty("youtube.root.url", "http://127.0.0.1:9/");
        try {
            assertNull(new YoutubeVideoSearchRequest(KEY, "Eminem").execute());
            assertNull(new YoutubeVideoListRequest(KEY, "hgtGCd1g7VT").execute());
            assertNull(new YoutubeMostPopularRequest(KEY, "US").execute());
        } finally {
            // Restored in finally so that later tests in the same JVM still reach the local
            // server.
            System.setProperty("youtube.root.url", root);
        }
    }
}
