/*
 * Reads and writes cached YouTube data in SharedPreferences, serialized as JSON with Gson. Section
 * background URLs live in one preferences file that checkToClearOldData wipes every six days.
 * Single YouTubeProps are cached by their cue string. API request results are stored in an
 * ItemWrapper whose metadata holds an expiry time that is checked on read. PLAYLIST_DATA_FILE and
 * YOUTUBE_API_REQUEST_FILE name the same file, which is also the file StorePlaylistsHelper uses,
 * so playlists and cached requests share one key space.
 */
package com.jalmerel.ontop.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class StoreMusicCacheHelper {

    public static String SECTION_FIRST_VIDEO_CACHE_FILE = "section_first_video_cache_file";
    public static String SINGLE_BACKGROUND_CACHE_FILE = "single_background_cache_file";
    public static String PLAYLIST_DATA_FILE = "playlist_data";
    public static String YOUTUBE_API_REQUEST_FILE = "playlist_data";
    public static String CACHED_YOUTUBE_PROPS = "cached_youtube_props";


    /**
     * Wipes the background cache if the last wipe was more than six days ago. With no stored
     * stamp, the default of 0 makes the first call always wipe. Example: after a wipe at time T,
     * the next wipe happens on the first call after T plus 518,400,000 ms.
     */
    public static void checkToClearOldData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SINGLE_BACKGROUND_CACHE_FILE, Context.MODE_PRIVATE);
        if (preferences.getLong("last_delete", 0) + TimeUnit.DAYS.toMillis(6) < System.currentTimeMillis()) {
            preferences.edit().clear().commit();
            // The stamp is written in a second commit after the clear, because the clear also
            // removes the old last_delete.
            preferences.edit().putLong("last_delete", System.currentTimeMillis()).commit();
            Timber.d("preform shared preferences SINGLE_BACKGROUND_CACHE_FILE" +
                    " , last delete :" + Long.toString(preferences.getLong("last_delete", 0)) +
                    " TimeUnit.DAYS.toMillis(1)" + Long.toString(TimeUnit.DAYS.toMillis(1)) +
                    " System.currentTimeMillis()" + Long.toString(System.currentTimeMillis()));
        }
    }

    public static void clearAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SINGLE_BACKGROUND_CACHE_FILE, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * Returns null when the section has no cached URL, including right after a wipe.
     */
    public static String getBackgroundUrlPerSection(Context context, String section) {
        SharedPreferences preferences = context.getSharedPreferences(SINGLE_BACKGROUND_CACHE_FILE, Context.MODE_PRIVATE);
        return preferences.getString(section, null);
    }

    public static void cacheBackgroundUrlPerSection(Context context, String section, String url) {
        SharedPreferences preferences = context.getSharedPreferences(SINGLE_BACKGROUND_CACHE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(section, url);
        editor.commit();
    }

    /**
     * Keyed by the props' cue string, so a second props with the same cue overwrites the first.
     */
    public static void cacheYoutubeProps(Context context, YouTubeProps youTubeProps) {
        SharedPreferences preferences = context.getSharedPreferences(CACHED_YOUTUBE_PROPS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        String data = gson.toJson(youTubeProps);
        editor.putString(youTubeProps.getYoutube_cue(), data);
        Timber.i("cacheYoutubeProps :" + youTubeProps.getYoutube_cue());
        editor.commit();
    }

    /**
     * Returns null when nothing is stored under the key or the JSON cannot be parsed. Parse
     * failures are also reported to Crashlytics.
     */
    public static YouTubeProps getCacheYoutubeProps(Context context, String queryOrIdOfVideo) {
        Timber.i("getCacheYoutubeProps :" + queryOrIdOfVideo);
        SharedPreferences preferences = context.getSharedPreferences(CACHED_YOUTUBE_PROPS, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = preferences.getString(queryOrIdOfVideo, null);
        if (json == null) return null;
        try {
            Type propsType = new TypeToken<YouTubeProps>() {
            }.getType();
            return gson.fromJson(json, propsType);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Reads the same entries that StorePlaylistsHelper.addToPlayList writes, because both use the
     * playlist_data file.
     */
    public static ArrayList<YouTubeProps> getPlaylistVideos(Context context, String playlistName) {
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DATA_FILE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString(playlistName, null);
        if (json == null) return null;
        try {
            Type queriesType = new TypeToken<ArrayList<YouTubeProps>>() {
            }.getType();
            return gson.fromJson(json, queriesType);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stamps the wrapper with its expiry time before serializing, so the time is stored inside the
     * JSON, and the caller's wrapper is changed too. Example: with expirationTimeInDays 2, the
     * metadata becomes now plus 172,800,000 ms.
     */
    public static void cacheRequests(Context context, ItemWrapper<List<YouTubeProps>, Long> wrapper, int expirationTimeInDays) {
        SharedPreferences preferences = context.getSharedPreferences(YOUTUBE_API_REQUEST_FILE, Context.MODE_PRIVATE);
        long timeToInvalidate = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(expirationTimeInDays);
        wrapper.setMetaData(timeToInvalidate);
        Timber.i("cache key: " + wrapper.getKey() + " timeToInvalidate :" + Long.toString(timeToInvalidate));
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String data = gson.toJson(wrapper);
        editor.putString(wrapper.getKey(), data);
        editor.commit();
    }

    /**
     * Returns null when the key is absent, the JSON fails to parse, or the stored expiry time has
     * passed. An expired entry stays in the file and is only treated as missing.
     */
    public static ItemWrapper<List<YouTubeProps>, Long> getCachedRequests(Context context, String queryOrIdOfVideo) {
        SharedPreferences preferences = context.getSharedPreferences(YOUTUBE_API_REQUEST_FILE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString(queryOrIdOfVideo, null);
        if (json == null) return null;
        try {
            // The anonymous subclass captures the full generic type, so Gson builds the list items
            // as YouTubeProps.
            Type wrapperType = new TypeToken<ItemWrapper<ArrayList<YouTubeProps>, Long>>() {
            }.getType();

            ItemWrapper<List<YouTubeProps>, Long> itemWrapper = gson.fromJson(json, wrapperType);
            if (itemWrapper == null) return null;
            if (System.currentTimeMillis() > itemWrapper.getMetaData()) {
                Timber.i("cache key: " + queryOrIdOfVideo + " with timeToInvalidate :" + Long.toString(itemWrapper.getMetaData()) + "were invalidate");
                return null;
            }
            return itemWrapper;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }
}
