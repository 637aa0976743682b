/*
 * Shows a grid of six fixed subjects; a tap opens a SubjectResultItemsFragment over the grid, with
 * the subject's query and the signed-in user's id as its arguments. Fragments attached here reach
 * the activity through FragmentsMessaging and IMusicMessaging, which BaseSunnyFragment picks up in
 * onAttach. serviceStartUp wraps the chosen videos and starts MusicForegroundService, as a
 * foreground service on API 26 and up. Every opened screen is one back-stack entry: back pops
 * entries until none remain, and getCurrentFragemntIndex reports how many there are. Most of the
 * other interface methods do nothing.
 */
package com.jalmerel.android.activity_fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalmerel.android.R;
import com.jalmerel.android.adapters.SubjectViewModel;
import com.jalmerel.android.adapters.SubjectsGridAdapter;
import com.jalmerel.android.api.firebase.FirebaseUtil;
import com.jalmerel.android.flow.IMusicMessaging;
import com.jalmerel.android.views.FirebaseAnaliticsUtils;
import com.jalmerel.ontop.service.MusicForegroundService;
import com.sybedex.core.api.Models.FragmentsMessaging;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.api.callbacks.IChat;

import java.util.ArrayList;
import java.util.List;


/**
 * The in-app screen that the service opens ("back to app"): a grid of predefined subjects, each
 * opening its search results, from which videos are sent to MusicForegroundService.
 */
public class MainActivity extends FragmentActivity implements FragmentsMessaging, IMusicMessaging {

    /**
     * Filled once in onCreate; the click listener looks items up here by grid position, so this
     * must be the same list, in the same order, that the adapter shows.
     */
    private List<SubjectViewModel> subjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The order of these adds is the order of the grid cells.
        subjects = new ArrayList<>();
        subjects.add(new SubjectViewModel("Pop Music", "Pop Music", R.color.two_third_yellow_transparent));
        subjects.add(new SubjectViewModel("Rock Music", "Rock Music", R.color.two_third_red_transparent));
        subjects.add(new SubjectViewModel("Jazz", "Jazz Music", R.color.two_third_purple_transparent));
        subjects.add(new SubjectViewModel("Hip Hop music", "Hip Hop", R.color.two_third_tomato_transparent));
        subjects.add(new SubjectViewModel("Dance music", "Dance", R.color.two_third_green_transparent));
        subjects.add(new SubjectViewModel("Blues", "Blues Music", R.color.two_third_rosy_brown_transparent));

        GridView grid = findViewById(R.id.subjects_grid);
        grid.setAdapter(new SubjectsGridAdapter(this, subjects));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the list because the adapter was built from this
                // same list.
                openSubject(subjects.get(position));
            }
        });
    }

    /**
     * Shows the subject's results over the grid; back returns to the grid.
     */
    private void openSubject(SubjectViewModel subject) {
        Bundle args = new Bundle();
        // The keys are plain strings, so whatever reads the fragment's arguments must use exactly
        // "query" and "CUID"; CUID is null when no one is signed in.
        args.putString("query", subject.getQuery());
        args.putString("CUID", FirebaseUtil.getCurrentUserId());
        SubjectResultItemsFragment fragment = new SubjectResultItemsFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // add rather than replace keeps the grid underneath, and addToBackStack makes each call
        // one entry; e.g. grid, then results, then camera gives a count of 2.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Sends the videos to the service under the "add_to_queue" extra, as FirstTimeActivity does.
     */
    @Override
    public void serviceStartUp(ArrayList<YouTubeProps> videosToPlay) {
        Intent serviceIntent = new Intent(this, MusicForegroundService.class);
        // The list travels under the "add_to_queue" extra, which is how the service tells a queue
        // addition from the "operation" extra that notification actions send.
        ItemWrapper<ArrayList<YouTubeProps>, Object> wrapper = new ItemWrapper<>("key", videosToPlay);
        serviceIntent.putExtra("add_to_queue", wrapper);
        // The item id is the list size as text, so sending three videos logs "3".
        FirebaseAnaliticsUtils.selectContent(this, "vides_to_play_num", Integer.toString(videosToPlay.size()));
        // From API 26 a background service start must go through startForegroundService, and the
        // service then has to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // One back press pops one screen; only when the stack is empty does the activity finish.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void hideActionBar() {
        // getActionBar is the framework action bar, null when the theme has none, hence the check.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void showActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public void popCurrentFragment() {
        // Pops the top entry; with an empty back stack nothing happens.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void goToCameraFragment() {
        // Added over the grid on the back stack like a results screen, so back returns to what was
        // showing before.
        showFragment(new CameraFragment());
    }

    @Override
    public int getCurrentFragemntIndex() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    // Screens and hardware this app does not have.

    @Override
    public void backToChatFragment(int index) {
    }

    @Override
    public void checkAndAskForOverlay() {
    }

    @Override
    public void attachCameraOnBaseCameraFragment() {
    }

    @Override
    public void releaseCameraOnBaseCameraFragment() {
    }

    @Override
    public void setFullscreen(boolean active) {
    }

    @Override
    public void setStatusBarColor(int color) {
    }

    /**
     * Callers get no upload and no completion call, and the given chat is ignored.
     */
    @Override
    public void startMessagePost(String msg, IChat _iChat, int tagId) {
    }

    @Override
    public void onMessagePostUploadCompleted(String base_storage_uri_path, String msgId) {
    }

    @Override
    public void setStatusBarTranslucent(boolean active) {
    }

    @Override
    public void goToFeedFragment() {
    }

    @Override
    public void openSettingsWriteAction() {
    }

    @Override
    public void lockToCurrentFragment() {
    }

    @Override
    public void unlockToCurrentFragment() {
    }

    @Override
    public void goToProfileFragment() {
    }

    @Override
    public void lockToDisplayPosts() {
    }
}
