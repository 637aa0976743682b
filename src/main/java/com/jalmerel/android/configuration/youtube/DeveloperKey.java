package com.jalmerel.android.configuration.youtube;

import android.content.Context;

import com.sybedex.core.utils.SharedPreferencesHelper;

/**
 * Gives the YouTube Data API key that FirstTimeActivity.setUpYTAPIKey stored. The key is read on
 * every call, so a key stored after the instance was made is seen.
 */
public class DeveloperKey {

    private final Context context;

    private DeveloperKey(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Holds no key of its own, so each caller gets a view of the given context's stored key.
     */
    public static DeveloperKey getInstance(Context context) {
        return new DeveloperKey(context);
    }

    /**
     * Null until a key has been stored.
     */
    public String getDeveloperKey() {
        return SharedPreferencesHelper.getYouTubeAPIKey(context);
    }
}
