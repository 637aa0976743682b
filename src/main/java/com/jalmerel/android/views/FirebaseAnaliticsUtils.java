/*
 * Each public method packs its arguments into a Bundle under fixed keys and sends it with a fixed
 * event name through log, which checks the user's analytics consent on every call, so a change of
 * consent counts from the next event on. setCurrentScreen makes the same check itself, then either
 * sets the current screen on an activity or logs a screen_view event. The event names and keys
 * here are what appears in the analytics data, so renaming one splits its history.
 */
package com.jalmerel.android.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sybedex.core.utils.SharedPreferencesHelper;

/**
 * Analytics events of the service and the activities. Nothing is logged unless the user allowed
 * analytics (SharedPreferencesHelper.isAnalyticsAllow).
 */
public class FirebaseAnaliticsUtils {

    /**
     * The screen a search was made from.
     */
    public enum SOURCE_PAGE {
        /**
         * The only value; searchTerm sends its name, "FLOAT_SERVICE", as source_page.
         */
        FLOAT_SERVICE
    }

    public static void sessionCount(Context context, int sessionCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", sessionCount);
        log(context, "session_count", bundle);
    }

    public static void onResizeCounters(Context context, int minimizeCount, int expandCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("minimize_count", minimizeCount);
        bundle.putInt("expand_count", expandCount);
        log(context, "resize_counters", bundle);
    }

    public static void controllersClick(Context context, String controller) {
        Bundle bundle = new Bundle();
        bundle.putString("controller", controller);
        log(context, "controllers_click", bundle);
    }

    /**
     * Both timestamps are in seconds.
     */
    public static void recordTimeSpent(Context context, long startTimeStamp, long endTimeStamp) {
        Bundle bundle = new Bundle();
        // Sends the difference, e.g. 100 and 160 give 60; an end before the start gives a negative
        // number.
        bundle.putLong("seconds", endTimeStamp - startTimeStamp);
        log(context, "time_spent", bundle);
    }

    public static void playsCount(Context context, int playsCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", playsCount);
        log(context, "plays_count", bundle);
    }

    public static void selectContent(Context context, String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        log(context, "select_content", bundle);
    }

    public static void searchTerm(Context context, String searchTerm, SOURCE_PAGE sourcePage) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", searchTerm);
        // A null source page is sent as a null string under source_page.
        bundle.putString("source_page", sourcePage == null ? null : sourcePage.toString());
        log(context, "search", bundle);
    }

    /**
     * Sets the current screen when an activity is at hand (the argument, else the context);
     * otherwise, e.g. from the service, logs a screen_view event.
     */
    public static void setCurrentScreen(Context context, Activity activity, String screenName) {
        // Returns before any analytics instance is fetched, so nothing reaches it without consent.
        if (!SharedPreferencesHelper.isAnalyticsAllow(context)) {
            return;
        }
        // An explicit activity wins over the context; a service context is not an Activity and
        // ends in the else branch.
        Activity screenActivity = activity != null ? activity
                : (context instanceof Activity ? (Activity) context : null);
        if (screenActivity != null) {
            FirebaseAnalytics.getInstance(context).setCurrentScreen(screenActivity, screenName, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
        }
    }

    public static void createPlaylist(Context context, boolean created) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("created", created);
        log(context, "create_playlist", bundle);
    }

    public static void createPlaylistName(Context context, String playlistName) {
        Bundle bundle = new Bundle();
        bundle.putString("playlist_name", playlistName);
        log(context, "create_playlist_name", bundle);
    }

    public static void onTryToShowAds(Context context, boolean tried) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("tried", tried);
        log(context, "try_to_show_ads", bundle);
    }

    public static void videoPlay(Context context, String video) {
        Bundle bundle = new Bundle();
        bundle.putString("video", video);
        log(context, "video_play", bundle);
    }

    public static void onShowAdsOperation(Context context, String operation) {
        Bundle bundle = new Bundle();
        bundle.putString("operation", operation);
        log(context, "show_ads_operation", bundle);
    }

    public static void onShowAds(Context context, boolean shown) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("shown", shown);
        log(context, "show_ads", bundle);
    }

    /**
     * Every event but setCurrentScreen's passes through here, so consent is checked in one place.
     */
    private static void log(Context context, String eventName, Bundle bundle) {
        if (SharedPreferencesHelper.isAnalyticsAllow(context)) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        }
    }
}
