/*
 * Robolectric tests for SharedPreferencesHelper: change-only string writes, the first-login flag,
 * home country and API key, and the friends list with clearAll. They also cover objects saved as
 * serialized text and the wipe of that data, which runs at most once a day. Each test starts from
 * fresh preferences, so every value is unset at first.
 */
package com.sybedex.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sybedex.core.api.Models.YouTubeProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveIfNotEqualsWritesOnlyChangesAndReturnsThePreviousValue() {
        String file = SharedPreferencesHelper.USER_DATA_PREFS;
        // The first write returns null because there was no earlier value.
        assertNull(SharedPreferencesHelper.saveIfNotEquals(context, "city", "Paris", file));
        assertEquals("Paris", SharedPreferencesHelper.getValue(context, "city", file));
        // Writing the same value returns null too, so null cannot tell a new value from an
        // unchanged one; a real change returns the old value.
        assertNull("unchanged value", SharedPreferencesHelper.saveIfNotEquals(context, "city", "Paris", file));
        assertEquals("Paris", SharedPreferencesHelper.saveIfNotEquals(context, "city", "Lyon", file));
        assertEquals("Lyon", SharedPreferencesHelper.getStringFromPref(context, "city", file));
    }

    @Test
    public void firstLoginHomeCountryAndApiKeyAreKeptUntilChanged() {
        // A fresh install counts as a first login until the flag is cleared; setFirstLogin reports
        // true here.
        assertTrue(SharedPreferencesHelper.isFirstLogin(context));
        assertTrue(SharedPreferencesHelper.setFirstLogin(context, false));
        assertFalse(SharedPreferencesHelper.isFirstLogin(context));

        // Home country and API key read as null until they are set.
        assertNull(SharedPreferencesHelper.getHomeCountry(context));
        SharedPreferencesHelper.setHomeCountry(context, "GB");
        assertEquals("GB", SharedPreferencesHelper.getHomeCountry(context));

        assertNull(SharedPreferencesHelper.getYouTubeAPIKey(context));
        SharedPreferencesHelper.setYouTubeAPIKey(context, "key-1");
        assertEquals("key-1", SharedPreferencesHelper.getYouTubeAPIKey(context));
    }

    @Test
    public void friendsListAddRemoveAndClearAllLeaveUserDataAlone() {
        SharedPreferencesHelper.saveInFriendsList(context, "u1");
        SharedPreferencesHelper.saveInFriendsList(context, "u2");
        SharedPreferencesHelper.saveFriendUserName(context, "u1", "Ann");
        SharedPreferencesHelper.saveCurrentUserName(context, "me", "Bob");
        assertTrue(SharedPreferencesHelper.isFriendExists(context, "u1"));
        assertEquals("Ann", SharedPreferencesHelper.getFriendUserName(context, "u1"));

        SharedPreferencesHelper.removeFriendFromList(context, "u1");
        assertFalse(SharedPreferencesHelper.isFriendExists(context, "u1"));
        assertTrue(SharedPreferencesHelper.isFriendExists(context, "u2"));

        // clearAll empties the friends list, and a friend's name then falls back to "App User",
        // while the current user's name survives.
        SharedPreferencesHelper.clearAll(context);
        assertFalse(SharedPreferencesHelper.isFriendExists(context, "u2"));
        assertEquals("App User", SharedPreferencesHelper.getFriendUserName(context, "u1"));
        assertEquals("Bob", SharedPreferencesHelper.getCurrentUserName(context, "me"));
    }

    @Test
    public void savedObjectsReadBackAndAreWipedOncePerDay() {
        SharedPreferencesHelper.saveObject(context, new YouTubeProps("abc", "img", "Song"), "props");
        // Objects saved as serialized text read back as the requested class. A missing key and the
        // unparsable "{not json" both give null instead of an exception.
        YouTubeProps read = (YouTubeProps) SharedPreferencesHelper.getObject(context, "props", YouTubeProps.class);
        assertEquals("abc", read.getYoutube_cue());
        assertEquals("Song", read.getYoutube_description());
        assertNull(SharedPreferencesHelper.getObject(context, "missing", YouTubeProps.class));
        // Written into SERIALIZED_DATA, the same file that saveObject and getObject use.
        SharedPreferencesHelper.saveStringToPref(context, "bad", "{not json", SharedPreferencesHelper.SERIALIZED_DATA);
        assertNull(SharedPreferencesHelper.getObject(context, "bad", YouTubeProps.class));

        SharedPreferencesHelper.clearSerializedOldData(context); // never cleared before: clears now
        assertNull(SharedPreferencesHelper.getObject(context, "props", YouTubeProps.class));

        SharedPreferencesHelper.saveObject(context, new YouTubeProps("abc"), "props");
        SharedPreferencesHelper.clearSerializedOldData(context); // cleared less than a day ago: kept
        assertEquals("abc", ((YouTubeProps) SharedPreferencesHelper.getObject(context, "props", YouTubeProps.class)).getYoutube_cue());

        // Stamping "last_delete" 25 hours ago puts the last wipe more than a day back, so the next
        // call wipes again and stamps the current time.
        SharedPreferencesHelper.saveLongToPref(context, "last_delete",
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25), SharedPreferencesHelper.SERIALIZED_DATA);
        SharedPreferencesHelper.clearSerializedOldData(context);
        assertNull(SharedPreferencesHelper.getObject(context, "props", YouTubeProps.class));
        long lastDelete = SharedPreferencesHelper.getLongFromPref(context, "last_delete", SharedPreferencesHelper.SERIALIZED_DATA);
        assertTrue("the wipe stamps its time", System.currentTimeMillis() - lastDelete < TimeUnit.HOURS.toMillis(1));
    }
}
