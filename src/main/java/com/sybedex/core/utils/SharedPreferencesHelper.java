/*
 * Static wrappers over Android SharedPreferences that keep user, friends, session and cached data
 * in several named private files, opened through the Context on each call. Every write is saved
 * with commit(), which blocks until the data is written, and the typed save methods return its
 * success flag. Getters return a fixed default when a key is missing: null for most strings, "App
 * User" for friend names, and false, true or 0 for flags and counters. The serialized_data file
 * holds Gson JSON from saveObject, and clearSerializedOldData wipes it at most once a day.
 */
package com.sybedex.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SharedPreferencesHelper {

    /**
     * File names that callers pass as sharedName; DescriptionUtils, for example, reads location
     * keys from USER_DATA_PREFS.
     */
    public static String META_DATA_PREFS = "meta_data";

    public static String USER_DATA_PREFS = "user_data";
    public static String FRIENDS_LIST_PREFS = "friends_list";
    public static String FRIENDS_DATA_PREFS = "friends_data";
    public static String POSTS_META = "posts_meta";
    public static String POSTS_DATA = "posts_data";
    public static String SERIALIZED_DATA = "serialized_data";

    /**
     * Keys kept in META_DATA_PREFS, except HOME_COUNTRY, which lives in USER_DATA_PREFS.
     */
    private static String FIRST_LOGIN = "first_login";
    private static String SESSION_NUMBER = "session_number";
    private static String HOME_COUNTRY = "home_country";
    private static String ANALYTICS_ALLOW = "analytics_allow";
    private static String YT_API_KEY = "api_key";

    /**
     * The name goes under the caller's userKey in user_data, the same file that holds i18nRegion,
     * lkl, home_country and the location keys. A userKey equal to one of those would overwrite it.
     */
    public static void saveCurrentUserName(Context context, String userKey, String name){
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(userKey, name);
        editor.commit();
    }


    public static String getCurrentUserName(Context context, String userKey){
        SharedPreferences prefs = context.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(userKey, null);
    }


    public static void saveI18nRegion(Context context, String i18nRegion){
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("i18nRegion", i18nRegion);
        editor.commit();
    }


    public static String getI18nRegion(Context context){
        SharedPreferences prefs = context.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("i18nRegion", null);
    }

    public static String getCurrentUserCountryCode(Context context){
        SharedPreferences prefs = context.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("lkl", null);
    }


    public static void saveFriendUserName(Context context, String userKey, String name){
        SharedPreferences.Editor editor = context.getSharedPreferences(FRIENDS_DATA_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(userKey, name);
        editor.commit();
    }

    /**
     * Falls back to "App User" rather than null when no name was saved for the key.
     */
    public static String getFriendUserName(Context context, String userKey){
        SharedPreferences prefs = context.getSharedPreferences(FRIENDS_DATA_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(userKey, "App User");
    }

    /**
     * Friendship is stored as userKey → true. Removal deletes the key, so isFriendExists returns
     * false through its default both for keys never added and for keys removed.
     */
    public static void saveInFriendsList(Context context, String userKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FRIENDS_LIST_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(userKey, true);
        editor.commit();
    }

    public static void removeFriendFromList(Context context, String userKey){
        SharedPreferences.Editor editor = context.getSharedPreferences(FRIENDS_LIST_PREFS, Context.MODE_PRIVATE).edit();
        editor.remove(userKey);
        editor.commit();
    }


    public static boolean isFriendExists(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences(FRIENDS_LIST_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * Returns the previous value when it writes, and null without writing when the stored value
     * already equals value2save. A first write also returns the old null, so the result alone
     * can't tell "unchanged" from "newly set". For example, with "a" stored, saving "a" gives null
     * and saving "b" gives "a".
     */
    public static String saveIfNotEquals(Context context, String key, String value2save , String sharedName){
        SharedPreferences sp = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        String oldValue = sp.getString(key, null);
        if(oldValue != null && oldValue.equals(value2save)){
            return null;
        }
        sp.edit().putString(key,value2save).commit();
        return oldValue;
    }


    /**
     * These return commit()'s result, which is false when the write could not be saved.
     */
    public static boolean saveStringToPref(Context context, String key, String value , String sharedName){
        return context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit().putString(key,value).commit();
    }

    /**
     * The boxed argument is unboxed for putLong (and putBoolean below), so a null value throws
     * NullPointerException.
     */
    public static boolean saveLongToPref(Context context, String key, Long value , String sharedName){
        return context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit().putLong(key,value).commit();
    }

    public static boolean saveBooleanToPref(Context context, String key, Boolean value , String sharedName){
        return context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit().putBoolean(key,value).commit();
    }

    public static String getValue(Context context, String key , String sharedName){
        return context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static String getStringFromPref(Context context, String key , String sharedName){
        return context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * A missing key gives 0L, not null, despite the boxed return type.
     */
    public static Long getLongFromPref(Context context, String key , String sharedName){
        return context.getSharedPreferences(sharedName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    /**
     * Clears only the two friends files; user, meta and serialized data stay.
     */
    public static void clearAll(Context context){
        context.getSharedPreferences(FRIENDS_LIST_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(FRIENDS_DATA_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void clearFriendsList(Context context){
        context.getSharedPreferences(FRIENDS_LIST_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Defaults to true, so a fresh install counts as a first login until setFirstLogin(false) is
     * stored.
     */
    public static boolean isFirstLogin(Context context){
        SharedPreferences sp = context.getSharedPreferences(META_DATA_PREFS, Context.MODE_PRIVATE);
        return sp.getBoolean(FIRST_LOGIN, true);
    }
    public static boolean setFirstLogin(Context context, boolean firstLogin){
        return saveBooleanToPref(context, FIRST_LOGIN, firstLogin, META_DATA_PREFS);
    }

    public static void setHomeCountry(Context context, String homeCountryIso){
        saveStringToPref(context, HOME_COUNTRY, homeCountryIso, USER_DATA_PREFS);
    }

    public static String getHomeCountry(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
        return sp.getString(HOME_COUNTRY, null);
    }

    public static void setSessionMusicNumber(Context context, int sessionNumber){
        SharedPreferences.Editor editor = context.getSharedPreferences(META_DATA_PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt(SESSION_NUMBER,sessionNumber);
        editor.commit();
    }

    /**
     * Returns 0 until setSessionMusicNumber has stored a value.
     */
    public static int getSessionMusicNumber(Context context){
        SharedPreferences sp = context.getSharedPreferences(META_DATA_PREFS, Context.MODE_PRIVATE);
        return sp.getInt(SESSION_NUMBER,0);
    }

    public static void setAnalyticsAllow(Context context, boolean allow){
        SharedPreferences.Editor editor = context.getSharedPreferences(META_DATA_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(ANALYTICS_ALLOW,allow);
        editor.commit();
    }

    public static void setYouTubeAPIKey(Context context, String key){
        SharedPreferences.Editor editor = context.getSharedPreferences(META_DATA_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(YT_API_KEY, key);
        editor.commit();
    }

    public static String getYouTubeAPIKey(Context context){
        return context.getSharedPreferences(META_DATA_PREFS, Context.MODE_PRIVATE).getString(YT_API_KEY, null);
    }

    /**
     * Analytics stays off until setAnalyticsAllow(true) has been written.
     */
    public static boolean isAnalyticsAllow(Context context){
        return context.getSharedPreferences(META_DATA_PREFS, Context.MODE_PRIVATE).getBoolean(ANALYTICS_ALLOW, false);
    }

    /**
     * Wipes the file when more than 24 hours (86,400,000 ms) have passed since last_delete. With
     * last_delete missing it defaults to 0, so the first call clears. The clear erases every
     * object from saveObject together with last_delete itself, so the new timestamp is written in
     * a second commit after the clear.
     */
    public static void clearSerializedOldData(Context context){
        SharedPreferences sp = context.getSharedPreferences(SERIALIZED_DATA, Context.MODE_PRIVATE);
        if(sp.getLong("last_delete",0L)+ TimeUnit.DAYS.toMillis(1)< System.currentTimeMillis()){
            sp.edit().clear().commit();
            sp.edit().putLong("last_delete",System.currentTimeMillis()).commit();
            Timber.d("preform shared preferences clearSerializedOldData" +
                    " , last delete :"+Long.toString(sp.getLong("last_delete",0L)) +
                    " TimeUnit.DAYS.toMillis(1)"+ Long.toString(TimeUnit.DAYS.toMillis(1))+
                    " System.currentTimeMillis()"+Long.toString(System.currentTimeMillis()));
        }
    }

    /**
     * Stores data as Gson JSON under saveKey in serialized_data. The entry lasts only until the
     * next daily wipe by clearSerializedOldData.
     */
    public static void saveObject(Context context, Object data, String saveKey){
        SharedPreferences prefs = context.getSharedPreferences(SERIALIZED_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        preferencesEditor.putString(saveKey, json);
        preferencesEditor.commit();
    }

    /**
     * Returns null both for a missing key and for JSON that Gson cannot parse. The result is typed
     * Object, so callers cast it to className's type themselves.
     */
    public static Object getObject(Context context, String key, Class className){
        SharedPreferences prefs = context.getSharedPreferences(SERIALIZED_DATA, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        if(json == null){
            return null;
        }

        try {
            return gson.fromJson(json, className);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }

    }

}
