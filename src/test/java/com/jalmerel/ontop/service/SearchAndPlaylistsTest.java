/*
 * Robolectric tests for the overlay's search bar and its save-to-playlist dialogs. A search fills
 * the current queue from the test server, is stored as history and comes back as a suggestion.
 * Playlist dialogs add queue videos to stored playlists or create new ones. Each test starts the
 * app through TestSupport and works only through overlay views, popup menus and the latest dialog,
 * then reads the stored playlists back through StorePlaylistsHelper.
 */
package com.jalmerel.ontop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalmerel.android.R;
import com.jalmerel.android.TestSupport;
import com.jalmerel.ontop.helpers.StorePlaylistsHelper;
import com.sybedex.core.api.Models.YouTubeProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchAndPlaylistsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchBarSearchesFillsQueueAndHistorySuggestsAndCloses() {
        MusicForegroundService service = TestSupport.startApp();
        ViewGroup overlay = TestSupport.overlay();
        // Opening search swaps the bars: the search bar becomes visible and the main bar
        // INVISIBLE, while closing it later sets the search bar GONE.
        overlay.findViewById(R.id.go_to_search_in_app).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.top_search_bar).getVisibility());
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.top_main_bar).getVisibility());

        search(overlay, "Ed Sheeran");
        waitForQueue(service, "hgtGCd1g7VT", "iZqS8ihGHuX");
        TextView folder = overlay.findViewById(R.id.folder_details);
        assertEquals("Search for - Ed Sheeran", folder.getText().toString());
        // The query is kept in the search history, which later feeds the box's suggestions.
        assertTrue(StorePlaylistsHelper.getHistorySearchQueries(app).contains("Ed Sheeran"));

        TextView box = overlay.findViewById(R.id.search_youtube_video_edit_text);
        // "shee" still matches the stored "Ed Sheeran" although it starts mid-word and differs in
        // case.
        box.setText("shee");
        ListAdapter suggestions = ((AutoCompleteTextView) box).getAdapter();
        // Filtering runs asynchronously, so the suggestion count is polled.
        TestSupport.waitFor("suggestions", () -> suggestions.getCount() == 1);
        assertEquals("Ed Sheeran", suggestions.getItem(0));

        // An empty query brings up the validation toast.
        search(overlay, "");
        assertEquals("please search with valid value", ShadowToast.getTextOfLatestToast());

        overlay.findViewById(R.id.close_youtube_search).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.top_main_bar).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.top_search_bar).getVisibility());
    }

    @Test
    public void saveToPlaylistAddsToChosenPlaylistAndCreateMakesNewOne() {
        searchEminem();
        ViewGroup overlay = TestSupport.overlay();
        menu(overlay, R.id.save_to_playlist);
        // The dialog lists the one stored playlist; checking it and pressing positive puts queue
        // entry 0's video in PLAYLIST_MAIN, the playlist shown as My Playlist.
        AlertDialog dialog = playlistDialog("My Playlist");
        check(dialog, 0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("pJ1DqfvZqC7"), cues(StorePlaylistsHelper.PLAYLIST_MAIN));
        overlay.findViewById(R.id.back_to_folders).performClick();
        // After one save the folder tile reads "1 videos".
        assertEquals("1 videos", tileCount(overlay, StorePlaylistsHelper.PLAYLIST_MAIN));

        // A row's own action icon works on that row: row 1's video goes into the newly created
        // "Rap".
        rowMoreAction(overlay, 1);
        // Neutral opens the create dialog; the typed name is appended after the existing playlists
        // and receives the row's video.
        press(playlistDialog("My Playlist"), DialogInterface.BUTTON_NEUTRAL);
        create("Rap");
        assertEquals(Arrays.asList("My Playlist", "Rap"), StorePlaylistsHelper.getPlaylistNames(app));
        assertEquals(Arrays.asList("XrQOqYfQH1z"), cues("Rap"));
    }

    @Test
    public void playlistDialogRules() {
        searchEminem();
        ViewGroup overlay = TestSupport.overlay();
        // Seeds two playlists so the radio group shows both, in stored order.
        StorePlaylistsHelper.setPlayListNames(app, Arrays.asList("My Playlist", "Rap"));
        // ADD goes to the checked playlist, and a video already in it is not stored twice.
        for (int i = 0; i < 2; i++) {
            rowMoreAction(overlay, 1);
            AlertDialog dialog = playlistDialog("My Playlist", "Rap");
            // Index 1 is "Rap", so PLAYLIST_MAIN stays empty.
            check(dialog, 1);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(Arrays.asList("XrQOqYfQH1z"), cues("Rap"));
        assertEquals(Arrays.asList(), cues(StorePlaylistsHelper.PLAYLIST_MAIN));

        // A one-character name only alerts; an existing name adds nothing.
        rowMoreAction(overlay, 0);
        press(playlistDialog("My Playlist", "Rap"), DialogInterface.BUTTON_NEUTRAL);
        create("R");
        // A name shorter than two characters is rejected with this toast, and the names checked
        // below show that no playlist was created.
        assertEquals(app.getString(R.string.playlist_at_least_2_chars_alert), ShadowToast.getTextOfLatestToast());
        rowMoreAction(overlay, 0);
        press(playlistDialog("My Playlist", "Rap"), DialogInterface.BUTTON_NEUTRAL);
        create("Rap");
        assertEquals(Arrays.asList("My Playlist", "Rap"), StorePlaylistsHelper.getPlaylistNames(app));
        assertEquals(Arrays.asList("XrQOqYfQH1z"), cues("Rap"));

        // With no playlist stored, ADD has nowhere to put the video and only closes.
        StorePlaylistsHelper.setPlayListNames(app, Arrays.<String>asList());
        rowMoreAction(overlay, 0);
        // With no stored names the radio group has no buttons.
        AlertDialog empty = playlistDialog();
        press(empty, DialogInterface.BUTTON_POSITIVE);
        // Positive still dismisses the dialog.
        assertFalse(empty.isShowing());
    }

    private static void searchEminem() {
        MusicForegroundService service = TestSupport.startApp();
        search(TestSupport.overlay(), "Eminem");
        waitForQueue(service, "pJ1DqfvZqC7", "XrQOqYfQH1z");
    }

    /**
     * Opens the overlay's more-actions popup and fires the listener directly with the item found
     * by id, then idles so the action completes.
     */
    static void menu(ViewGroup overlay, int item) {
        overlay.findViewById(R.id.more_action_big_service).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        TestSupport.idle();
    }

    private static AlertDialog playlistDialog(String... names) {
        // getLatestDialog returns the most recently created dialog, so this must run right after
        // the action that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RadioGroup group = dialog.findViewById(R.id.radio_group);
        // The radio group must hold exactly the given names in order; no arguments means no
        // buttons.
        assertEquals(names.length, group.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) group.getChildAt(i)).getText().toString());
        }
        return dialog;
    }

    private static void check(AlertDialog dialog, int index) {
        ((RadioGroup) dialog.findViewById(R.id.radio_group)).getChildAt(index).performClick();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestSupport.idle();
    }

    private static void create(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The create dialog's text field is found by type under its decor view, not by id.
        TestSupport.find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Measures and lays out at a fixed 480 by 2000 pixels so the RecyclerView children exist;
     * otherwise the view holders come back null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    private static void rowMoreAction(ViewGroup overlay, int row) {
        RecyclerView queue = overlay.findViewById(R.id.current_queue);
        layout(overlay);
        queue.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.actions_icon).performClick();
        TestSupport.idle();
    }

    /**
     * Scans the laid-out tiles for one whose countryName label equals name and returns its
     * videos_number2 text, or null when no laid-out tile matches.
     */
    private static String tileCount(ViewGroup overlay, String name) {
        RecyclerView tiles = overlay.findViewById(R.id.main_playlist_page);
        layout(overlay);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.countryName)).getText().toString())) {
                return ((TextView) tile.findViewById(R.id.videos_number2)).getText().toString();
            }
        }
        return null;
    }

    private List<String> cues(String playlist) {
        List<String> cues = new ArrayList<>();
        for (YouTubeProps props : StorePlaylistsHelper.getPlaylistVideos(app, playlist)) {
            cues.add(props.getYoutube_cue());
        }
        return cues;
    }

    static void search(ViewGroup overlay, String query) {
        ((TextView) overlay.findViewById(R.id.search_youtube_video_edit_text)).setText(query);
        overlay.findViewById(R.id.search_youtube_video_icon).performClick();
        TestSupport.idle();
    }

    /**
     * Polls until the queue has as many entries as ids, then checks each cue in order, so extra or
     * reordered results fail.
     */
    static void waitForQueue(MusicForegroundService service, String... ids) {
        TestSupport.waitFor("queue " + Arrays.toString(ids), () -> service.currentQueue.size() == ids.length);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], service.currentQueue.get(i).getYoutube_cue());
        }
    }
}
