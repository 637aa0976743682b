/*
 * Prepares first-run local state and then hands off to the music foreground service once the app
 * may draw overlays. onCreate records a home country, starts a one-shot Firebase read of the
 * YouTube API key into preferences, seeds the stored playlists and reads the search flag from the
 * launch intent. It then either shows the overlay permission dialog or starts the service. Every
 * start path builds serviceIntent and ends in checkPermissionOverlay, which starts
 * MusicForegroundService at most once per activity instance and then finishes the task's
 * activities. It also caches one trending thumbnail URL per country through single-item
 * most-popular requests.
 */
package com.jalmerel.android.activity_fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.api.services.youtube.model.Video;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalmerel.android.R;
import com.jalmerel.android.api.firebase.FirebaseUtil;
import com.jalmerel.android.configuration.youtube.DeveloperKey;
import com.jalmerel.android.flow.IMusicMessaging;
import com.jalmerel.android.views.FirebaseAnaliticsUtils;
import com.jalmerel.ontop.ServiceActivityMessaging;
import com.jalmerel.ontop.helpers.StoreMusicCacheHelper;
import com.jalmerel.ontop.helpers.StorePlaylistsHelper;
import com.jalmerel.ontop.service.MusicForegroundService;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.api.youtube.YoutubeMostPopularTask;
import com.sybedex.core.api.youtube.YoutubeVideoListTask;
import com.sybedex.core.utils.SharedPreferencesHelper;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class FirstTimeActivity extends FragmentActivity implements
        IMusicMessaging {

    private static String TAG = "FirstTimeActivity";
    /**
     * Shared by both serviceStartUp overloads and loadService, so it must be assigned before
     * loadService runs; the list overload carries the queue in its extras, the no-argument one
     * carries none.
     */
    Intent serviceIntent;
    TabLayout tabLayout = null;
    Context context;
    /**
     * Set only when the launch intent asks for the search operation.
     */
    boolean loadSearch = false;

    /**
     * Request code passed to the overlay settings page and matched again in onActivityResult.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 101;

    /**
     * Guards loadService so a second start request, such as a button press after an automatic
     * start, does not start the service or finish the activities again.
     */
    boolean loadingService = false;
    String CUID;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because the setup calls below read the context field rather than this.
        context = this;

        Fabric.with(this, new Crashlytics());

        setUpHomeCountry();

        setUpYTAPIKey(context);

        setupMainPlaylistIfNotExist();

        checkIfSearchLoadNeeded();

        // If the permission is already granted, this starts the service and calls finishAffinity
        // right away, but the rest of onCreate still runs in this same call.
        checkAndAskForOverlay();

        setContentView(R.layout.first_time_activity);

        TextView serviceOpr = findViewById(R.id.start_service);
        serviceOpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceStartUp();
            }
        });


        // Clears the first-login flag on every first run, so loadFirstVideo later finds it false.
        if (SharedPreferencesHelper.isFirstLogin(context)) {
            SharedPreferencesHelper.setFirstLogin(context, false);
        }

        CUID = FirebaseUtil.getCurrentUserId();

        try {
            // Failures here are printed and ignored so a cache warm-up problem cannot stop the
            // activity from starting.
            setUpCountries();   //load images of trending presets to cache

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the dialog when overlays are not allowed; otherwise it starts the service with an
     * intent that carries no queue.
     */
    private void checkAndAskForOverlay() {
        if (!ischeckedPermissionOverlay())
            openOverlayRequestDialog();
        else
            serviceStartUp();

    }

    /**
     * Ensures the playlist names list exists with the main playlist and an empty item list when
     * nothing is stored yet, and separately ensures the current playlist has a stored, possibly
     * empty, item list.
     */
    private void setupMainPlaylistIfNotExist() {
        ArrayList<String> playlists = StorePlaylistsHelper.getPlaylistNames(this);
        if (playlists == null || playlists.size() == 0) {
            //create main playlist
            playlists = new ArrayList<>();
            playlists.add(StorePlaylistsHelper.PLAYLIST_MAIN);
            StorePlaylistsHelper.setPlayListNames(this, playlists);
            StorePlaylistsHelper.addToPlayList(this, new ArrayList<YouTubeProps>(), StorePlaylistsHelper.PLAYLIST_MAIN);
        }

        ArrayList<YouTubeProps> mainPlaylistItems = StorePlaylistsHelper.getPlaylistVideos(context, StorePlaylistsHelper.PLAYLIST_CURRENT);
        if (mainPlaylistItems == null) {
            mainPlaylistItems = new ArrayList<>();
            StorePlaylistsHelper.addToPlayList(context, mainPlaylistItems, StorePlaylistsHelper.PLAYLIST_CURRENT);
        }
    }

    /**
     * Stores the home country once, as an upper-case ISO code like the country lists use: the
     * network's country, else the SIM's, else the default locale's.
     */
    private void setUpHomeCountry() {
        // Returns early so a country stored on an earlier launch is never overwritten.
        if (SharedPreferencesHelper.getHomeCountry(context) != null) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service may be missing, so each lookup that needs it is guarded and the
        // locale is the last fallback.
        String iso = telephonyManager == null ? null : telephonyManager.getNetworkCountryIso();
        if ((iso == null || iso.isEmpty()) && telephonyManager != null) {
            iso = telephonyManager.getSimCountryIso();
        }
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        SharedPreferencesHelper.setHomeCountry(context, iso.toUpperCase(Locale.US));
    }

    /**
     * Reads the key once from its Firebase reference and stores it in preferences after dropping
     * its first character; a cancelled read leaves the stored key unchanged.
     */
    public static void setUpYTAPIKey(final Context context) {
        try {
            DatabaseReference ref = FirebaseUtil.getYouTubeApiKeyRef();
            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String s = (String) dataSnapshot.getValue();
                    SharedPreferencesHelper.setYouTubeAPIKey(context, s.substring(1));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            // Only errors thrown while registering the listener reach here; errors inside the
            // callback happen later on another call.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("activity onStart , go online");
        // Reconnects the Firebase Realtime Database client each time the activity starts, so the
        // key read can reach the server.
        FirebaseDatabase.getInstance().goOnline();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {

        }
    }

    /**
     * Fetches a single fixed video by its ID, wraps the first result as the only queue entry and
     * starts the service with it.
     */
    private void loadFirstVideoList() {
        try {
            final ArrayList<YouTubeProps> firstLoginSong = new ArrayList<>();
            YoutubeVideoListTask.YoutubeVideoListResultsCallback cb = new YoutubeVideoListTask.YoutubeVideoListResultsCallback() {

                @Override
                public void onFetchYoutubeSpecificVideoResultsDone(
                        List<Video> successVids) {
                    // Assumes the task returned at least one video; an empty list would throw
                    // here.
                    Video video = successVids.get(0);
                    YouTubeProps props = new YouTubeProps(video);
                    firstLoginSong.add(props);
                    serviceStartUp(firstLoginSong);
                }
            };
            new YoutubeVideoListTask(DeveloperKey.getInstance(context)
                    .getDeveloperKey(), cb).execute("bnVUHWCynig");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadFirstVideo() {
        try {
            // Same fetch as loadFirstVideoList, but it runs only while the first-login flag is set
            // and clears the flag before the request.
            if (SharedPreferencesHelper.isFirstLogin(context)) {
                SharedPreferencesHelper
                        .setFirstLogin(context, false);
                final ArrayList<YouTubeProps> firstLoginSong = new ArrayList<>();
                YoutubeVideoListTask.YoutubeVideoListResultsCallback cb = new YoutubeVideoListTask.YoutubeVideoListResultsCallback() {

                    @Override
                    public void onFetchYoutubeSpecificVideoResultsDone(
                            List<Video> successVids) {
                        Video video = successVids.get(0);
                        YouTubeProps props = new YouTubeProps(video);
                        firstLoginSong.add(props);
                        serviceStartUp(firstLoginSong);
                    }
                };
                new YoutubeVideoListTask(DeveloperKey.getInstance(context)
                        .getDeveloperKey(), cb).execute("bnVUHWCynig");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches up to 50 most-popular videos for the home country, falling back to US when none is
     * stored, and starts the service with all of them as the queue.
     */
    private void loadMostPopularSongs() {
        final int SAMPLE_SIZE = 50;
        final ArrayList<YouTubeProps> firstLoginSong = new ArrayList<>();
        String locale = SharedPreferencesHelper.getHomeCountry(context);
        try {
            // A stored non-empty country is kept as is; null or empty becomes US.
            if (locale != null && !locale.isEmpty()) {
                //default US if something wrong regarding location detection
            } else {
                locale = ("US");

            }
        } catch (Exception e) {
            e.printStackTrace();
            locale = ("US");
        }

        Timber.e("locale :" + locale);
        YoutubeMostPopularTask.YoutubeMostPopularResultsCallback callback = new YoutubeMostPopularTask.YoutubeMostPopularResultsCallback() {
            @Override
            public void onFetchMostPopularResultsDone(
                    List<Video> successVids) {

                // A null list means the request failed, so the user sees a network error and the
                // service is not started.
                if (successVids == null) {
                    Toast.makeText(
                            FirstTimeActivity.this.context,
                            getResources().getString(
                                    R.string.network_error_try_later),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                for (Video video : successVids) {
                    YouTubeProps props = new YouTubeProps(video);
                    firstLoginSong.add(props);

                }
                serviceStartUp(firstLoginSong);
            }
        };
        new YoutubeMostPopularTask(DeveloperKey.getInstance(context)
                .getDeveloperKey(), SAMPLE_SIZE, callback)
                .execute(locale);

    }

    /**
     * Wraps the queue in an ItemWrapper under the add_to_queue extra, logs the queue size to
     * analytics, then goes through the overlay check before starting.
     */
    @Override
    public void serviceStartUp(ArrayList<YouTubeProps> videosToPlay) {
        serviceIntent = new Intent(this, MusicForegroundService.class);
        boolean isService = getIntent().getBooleanExtra("service_call", false);
        ItemWrapper wrapper = new ItemWrapper<>("key", videosToPlay);
        serviceIntent.putExtra("add_to_queue", wrapper);
        // The size is sent as a string, so for example a 50-video queue logs "50".
        FirebaseAnaliticsUtils.selectContent(context, "vides_to_play_num", Integer.toString(videosToPlay.size()));
        checkPermissionOverlay();
    }

    /**
     * Builds a fresh intent without a queue, replacing any intent set by the list overload.
     */
    public void serviceStartUp() {
        serviceIntent = new Intent(this, MusicForegroundService.class);

        checkPermissionOverlay();
    }

    /**
     * Uses startForegroundService from Android O onward and startService before it, then closes
     * this activity together with the others in its task.
     */
    private void loadService() {
        if (!loadingService) {
            loadingService = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            finishAffinity();
        }


    }

    /***
     * Check permission for overlay on API 23 and newer
     */
    public void checkPermissionOverlay() {
        // canDrawOverlays only exists from API 23, so older versions skip the check and load the
        // service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                openOverlayRequestDialog();
            } else {
                loadService();
            }
        } else {
            loadService();
        }

    }

    private void openSettingsOverLayPermissionPage() {
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                + getPackageName()));
        startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
    }

    /**
     * Same test as checkPermissionOverlay, but it only reports the result instead of acting on it.
     */
    public boolean ischeckedPermissionOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Kept as a field so onPause can dismiss the dialog that is showing.
     */
    AlertDialog alert;

    /**
     * Builds a non-cancelable dialog: the enable button opens the system overlay settings page and
     * the cancel button only closes the dialog, so nothing starts until the user retries.
     */
    public void openOverlayRequestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context
                .getString(R.string.permission_dialog));

        builder.setPositiveButton(R.string.permission_dialog_enable,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        openSettingsOverLayPermissionPage();

                    }
                })
                .setNegativeButton(R.string.permission_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //user refused , dismiss
                                dialog.cancel();
                            }
                        });
        alert = builder.create();
        try {
            // A failure to show the dialog is printed and ignored.
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Opening the settings page pauses the activity and closes the dialog; after returning,
        // nothing re-checks automatically, so the start_service button is how the check runs
        // again.
        if (alert != null)
            alert.dismiss();
    }

    private void checkIfSearchLoadNeeded() {
        try {
            // A missing operation extra reads as 0, which leaves loadSearch false unless SEARCH is
            // 0.
            boolean operation = getIntent().getIntExtra("operation", 0) == ServiceActivityMessaging.SEARCH;
            if (operation) {
                loadSearch = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds six built-in country codes, puts the home country first when it is not already among
     * them, and requests one most-popular video for each code that has no cached background URL
     * yet. For example, a home country of FR gives FR, GB, AR, US, VN, BR, HK, and only the codes
     * without a cached URL trigger a request.
     */
    private void setUpCountries() {
        List<String> preBuiltLocales = new ArrayList<>();
        preBuiltLocales.add("GB");
        preBuiltLocales.add("AR");
        preBuiltLocales.add("US");
        preBuiltLocales.add("VN");
        preBuiltLocales.add("BR");
        preBuiltLocales.add("HK");

        //add home country to list if not already available
        String homeCountry = SharedPreferencesHelper.getHomeCountry(context);
        if (!preBuiltLocales.contains(homeCountry)) {
            preBuiltLocales.add(0, homeCountry);  //add to first position to make sure to look for this country
        }

        final List<String> mostTrendLocales = new ArrayList<>();
        for (final String i18country : preBuiltLocales) {
            String url = StoreMusicCacheHelper.getBackgroundUrlPerSection(context, i18country);
            if (url == null) {
                final int SAMPLE_SIZE = 1;
                YoutubeMostPopularTask.YoutubeMostPopularResultsCallback callback = new YoutubeMostPopularTask.YoutubeMostPopularResultsCallback() {
                    @Override
                    public void onFetchMostPopularResultsDone(
                            List<Video> successVids) {


                        // Each callback captures its own country code, so results that arrive in
                        // any order are cached under the right code; an empty result or missing
                        // thumbnail is printed and skipped.
                        try {
                            //medium thumbnail of the first trending video
                            String url = successVids.get(0).getSnippet().getThumbnails().getMedium().getUrl();
                            if (url != null)
                                StoreMusicCacheHelper.cacheBackgroundUrlPerSection(context, i18country, url);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                };
                new YoutubeMostPopularTask(DeveloperKey.getInstance(context)
                        .getDeveloperKey(), SAMPLE_SIZE, callback)
                        .execute(i18country);
            }
        }
    }

}
