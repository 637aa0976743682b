/*
 * Tests the stored playlists, search history and request caches on the test's application
 * preferences. Playlist names, playlist videos, search history and cached requests share one file,
 * so clearing the current queue playlist wipes them all. Cached requests carry an expiry time and
 * read as missing once it has passed or is absent; the props cache is keyed by cue; the background
 * cache is cleared on the first check ever and then only once more than six days have gone by
 * since the last clear.
 */
package com.jalmerel.ontop.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StoreHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each cue gets an image "img-" + cue and title "title " + cue; each call builds new objects,
     * so comparing against a fresh props(...) list depends on YouTubeProps comparing by value.
     */
    private static List<YouTubeProps> props(String... cues) {
        YouTubeProps[] list = new YouTubeProps[cues.length];
        for (int i = 0; i < cues.length; i++) {
            list[i] = new YouTubeProps(cues[i], "img-" + cues[i], "title " + cues[i]);
        }
        return Arrays.asList(list);
    }

    @Test
    public void playlistsNamesAndSearchHistoryAreStoredAndClearedTogether() {
        // A playlist never written reads as null, not as an empty list.
        assertNull(StorePlaylistsHelper.getPlaylistVideos(context, "Mix"));
        StorePlaylistsHelper.addToPlayList(context, props("a", "b"), "Mix");
        StorePlaylistsHelper.addToPlayList(context, props("c"), "Mix"); // replaces, not appends
        List<YouTubeProps> mix = StorePlaylistsHelper.getPlaylistVideos(context, "Mix");
        assertEquals(props("c"), mix);
        assertEquals("title c", mix.get(0).getYoutube_description());
        // Both helpers return the same stored playlist.
        assertEquals(mix, StoreMusicCacheHelper.getPlaylistVideos(context, "Mix"));

        assertNull(StorePlaylistsHelper.getPlaylistNames(context));
        StorePlaylistsHelper.setPlayListNames(context, Arrays.asList(StorePlaylistsHelper.PLAYLIST_MAIN, "Mix"));
        assertEquals(Arrays.asList("My Playlist", "Mix"), StorePlaylistsHelper.getPlaylistNames(context));

        assertNull(StorePlaylistsHelper.getHistorySearchQueries(context));
        Set<String> queries = new HashSet<>(Arrays.asList("jazz", "eminem"));
        StorePlaylistsHelper.setHistorySearchQueries(context, queries);
        // Changing the caller's set after storing leaves the stored history as it was.
        queries.add("later");
        assertEquals(new HashSet<>(Arrays.asList("jazz", "eminem")), StorePlaylistsHelper.getHistorySearchQueries(context));

        // A cached request is added so the clear below can show that it removes the request cache
        // too.
        StoreMusicCacheHelper.cacheRequests(context, new ItemWrapper<List<YouTubeProps>, Long>("US", props("x")), 3);
        StorePlaylistsHelper.clearCurrentQueuePlaylist(context);
        assertNull(StorePlaylistsHelper.getPlaylistVideos(context, "Mix"));
        assertNull(StorePlaylistsHelper.getPlaylistNames(context));
        assertNull(StorePlaylistsHelper.getHistorySearchQueries(context));
        assertNull("the request cache shares the file", StoreMusicCacheHelper.getCachedRequests(context, "US"));
    }

    @Test
    public void cachedRequestsReadBackUntilTheyExpire() {
        // The last argument is days to keep; the stored metadata is the expiry time in
        // milliseconds.
        StoreMusicCacheHelper.cacheRequests(context, new ItemWrapper<List<YouTubeProps>, Long>("Eminem", props("p1", "p2")), 4);
        ItemWrapper<List<YouTubeProps>, Long> cached = StoreMusicCacheHelper.getCachedRequests(context, "Eminem");
        assertEquals(props("p1", "p2"), cached.getData());
        long left = cached.getMetaData() - System.currentTimeMillis();
        // Four days is 345,600,000 ms; the few milliseconds spent since caching round away, so
        // left divided by one day rounds to 4.
        assertEquals(4, Math.round(left / (double) TimeUnit.DAYS.toMillis(1)));
        assertNull(StoreMusicCacheHelper.getCachedRequests(context, "Jazz"));

        // An entry whose expiry time has passed (made a day in the past) reads as missing.
        StoreMusicCacheHelper.cacheRequests(context, new ItemWrapper<List<YouTubeProps>, Long>("Eminem", props("p1")), -1);
        assertNull(StoreMusicCacheHelper.getCachedRequests(context, "Eminem"));

        // Raw JSON with no expiry time, written straight to the file, reads back as null.
        context.getSharedPreferences(StoreMusicCacheHelper.YOUTUBE_API_REQUEST_FILE, Context.MODE_PRIVATE)
                .edit().putString("broken", "{\"key\":\"broken\",\"data\":[]}").commit();
        assertNull("no expiry time", StoreMusicCacheHelper.getCachedRequests(context, "broken"));
    }

    @Test
    public void propsCacheIsKeyedByCue() {
        assertNull(StoreMusicCacheHelper.getCacheYoutubeProps(context, "a"));
        StoreMusicCacheHelper.cacheYoutubeProps(context, new YouTubeProps("a", "img1", "first"));
        // The second write under cue "a" replaces the first, as both fields show.
        StoreMusicCacheHelper.cacheYoutubeProps(context, new YouTubeProps("a", "img2", "second"));
        YouTubeProps cached = StoreMusicCacheHelper.getCacheYoutubeProps(context, "a");
        assertEquals("second", cached.getYoutube_description());
        assertEquals("img2", cached.getYoutube_cover_image_meduim());

        // "[1,2]" is a JSON array, not stored props, so reading it returns null.
        context.getSharedPreferences(StoreMusicCacheHelper.CACHED_YOUTUBE_PROPS, Context.MODE_PRIVATE)
                .edit().putString("b", "[1,2]").commit();
        assertNull(StoreMusicCacheHelper.getCacheYoutubeProps(context, "b"));
    }

    @Test
    public void backgroundCacheIsClearedAtMostEverySixDays() {
        StoreMusicCacheHelper.cacheBackgroundUrlPerSection(context, "section", "http://img/1.png");
        assertEquals("http://img/1.png", StoreMusicCacheHelper.getBackgroundUrlPerSection(context, "section"));
        // No last clear time is stored yet, so this first check clears the background cache.
        StoreMusicCacheHelper.checkToClearOldData(context); // first check ever clears
        assertNull(StoreMusicCacheHelper.getBackgroundUrlPerSection(context, "section"));

        StoreMusicCacheHelper.cacheBackgroundUrlPerSection(context, "section", "http://img/2.png");
        android.content.SharedPreferences file = context.getSharedPreferences(
                StoreMusicCacheHelper.SINGLE_BACKGROUND_CACHE_FILE, Context.MODE_PRIVATE);
        // Five days ago is under the six-day limit, so the entry stays; seven days ago is over it,
        // so the next check clears it.
        file.edit().putLong("last_delete", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5)).commit();
        StoreMusicCacheHelper.checkToClearOldData(context);
        assertEquals("http://img/2.png", StoreMusicCacheHelper.getBackgroundUrlPerSection(context, "section"));

        file.edit().putLong("last_delete", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)).commit();
        StoreMusicCacheHelper.checkToClearOldData(context);
        assertNull(StoreMusicCacheHelper.getBackgroundUrlPerSection(context, "section"));

        StoreMusicCacheHelper.cacheBackgroundUrlPerSection(context, "section", "http://img/3.png");
        // clearAll removes the background cache without any time check.
        StoreMusicCacheHelper.clearAll(context);
        assertNull(StoreMusicCacheHelper.getBackgroundUrlPerSection(context, "section"));
    }
}
