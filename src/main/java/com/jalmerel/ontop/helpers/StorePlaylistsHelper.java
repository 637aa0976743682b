/*
 * Stores playlists, the list of playlist names and the search history in the playlist_data
 * SharedPreferences file. Each playlist is a Gson JSON array under its own name. The names list is
 * JSON under PLAYLISTS_LIST, and the search history is a native string set. Playlist names are
 * used as keys in the same file as the fixed keys, so a playlist named like a fixed key would
 * overwrite that entry.
 */
package com.jalmerel.ontop.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sybedex.core.api.Models.YouTubeProps;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StorePlaylistsHelper {
    public static String PLAYLIST_DATA_FILE = "playlist_data";
    public static String PLAYLISTS_LIST = "playlist_list";
    public static String PLAYLIST_CURRENT = "current";
    public static String PLAYLIST_MAIN = "My Playlist";

    public static String PLAYLIST_HISTORY_PLAY = "history_play";
    public static String PLAYLIST_HISTORY_SEARCH = "history_search";

    /**
     * Replaces the whole stored list for that playlist rather than appending to it.
     */
    public static void addToPlayList(Context context, List<YouTubeProps> youTubePropsItemList, String playlistName){
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DATA_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String data = gson.toJson(youTubePropsItemList);
        editor.putString(playlistName, data);
        editor.commit();
    }
    /**
     * Returns null when no history was saved; otherwise the set comes straight from
     * SharedPreferences.
     */
    public static Set<String> getHistorySearchQueries(Context context){
        return context.getSharedPreferences(PLAYLIST_DATA_FILE, Context.MODE_PRIVATE).getStringSet(PLAYLIST_HISTORY_SEARCH, null);
    }
    public static void setHistorySearchQueries(Context context, Set<String> queries){
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DATA_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Copies the queries into a new HashSet, so the stored set does not depend on the caller's
        // collection. Passing null queries throws here.
        Set<String> hashSet = new HashSet<>();
        hashSet.addAll(queries);
        editor.putStringSet(PLAYLIST_HISTORY_SEARCH, hashSet);
        editor.commit();
    }

    public static void setPlayListNames(Context context, List<String> stringList){
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DATA_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String data = gson.toJson(stringList);
        editor.putString(PLAYLISTS_LIST, data);
        editor.commit();
    }

    /**
     * Clears the entire playlist_data file, not only a current queue. That covers every playlist,
     * the names list, the search history and the request cache that StoreMusicCacheHelper keeps
     * under the same file name.
     */
    public static void clearCurrentQueuePlaylist(Context context){
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DATA_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns null when nothing is stored or the JSON is malformed; only JsonSyntaxException is
     * caught.
     */
    public static ArrayList<String> getPlaylistNames(Context context){
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DATA_FILE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString(PLAYLISTS_LIST, null);
        if (json == null) return null;
        try {
            Type queriesType = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(json, queriesType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the playlist is absent or its JSON is malformed. The stored list is
     * whatever the last addToPlayList call wrote.
     */
    public static ArrayList<YouTubeProps> getPlaylistVideos(Context context, String playlistName){
        SharedPreferences preferences = context.getSharedPreferences(PLAYLIST_DATA_FILE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = preferences.getString(playlistName, null);
        if (json == null) return null;
        try {
            Type queriesType = new TypeToken<ArrayList<YouTubeProps>>() {
            }.getType();
            return gson.fromJson(json, queriesType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
