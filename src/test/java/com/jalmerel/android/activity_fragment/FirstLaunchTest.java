/*
 * Checks what a first launch of FirstTimeActivity stores and how the activity handles the overlay
 * permission, driving it through TestSupport against the local YouTube Data API server. One test
 * reads the stored playlists, home country and API key after a launch. Another walks the
 * permission dialog, the settings request and the start button with the permission denied and then
 * granted. The last counts requests on the server to show that each country's thumbnail is fetched
 * once and later launches read it from the cache.
 */
package com.jalmerel.android.activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;

import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.jalmerel.ontop.helpers.StoreMusicCacheHelper;
import com.jalmerel.ontop.helpers.StorePlaylistsHelper;
import com.sybedex.core.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /**
     * The test's Robolectric application; the store helpers read and write its shared preferences,
     * so each assertion sees what the launch saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchStoresPlaylistsHomeCountryAndKey() {
        // setup() has run the activity up to resumed by the time launch returns, so the
        // first-launch values below are already stored.
        TestSupport.launch(true);

        // One playlist name after a first launch; that playlist and the current queue are both
        // present and empty.
        assertEquals(Collections.singletonList("My Playlist"), StorePlaylistsHelper.getPlaylistNames(app));
        assertEquals(0, StorePlaylistsHelper.getPlaylistVideos(app, "My Playlist").size());
        assertEquals(0, StorePlaylistsHelper.getPlaylistVideos(app, StorePlaylistsHelper.PLAYLIST_CURRENT).size());
        assertEquals("US", SharedPreferencesHelper.getHomeCountry(app));
        assertEquals("local-dev-key", SharedPreferencesHelper.getYouTubeAPIKey(app));
    }

    @Test
    public void withoutOverlayPermissionTheDialogAsksAndTheStartButtonChecksAgain() {
        // With canDrawOverlays set to false, the activity shows the permission dialog during
        // setup, so the latest dialog is already open here.
        FirstTimeActivity activity = TestSupport.launch(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_dialog), shadowOf(dialog).getMessage().toString());

        // The positive button asks for the overlay settings screen through startActivityForResult,
        // scoped to this package by a "package:" URI and tagged with the activity's request code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertEquals(FirstTimeActivity.OVERLAY_PERMISSION_REQ_CODE, settings.requestCode);

        // The permission is still denied, so the start button shows the dialog again instead of
        // starting the service.
        activity.findViewById(R.id.start_service).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the start button asks again", dialog.isShowing());
        // Dismissing with the negative button closes the dialog and leaves the activity open, with
        // no service requested.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertNull("no service without the permission", shadowOf(app).getNextStartedService());
        assertFalse(activity.isFinishing());

        // Granting the permission in the shadow stands for the user returning from settings; the
        // same button now starts the service and finishes the activity.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.start_service).performClick();
        assertNotNull("granted: the start button starts the service", shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withStoredKeySetUpCountriesCachesOneThumbnailPerCountry() {
        // The key is stored before launch; draining first finishes any request already queued, so
        // the count taken next covers only this launch.
        SharedPreferencesHelper.setYouTubeAPIKey(app, "local-dev-key");
        TestSupport.drainRequests();
        // The server is started once and kept across tests, so its counts are compared as
        // differences rather than absolute totals.
        int before = TestSupport.server().requestCount("/youtube/v3/videos");
        TestSupport.launch(false);
        TestSupport.drainRequests();
        // Six requests: the five countries checked below plus US, one chart request each.
        assertEquals("one chart request per country", 6, TestSupport.server().requestCount("/youtube/v3/videos") - before);
        for (String country : new String[]{"GB", "AR", "VN", "BR", "HK"}) {
            assertNotNull(country, StoreMusicCacheHelper.getBackgroundUrlPerSection(app, country));
        }
        // The US chart's first video is hgtGCd1g7VT.
        assertEquals(TestSupport.server().rootUrl() + "thumbs/hgtGCd1g7VT/medium.png",
                StoreMusicCacheHelper.getBackgroundUrlPerSection(app, "US"));

        // The second launch finds every country cached, so the server's total request count must
        // not move.
        before = TestSupport.server().requestCount();
        TestSupport.launch(false);
        TestSupport.drainRequests();
        assertEquals("cached countries send no request", before, TestSupport.server().requestCount());
    }
}
