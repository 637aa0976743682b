/*
 * Checks that a launcher start with the overlay permission granted brings up the service's overlay
 * window on its big screen, with a visible folder list that the folder requests have filled.
 */
package com.jalmerel.android.activity_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.jalmerel.ontop.service.MusicForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeActivityTest {

    @Test
    public void launcherWithOverlayPermissionStartsServiceOnBigScreen() {
        MusicForegroundService service = TestSupport.startApp();
        assertNotNull(service);

        ViewGroup overlay = TestSupport.overlay();
        assertNotNull("the service adds its overlay window", overlay);
        View bigScreen = overlay.findViewById(R.id.top_main_bar);
        assertNotNull("the big screen (service_view_layout) is shown", bigScreen);
        RecyclerView folders = overlay.findViewById(R.id.main_playlist_page);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.main_playlist_page_wrapper).getVisibility());
        // At least one row shows the folder adapter has been filled; the exact count depends on
        // the server's data.
        assertTrue("the folder list holds the playlists and subjects", folders.getAdapter().getItemCount() > 0);
    }
}
