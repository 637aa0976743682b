package com.jalmerel.ontop.service;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.jalmerel.android.R;
import com.jalmerel.android.activity_fragment.MainActivity;
import com.jalmerel.android.adapters.RecyclerViewArtistsServiceAdapter;
import com.jalmerel.android.adapters.RecyclerViewCountriesServiceAdapter;
import com.jalmerel.android.adapters.RecyclerViewMainPlaylistPageServiceAdapter;
import com.jalmerel.android.adapters.RecyclerViewSearchResultsInServiceAdapter;
import com.jalmerel.android.adapters.RecyclerViewSongsInServiceAdapter;
import com.jalmerel.android.adapters.SubjectViewModel;
import com.jalmerel.android.adapters.SuggestAutoCompleteAdapter;
import com.jalmerel.android.configuration.youtube.DeveloperKey;
import com.jalmerel.android.views.CustomAutoCompleteTextView;
import com.jalmerel.android.views.FirebaseAnaliticsUtils;
import com.jalmerel.ontop.helpers.StoreMusicCacheHelper;
import com.jalmerel.ontop.helpers.StorePlaylistsHelper;
import com.sybedex.core.api.Models.ItemWrapper;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.api.youtube.YoutubeMostPopularTask;
import com.sybedex.core.api.youtube.YoutubeSearchTask;
import com.sybedex.core.api.youtube.YoutubeVideoListTask;
import com.sybedex.core.utils.SharedPreferencesHelper;
import com.sybedex.core.utils.Utils;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import io.fabric.sdk.android.Fabric;
import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

/**
 * Acts as the touch listener of the transparent button laid over the floating player, so onTouch
 * can tell a tap, which expands the overlay, from a drag, which moves the whole overlay window;
 * the View.OnClickListener side only shows a toast.
 */
public class MusicForegroundService extends Service implements View.OnTouchListener, View.OnClickListener {

    View topSearchBar;
    /**
     * Notification channel id shared by every notification built here; on Android O and later,
     * onCreate creates the channel with low importance.
     */
    private static final String CHANNEL_WHATEVER = "channel_whatever";
    private AdRequest adRequest;
    /**
     * Seconds since the epoch (milliseconds divided by 1000) when the service was created;
     * stopService pairs it with endTimeStamp to report time spent.
     */
    long startTimeStamp = 0;
    /**
     * Seconds-since-epoch mark of the last ad attempt, or of service creation before any attempt;
     * loadAdIfNeeded measures idle time from it and resets it on every attempt.
     */
    long startAdsTimeCounter = 0;
    long endTimeStamp = 0;
    int  searchCount = 0;
    /**
     * Counts only loadVideo calls with autoplay on; reported to analytics when the service stops.
     */
    int playVideoCount = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Cover art of the current video as delivered by Glide; cleared at the start of each
     * loadVideo, so a notification raised before the new image arrives carries no stale art.
     */
    Bitmap currentBitmap = null;
    private static int NOTIFY_ID = 1337;
    /**
     * Every notification here is posted under this one id, so each new one replaces the previous
     * one instead of stacking.
     */
    private static int FOREGROUND_ID = 1338;
    /**
     * Persisted count of service creations, including this one, read and incremented in onCreate;
     * loadAdIfNeeded does nothing while it is below 3.
     */
    int sessionCount = 0;
    int  minimizeCount = 0;
    int  expandCount = 0;
    FrameLayout wrapper;
    /**
     * Root of the overlay, added once to the WindowManager in initAll; its tag holds BIG_SCREEN,
     * SMALL_SCREEN or NO_SCREEN, and most methods check it before touching views that exist in
     * only one mode.
     */
    ViewGroup mainView;
    TextView timePassed ;
    TextView timeLeft;
    View bigServiceViewLayout;
    View mainTopBar;
    YouTubePlayer mYouTubePlayer;
    /**
     * Last state reported by the player listener; it stays null until the first state change, and
     * several checks read null as nothing having played yet.
     */
    PlayerConstants.PlayerState currentState;
    View smallServiceViewLayout;

    /**
     * Tag values for mainView, boxed to Integer by setTag and compared with equals.
     */
    private static int BIG_SCREEN = 90;
    private static int SMALL_SCREEN = 91;
    private static int NO_SCREEN = 92;
    boolean isServiceStarted = false;
    /**
     * Tag values for bodyVideoListWrapper, telling whether the body is in queue mode or search
     * mode.
     */
    private static int BODY_QUEUE = 80;
    private static int BODY_SEARCH = 81;
    Context context;
    AbstractYouTubePlayerListener customYouTubePlayerListener;
    WindowManager.LayoutParams bigYTPLayoutParams;
    private YouTubePlayerView youTubePlayerView;
    private NotificationManager mgr;
    private WindowManager wm;
    LayoutInflater inflater;
    LinearLayout youtubeParentBigView;
    LinearLayout youtubeParentSmallView;
    SeekBar videoSeekBar;
    TextView channelName;
    int runColor;
    /**
     * Duration in seconds last reported by the player; it sets the seek bar maximum and the
     * remaining-time text.
     */
    float currentDuration;
    ImageView playButton;
    ImageView skipNext;
    ImageView skipPrevious;
    ImageView shuffle;
    /**
     * Home country code from preferences; it picks the ad interval and, through
     * isCountryCodeEqual, the result count and cache lifetime of country charts.
     */
    String locali18;
    /**
     * Full-screen window params for the big mode; initAll sets them before loadBigYTScreen reads
     * them.
     */
    WindowManager.LayoutParams bigWindowParams = null;
    /**
     * Wrap-content window params for the small mode, rebuilt on each switch to it.
     */
    WindowManager.LayoutParams paramsMainViewParam ;
    /**
     * Params of the zero-size marker window at the top-left corner, whose position onTouch uses.
     */
    WindowManager.LayoutParams topLeftParams ;
    int startID;
    TextView videoDescription;
    /**
     * Screen size in pixels, read in initAll; the small and floating sizes are derived from the
     * height.
     */
    int width;
    int height;
    boolean screenOff = false;
    int smallWidth;
    int smallHeight;
    int floatSmallHeight;
    int floatSmallWidth;

    ArrayList<String> userPlaylist;
    List<String> artists;
    /**
     * Videos the player walks through, indexed by currentIndex; opening a folder replaces the list
     * object, and loadVideoRecyclerViewList then rebuilds the song adapter around the new list.
     */
    List<YouTubeProps> currentQueue;
    /**
     * Folders on the main page: user playlists are inserted at the front and subject folders
     * appended after them.
     */
    List<ItemWrapper<SubjectViewModel,Object>> playlistsQueue;
    LinearLayout currentQueueViewWrapper;

    LinearLayout mainPlaylistPageViewWrapper;
    /**
     * Artist folders, added once their background image URL is known, so fetched entries can
     * arrive in the order the requests reply.
     */
    List<ItemWrapper<SubjectViewModel,Object>> artistsPlayList;
    RecyclerView bestArtists;
    RecyclerViewArtistsServiceAdapter bestArtistsAdapter;

    /**
     * Country folders, filled the same way as artistsPlayList.
     */
    List<ItemWrapper<SubjectViewModel,Object>> countriesPlayList;
    RecyclerView bestCountries;
    RecyclerViewCountriesServiceAdapter bestCountriesAdapter;

    SubjectViewModel currentSubjectViewModel;
    YouTubeProps currentYouTubeProps;
    GestureDetector gestureDetector;
    /**
     * Position in currentQueue of the video loaded last; callers set it before loadVideo, which
     * reads the item at this index and not only the id it is given.
     */
    int currentIndex =0;
    RecyclerViewSongsInServiceAdapter recyclerViewSongsInServiceAdapter;
   RecyclerViewMainPlaylistPageServiceAdapter recyclerViewMainPlaylistPageServiceAdapter;
    HardwareKeyWatcher hardwareKeyWatcher;
    BroadcastReceiver mReceiver;
    private ImageButton closeYoutubeSearch;
    private TextView youtubeSearchDescriptor;
    /**
     * Child index of the radio button checked in the playlist dialog; it stays 0 when none is
     * checked, which selects the first playlist.
     */
    int selectedHelper = 0;
    private VuMeterView mVuMeterView;
    /**
     * Drag state for onTouch: the offset from finger to window, the window's screen position at
     * touch down, and whether the finger has moved.
     */
    private float offsetY;
    private float offsetX;
    private int originalXPos;
    private int originalYPos;
    private boolean moving;
    /**
     * Zero-size overlay window pinned at the top-left; its screen location is the origin of the
     * overlay layout coordinates, and onTouch subtracts it from raw touch coordinates while
     * dragging.
     */
    private View topLeftView;
    /**
     * Transparent button over the floating player that receives its touches.
     */
    private Button overlayedButton;
    /**
     * Body container whose tag is BODY_QUEUE or BODY_SEARCH.
     */
    View bodyVideoListWrapper;
    LinearLayout currentSearchResultViewWrapper;
    RecyclerViewSearchResultsInServiceAdapter recyclerViewSearchResultsAdapter;
    /**
     * Search results list; each setUpSearch call replaces it with a new empty list.
     */
    List<YouTubeProps> currentSearch;
    private CustomAutoCompleteTextView searchTextYoutube;
   private ImageButton searchForVideo;

    private AdView mAdView;
    private ProgressBar loadingYoutubeResult;
    private List<YouTubeProps> videoList;
    private GridView youtubeResultsGridView;
    private NotificationManagerCompat notificationManager;
    /**
     * Minimum seconds between non-forced ad attempts; onCreate sets 90 or 65 by country, and each
     * attempt adds 4.
     */
    int secondsToShow = 70;
    /**
     * Number of ad attempts so far; loadSmallYTScreen places the small window at y 0 when this is
     * 1 or 2, and at y 120 otherwise.
     */
    int showAdsCount =0;

    /**
     * Sets up everything once per service instance: counters, folder lists, ads, the notification
     * channel, the overlay, and the key and screen watchers. The order makes sure the lists exist
     * before setupPlaylists fills them and the foreground notification is posted before the slower
     * overlay setup.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fabric.with(context, new Crashlytics());
        locali18 = SharedPreferencesHelper.getHomeCountry(context);
        // Codes are compared in lower case; these four get a 90-second ad interval and all others
        // 65.
        if(locali18.equals("us")||locali18.equals("il")||locali18.equals("gb")||locali18.equals("de")){
            secondsToShow =90;
        }else{
            secondsToShow = 65;
        }
        // The session counter is persisted before anything reads it; a failure is logged and
        // leaves sessionCount at 0, which keeps ads off.
        try{
            int count = SharedPreferencesHelper.getSessionMusicNumber(context)+1;
            SharedPreferencesHelper.setSessionMusicNumber(context,count);
            sessionCount = count;
            FirebaseAnaliticsUtils.sessionCount(context,sessionCount);
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        startTimeStamp = System.currentTimeMillis()/1000;
        startAdsTimeCounter = System.currentTimeMillis()/1000;
        isServiceStarted = true;
        if(currentQueue==null){
            currentQueue = new ArrayList<YouTubeProps>();
        }
        // Created before setupPlaylists, because its synchronous paths and later request callbacks
        // append into these lists.
        playlistsQueue = new ArrayList<ItemWrapper<SubjectViewModel,Object>>();
        countriesPlayList =  new ArrayList<ItemWrapper<SubjectViewModel,Object>>();
        setupPlaylists();
        // The ads SDK is initialised before initAll makes its first loadAdIfNeeded call.
        MobileAds.initialize(this,this.getResources().getString(R.string.GOOGLE_ADS_APP_KEY));

        videoList = new ArrayList<YouTubeProps>();
        mgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The channel is created only when missing, so repeated service starts reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                mgr.getNotificationChannel(CHANNEL_WHATEVER) == null) {
            mgr.createNotificationChannel(new NotificationChannel(CHANNEL_WHATEVER,
                    "Whatever", NotificationManager.IMPORTANCE_LOW));
            mgr.getNotificationChannel(CHANNEL_WHATEVER).setSound(null,null);
        }

        // Goes foreground with a placeholder notification before the overlay is built.
        raiseNotificationStart();

        // If building the overlay throws, the error is logged and the service leaves the
        // foreground, which removes its notification; the service itself is not stopped here.
        try {
            initAll();
        }catch (Exception e){
            Timber.e(e);
            stopForeground(true);
        }

        hardwareKeyWatcher = new HardwareKeyWatcher(this);
        // Home shrinks the big overlay and tries an ad 7 seconds later; recent apps only shrinks
        // it; entering dream pauses the player and shows the screen-off notification.
        hardwareKeyWatcher.setOnHardwareKeysPressedListenerListener(new HardwareKeyWatcher.OnHardwareKeysPressedListener() {
            @Override
            public void onHomePressed() {
                Timber.i("back to small service screen ");
                // Acts only from big mode; a small player is left as it is.
                if(mainView.getTag().equals(BIG_SCREEN)){
                    loadSmallYTScreen();
                    loadAdIfNeeded(7000,false);
                }
            }

            @Override
            public void onRecentAppsPressed() {
                Timber.i("back to small service screen");

                if(mainView.getTag().equals(BIG_SCREEN)){
                    loadSmallYTScreen();
                }
            }

            @Override
            public void onEnterToDream() {
                raiseNotificationScreenOff();
                if(mYouTubePlayer!=null) {
                    // Only a cued, playing or buffering video is paused, and the second screen-off
                    // notification is raised only when it was playing or buffering.
                    if(currentState.equals(PlayerConstants.PlayerState.VIDEO_CUED)||currentState.equals(PlayerConstants.PlayerState.PLAYING)||currentState.equals(PlayerConstants.PlayerState.BUFFERING)){
                        mYouTubePlayer.pause();
                        if(!currentState.equals(PlayerConstants.PlayerState.VIDEO_CUED))
                        raiseNotificationScreenOff();
                    }
                }
            }
        });
        hardwareKeyWatcher.startWatch();

        // Screen on and off broadcasts go to ScreenReceiver, which is given a getter, so it reads
        // currentState at broadcast time rather than a value copied now.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        //IntentFilter to recognize turning off the screen
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        mReceiver = new ScreenReceiver(new ScreenReceiver.playerStateFetcher() {
            @Override
            public PlayerConstants.PlayerState getState() {
                return currentState;
            }
        });

        // Registered once per service instance; onDestroy unregisters it.
        registerReceiver(mReceiver, filter);

    }

    /**
     * Moves the overlay into floating mode. It leaves search mode, then collapses the big layout
     * with an animation; inside the completion callback it moves the player into the small layout,
     * shrinks the window, and adds the drag button and the marker window. The SMALL_SCREEN tag is
     * set only inside that callback.
     */
    protected void loadSmallYTScreen() {
        // Search mode is closed first, so the big layout comes back showing the queue.
        if(bodyVideoListWrapper!=null)
        if (bodyVideoListWrapper.getTag().equals(BODY_SEARCH)){

            finalizeSearch();
        }

        // The button and the marker view are created before the animation so the callback can use
        // them; this service becomes the button's touch listener.
        overlayedButton = new Button(context);
        overlayedButton.setOnTouchListener(this);
        topLeftView = new View(this);

        Utils.collapse(bigServiceViewLayout,new Utils.AnimationCompleteCallback() {
            @Override
            public void onAnimationComplete() {

                // The player view must leave its big-layout parent before it can be added to the
                // small one, because a view can have only one parent.
                youtubeParentBigView.removeView(youTubePlayerView);
                mainView.removeView(bigServiceViewLayout);
                smallServiceViewLayout = inflater.inflate(R.layout.small_toolbar_float_yt, null);
                View smallViewInner = smallServiceViewLayout.findViewById(R.id.small_service_view);
                youtubeParentSmallView = smallViewInner.findViewById(R.id.youtube_view);

                // Fully transparent, so the player stays visible under the button that takes its
                // touches.
                overlayedButton.setBackgroundColor(Color.parseColor("#00000000"));
                // Sized floatSmallWidth by floatSmallHeight and reused for the player's addView
                // below, so the player and the button cover the same area; as child-view params,
                // only width and height apply.
                WindowManager.LayoutParams overlayedButtonParams = new WindowManager.LayoutParams(
                        floatSmallWidth,
                        floatSmallHeight,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );
                overlayedButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
                overlayedButtonParams.x = 0;
                overlayedButtonParams.y = 0;
                // Below Android O the legacy phone window type is used; from O on, apps must use
                // TYPE_APPLICATION_OVERLAY for overlay windows.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    paramsMainViewParam = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                } else {
                    paramsMainViewParam = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                }

                // Placed at the left edge, with y chosen by showAdsCount: 1 or 2 attempts give y
                // 0, while 0 or 3 and more give y 120.
                paramsMainViewParam.gravity = Gravity.TOP | Gravity.LEFT;
                paramsMainViewParam.x = 0;
                if(showAdsCount<3&&showAdsCount>0)
                paramsMainViewParam.y = 0;
                else
                paramsMainViewParam.y = 120;
                // Tagged before the layout update, so listeners and later calls treat the overlay
                // as small from here on.
                mainView.setTag(SMALL_SCREEN);

                wm.updateViewLayout(mainView, paramsMainViewParam);
                WindowManager.LayoutParams paramsForSmall = new WindowManager.LayoutParams(
                        floatSmallWidth,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                mainView.addView(smallViewInner,paramsForSmall);
                youtubeParentSmallView.addView(youTubePlayerView, overlayedButtonParams);
                // Added as the player's last child, so it sits on top and gets touches first;
                // onTouch then decides between tap and drag.
                youTubePlayerView.addView(overlayedButton);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    topLeftParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);

                } else {

                    topLeftParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                }
                ImageButton closeService = smallServiceViewLayout.findViewById(R.id.close_service_from_small);
                closeService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopService();
                    }
                });

                // The marker window is 0 by 0 at the origin, so nothing of it shows and onTouch
                // reads only its screen position.
                topLeftParams.gravity = Gravity.LEFT | Gravity.TOP;
                topLeftParams.x = 0;
                topLeftParams.y = 0;
                topLeftParams.width = 0;
                topLeftParams.height = 0;

                wm.addView(topLeftView, topLeftParams);
                // Clicks on the player view itself also reopen the big layout.
                youTubePlayerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadBigYTScreen();
                    }
                });
            }
        });
        // Counted, and the ad attempt scheduled, right away rather than after the animation; the
        // attempt fires 5 seconds later if the interval allows.
        minimizeCount++;
        loadAdIfNeeded(5000,false);
    }

    /**
     * This can be called from NO_SCREEN (first start) or SMALL_SCREEN. It expects initAll to have
     * set bigWindowParams, bigServiceViewLayout and bodyVideoListWrapper. It rebinds every listener
     * and rebuilds the list adapters on each call.
     */
    protected  void loadBigYTScreen(){
        Timber.i("loadBigYTScreen");
        // From small mode, the marker window, the drag button and the player are detached first,
        // so the player can be added to the big layout below.
        if (mainView.getTag().equals(SMALL_SCREEN)) {
            wm.removeView(topLeftView);
            youTubePlayerView.removeView(overlayedButton);
            youtubeParentSmallView.removeAllViews();
            mainView.removeAllViews();
            mainView.removeView(youTubePlayerView);
        }
        // The tag is set early, so noVideoInQueueMessage and updatePauseStartButton, called
        // further down, act on the big layout.
        mainView.setTag(BIG_SCREEN);
        bigWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        bigWindowParams.x = 0;
        bigWindowParams.y = 0;


        // Removes the big layout if it is still attached, so the addView below never adds a view
        // that already has a parent.
        try {
            if(mainView.indexOfChild(bigServiceViewLayout) != -1)
            mainView.removeView(bigServiceViewLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
        mainView.addView(bigServiceViewLayout, bigYTPLayoutParams);
        // The window returns to full-screen params at the top-left.
        wm.updateViewLayout(mainView, bigWindowParams);
        // The body always reopens in queue mode.
        bodyVideoListWrapper.setTag(BODY_QUEUE);
        mainTopBar = mainView.findViewById(R.id.top_main_bar);

        mVuMeterView = mainView.findViewById(R.id.vumeter);
        // A null state means nothing has played yet, so the meter starts paused.
        if (currentState == null ) {
            mVuMeterView.pause();
        }


        youtubeParentBigView.addView(youTubePlayerView, new WindowManager.LayoutParams(smallWidth, smallHeight));
        ImageButton closeService = bigServiceViewLayout.findViewById(R.id.service_close_button);
        ImageButton backToApp = bigServiceViewLayout.findViewById(R.id.back_to_app_from_service);

        // Shrinks to the floating player and opens MainActivity with operation -1.
        backToApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSmallYTScreen();
                openActivity(-1);
            }
        });

        // Swaps the top bar for the search bar and marks the body as search; the search itself
        // runs only when submitted.
        ImageView goToSearchScreenButton = bigServiceViewLayout.findViewById(R.id.go_to_search_in_app);
        goToSearchScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topSearchBar.setVisibility(View.VISIBLE);
                mainTopBar.setVisibility(View.INVISIBLE);
               bodyVideoListWrapper.setTag(BODY_SEARCH);
            }
        });

        // Shows the folder page over the queue without clearing the queue.
        ImageButton backToFolder = bigServiceViewLayout.findViewById(R.id.back_to_folders);
        backToFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainPlaylistPageViewWrapper.setVisibility(View.VISIBLE);
                currentQueueViewWrapper.setVisibility(View.INVISIBLE);
            }
        });

        final  ImageButton moreActions = bigServiceViewLayout.findViewById(R.id.more_action_big_service);
        moreActions.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        moreActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu items share the current queue item, save it to a playlist, or open it
                // in YouTube outside the overlay.
                PopupMenu popup = new PopupMenu(context, moreActions);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.big_service_action_menu, popup.getMenu());
                popup.show();
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share:
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    // Fallback text used when the queue has no item at
                                    // currentIndex.
                                    String desc = "to a Music ";
                                    try {
                                        desc = currentQueue.get(currentIndex).getYoutube_description();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    intent.putExtra(Intent.EXTRA_TEXT, "Hey ! I'm listening " + desc + " using " + getResources().getString(com.ebanx.swipebtn.R.string.app_name)+ ", My popup player for Youtube."+ "\nDownload " + getResources().getString(com.ebanx.swipebtn.R.string.app_name)+" :https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.package_name));
                                    intent.setType("text/plain");
                                    // A service has no activity task, so an activity started from
                                    // it needs a new task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    // Shrinks the full-screen overlay so the share screen it
                                    // started is not covered by it.
                                    loadSmallYTScreen();
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    Toast.makeText(context, "failed to shared at this time,please try again later", Toast.LENGTH_LONG).show();
                                }

                                popup.dismiss();
                                break;
                            case R.id.save_to_playlist:
                            try {
                                // The adapter shows the playlist picker for the row at
                                // currentIndex; any failure ends in a toast.
                                recyclerViewSongsInServiceAdapter.showRadioPlaylistButtonDialog(currentIndex);
                            }catch (Exception e){
                                Toast.makeText(context, "failed to save to playlist at this time,please try again later", Toast.LENGTH_LONG).show();
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                                popup.dismiss();
                                break;
                            case R.id.watch_on_youtube:
                                try{
                                    // Opens the current video through watchYoutubeVideo, which
                                    // tries the app link first and then the web page.
                                    MusicForegroundService.watchYoutubeVideo(context,currentQueue.get(currentIndex).getYoutube_cue());
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                                loadSmallYTScreen();
                                popup.dismiss();
                                break;
                        }
                        return true;
                    }
                });
            }
        });

        closeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports how many times the overlay was minimized and expanded before shutting
                // down.
                FirebaseAnaliticsUtils.onResizeCounters(context,minimizeCount,expandCount);
                stopService();
            }
        });

        ImageButton smallService = bigServiceViewLayout.findViewById(R.id.minimize_big_service);
        smallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSmallYTScreen();
            }
        });

        // setUpSearch must run before loadVideoRecyclerViewSearchResultsList, because it creates
        // the currentSearch list that the search adapter is built around; that list is null before
        // the first setUpSearch call.
        loadVideoRecyclerViewList();
        setupCountriesAdapter();
        setupArtistsAdapter();
        setUpSearch();
        loadVideoRecyclerViewSearchResultsList();


        // The text views are looked up again on each call and then filled from the current video,
        // if one is loaded.
        videoDescription = bigServiceViewLayout.findViewById(R.id.video_description);
        channelName = bigServiceViewLayout.findViewById(R.id.channel_name);
        updateVideoDescription();
        updatePauseStartButton();


        timePassed = bigServiceViewLayout.findViewById(R.id.timePassed);
        timeLeft = bigServiceViewLayout.findViewById(R.id.timeLeft);
        videoSeekBar = bigServiceViewLayout.findViewById(R.id.videoSeekBar);
        // Tints the seek bar track and thumb red.
        videoSeekBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        videoSeekBar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        // The maximum starts from the last known duration; onVideoDuration updates it when a new
        // video reports its length.
        videoSeekBar.setMax(Math.round(currentDuration));
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // On release the player seeks to the chosen second; the current listener is removed
            // around the seek, and attachListener registers a new one, which also becomes
            // customYouTubePlayerListener.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mYouTubePlayer != null) {
                    mYouTubePlayer.removeListener(customYouTubePlayerListener);
                    mYouTubePlayer.seekTo(seekBar.getProgress());
                    attachListener();
                }
            }
        });


        View videoContraller = bigServiceViewLayout.findViewById(R.id.player_controllers);
        playButton = videoContraller.findViewById(R.id.play_button);
        skipNext = videoContraller.findViewById(R.id.skip_next);
        // Next wraps from the last item to the first through setNextSongIndex, and loads only when
        // the new index has a video id.
        skipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNextSongIndex();
                FirebaseAnaliticsUtils.controllersClick(context,"skip_next");
                if(getCurrentIndexVideoId()!=null&&!getCurrentIndexVideoId().isEmpty()) {
                    loadVideo(mYouTubePlayer, getCurrentIndexVideoId());
                }
            }
        });
        skipPrevious = videoContraller.findViewById(R.id.skip_previous);
        skipPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnaliticsUtils.controllersClick(context,"skip_previous");
                // Previous stops at the first item; it does not wrap to the end.
                if(currentIndex>0) {
                    currentIndex = currentIndex - 1;
                    if(getCurrentIndexVideoId()!=null&&!getCurrentIndexVideoId().isEmpty()) {
                        loadVideo(mYouTubePlayer, getCurrentIndexVideoId());
                    }
                }

            }
        });

        // Shuffles the queue in place and plays its new first item.
        shuffle = videoContraller.findViewById(R.id.shuffle);
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnaliticsUtils.controllersClick(context,"shuffle");
                shuffleList();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           // With no player yet, the button does nothing. If no video has been loaded and a queue
           // exists, it loads and plays the first queued item, or does nothing when the queue is
           // empty; otherwise it toggles between pause and play according to currentState.
           if (mYouTubePlayer != null) {
               try {
                if ( currentYouTubeProps == null&&currentQueue!=null) {
                    if(currentQueue.size()>0) {
                        currentYouTubeProps=currentQueue.get(0);
                        loadVideo(mYouTubePlayer, currentYouTubeProps.getYoutube_cue(),true);
                    }
                   return;
               }}catch (Exception e){e.printStackTrace();}
                if (currentState == PlayerConstants.PlayerState.PLAYING) {
                    mYouTubePlayer.pause();
                    FirebaseAnaliticsUtils.controllersClick(context,"pause");
                } else {
                    FirebaseAnaliticsUtils.controllersClick(context,"play");
                    mYouTubePlayer.play();
                }
            }
            }
        });

        // Expands the big layout, then the player area once that expansion completes.
        Utils.expand(bigServiceViewLayout, new Utils.AnimationCompleteCallback() {
            @Override
            public void onAnimationComplete() {
                Utils.expand(youtubeParentBigView);
            }
        });

        // Counted on every call, including the first one from initAll.
        expandCount++;
    }

    /**
     * Builds the horizontal list of country folders around countriesPlayList, which setUpCountries
     * may still be filling; those callbacks notify this adapter once it exists. A click loads the
     * chart for that position.
     */
    private void setupCountriesAdapter(){
        bestCountries = mainView.findViewById(R.id.best_countries);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bestCountries.setLayoutManager(layoutManager);
        bestCountriesAdapter = new RecyclerViewCountriesServiceAdapter(context, countriesPlayList);
        bestCountriesAdapter.setClickListener(new RecyclerViewCountriesServiceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickOnItemFromLists(countriesPlayList,position);
            }
        });
        bestCountries.setAdapter(bestCountriesAdapter);
    }

    /**
     * Same as setupCountriesAdapter, for the artist folders in artistsPlayList.
     */
    private void setupArtistsAdapter(){
        bestArtists =mainView.findViewById(R.id.best_artists);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bestArtists.setLayoutManager(layoutManager);
        bestArtistsAdapter = new RecyclerViewArtistsServiceAdapter(context, artistsPlayList);
        bestArtistsAdapter.setClickListener(new RecyclerViewArtistsServiceAdapter.ItemArtistClickListener() {
            @Override
            public void onArtistItemClick(View view, int position) {
                clickOnItemFromLists(artistsPlayList,position);
            }
        });
        bestArtists.setAdapter(bestArtistsAdapter);
    }


    /**
     * Leaves the foreground and reports session time in seconds and the play count; 200 ms later,
     * through this thread's Handler, it runs onDestroy and kills the app process.
     */
    private void stopService() {
        stopForeground(true);
        endTimeStamp = System.currentTimeMillis() / 1000;
        FirebaseAnaliticsUtils.recordTimeSpent(context, startTimeStamp, endTimeStamp);
        FirebaseAnaliticsUtils.playsCount(context, playVideoCount);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDestroy();
                Process.killProcess(Process.myPid());
            }
        }, 200);
    }


    /**
     * The service is only started, never bound, so binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Pauses playback and releases the screen receiver and key watcher registered in onCreate.
     */
    @Override
    public void onDestroy() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.pause();
        }
        unregisterReceiver(mReceiver);
        hardwareKeyWatcher.stopWatch();
        super.onDestroy();
    }


    /**
     * When no playlist names are stored, creates a stored playlist named PLAYLIST_MAIN with no
     * videos.
     */
    private void setupMainPlaylistIfNotExist() {
        ArrayList<String> userPlaylist = StorePlaylistsHelper.getPlaylistNames(this);
        if(userPlaylist==null||userPlaylist.size()==0) {
            ArrayList<String> names = new ArrayList<String>();
            names.add(StorePlaylistsHelper.PLAYLIST_MAIN);
            StorePlaylistsHelper.setPlayListNames(this, names);
            StorePlaylistsHelper.addToPlayList(this,new ArrayList<YouTubeProps>(),StorePlaylistsHelper.PLAYLIST_MAIN);
        }
    }

    //region queue Api
    private void loadMainPlaylistView(){
        // Builds the vertical folder list on the main page around playlistsQueue, with nested
        // scrolling turned off.
        mainPlaylistPageViewWrapper = bigServiceViewLayout.findViewById(R.id.main_playlist_page_wrapper);
        RecyclerView recyclerViewMainService = bigServiceViewLayout.findViewById(R.id.main_playlist_page);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewMainService.setNestedScrollingEnabled(false);
        recyclerViewMainService.setLayoutManager(layoutManager);
        recyclerViewMainPlaylistPageServiceAdapter = new RecyclerViewMainPlaylistPageServiceAdapter(context, playlistsQueue);
        recyclerViewMainService.setAdapter(recyclerViewMainPlaylistPageServiceAdapter);
        recyclerViewMainPlaylistPageServiceAdapter.setClickListener(new RecyclerViewMainPlaylistPageServiceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickOnItemFromLists(playlistsQueue, position);
            }
        });
    }

    /**
     * Opens the folder at position: the queue is replaced by a new empty list and the index reset,
     * then loadSubjectResults loads the folder's query and rebuilds the song adapter around the
     * new list.
     */
    private void clickOnItemFromLists(List<ItemWrapper<SubjectViewModel, Object>> collection, int position) {
        currentQueue = new ArrayList<YouTubeProps>();
        currentIndex = 0;
        ItemWrapper<SubjectViewModel,Object> subjectViewModelItemWrapper;
        try{
            subjectViewModelItemWrapper = collection.get(position);
        }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
            Toast.makeText(context,"Failed to laod playlist,please try again",Toast.LENGTH_SHORT).show();
            Crashlytics.logException(e);
            return;
        }

        // The chosen folder becomes currentSubjectViewModel; loadSubjectResults reads it to pick
        // the source, and loadVideoRecyclerViewList reads it for the header.
        currentSubjectViewModel = subjectViewModelItemWrapper.getData();
        loadSubjectResults(currentSubjectViewModel.getQuery());
    }

 //endregion

    public static String getFolderDescription(SubjectViewModel subjectViewModel){
       // Header text is the prefix, a dash, then the name; a TYPE_ARTISTS folder named N gives
       // "Best Artist - N", and a type outside the five checked gives " - N" with an empty prefix.
       StringBuilder sb = new StringBuilder();
        String folderName = subjectViewModel.getName();
        String prefix = "";
        int type = subjectViewModel.getType();
        if(type==SubjectViewModel.TYPE_ARTISTS){
            prefix = "Best Artist";
        } else if( type ==SubjectViewModel.TYPE_PLAYLIST){
            prefix ="Your Playlist";
        }
        else if(type ==SubjectViewModel.TYPE_SUBJECT){
            prefix="Best Music";
        }
        else if(type ==SubjectViewModel.TYPE_COUNTRIES){
            prefix = "Top Charts";
        }
        else if(type ==SubjectViewModel.TYPE_SEARCH){
            prefix = "Search for";
        }
        sb.append(prefix);
        sb.append(" - ");
        sb.append(folderName);
        return sb.toString();
    }

    /**
     * Binds the queue page: the header comes from currentSubjectViewModel when one is set, and a
     * new song adapter is created over currentQueue. Adding a song to a user playlist refreshes
     * the folder list; clicking a row makes it current and plays it.
     */
    private void loadVideoRecyclerViewList() {
        currentQueueViewWrapper = bigServiceViewLayout.findViewById(R.id.current_queue_wrapper);
        TextView folderDetailes = bigServiceViewLayout.findViewById(R.id.folder_details);
        if(currentSubjectViewModel!=null){
            folderDetailes.setText(getFolderDescription(currentSubjectViewModel), TextView.BufferType.EDITABLE);
        }
        RecyclerView recyclerView = bigServiceViewLayout.findViewById(R.id.current_queue);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerViewSongsInServiceAdapter = new RecyclerViewSongsInServiceAdapter(context, currentQueue);
        recyclerView.setAdapter(recyclerViewSongsInServiceAdapter);
        recyclerViewSongsInServiceAdapter.setOnAddToUserPlayListListener(new RecyclerViewSongsInServiceAdapter.OnAddToUserPlayListListener() {
            @Override
            public void onAddToUserPlayList() {
                setUpUserPlayList();
            }
        });
        recyclerViewSongsInServiceAdapter.setClickListener(new RecyclerViewSongsInServiceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is set before loadVideo, which reads the item at currentIndex for the
                // description and the notification.
                currentIndex = position;
                loadVideo(mYouTubePlayer, currentQueue.get(currentIndex).getYoutube_cue().toString());
            }
        });

    }

    /**
     * Binds the search results list around currentSearch.
     */
    private void loadVideoRecyclerViewSearchResultsList() {
        currentSearchResultViewWrapper =bigServiceViewLayout.findViewById(R.id.current_search_wrapper);
        RecyclerView recyclerView = bigServiceViewLayout.findViewById(R.id.current_search);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerViewSearchResultsAdapter = new RecyclerViewSearchResultsInServiceAdapter(context, currentSearch);
        recyclerView.setAdapter(recyclerViewSearchResultsAdapter);

        // Add-to-queue appends one result without changing what plays; failures, such as a stale
        // position, are only logged.
        recyclerViewSearchResultsAdapter.setOnAddToCurrentQueueListener(new RecyclerViewSearchResultsInServiceAdapter.OnAddToCurrentQueueListener() {
            @Override
            public void onAddToCurrentQueue(int position) {
                try{
                    appendToCurrentQueue(currentSearch.get(position));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        recyclerViewSearchResultsAdapter.setClickListener(new RecyclerViewSearchResultsInServiceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicking a result puts it at the head of the queue and plays it at once; it is
                // inserted even if the queue already holds it.
                currentQueue.add(0,currentSearch.get(position));
                currentIndex = 0;

                loadVideo(mYouTubePlayer, currentQueue.get(currentIndex).getYoutube_cue().toString());
                if(bodyVideoListWrapper!=null)
                if (bodyVideoListWrapper.getTag().equals(BODY_SEARCH)) {
                }
                // The queue adapter is refreshed because the queue changed, not the search list.
                recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds the overlay once: a FrameLayout wrapper that consumes back presses, the full-screen
     * window, the player view and the big layout, then the screen-derived sizes, a forced ad
     * attempt and the first switch to the big layout. The player itself is initialised later on
     * the main looper, so mYouTubePlayer is still null when this returns.
     */
    public void initAll() {
        wrapper = new FrameLayout(this) {
            @Override
            public void onCloseSystemDialogs(String reason) {
                System.out.println("System dialog " + reason);
                if (reason.equals("homekey")) {

                }
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {

                // Back is always consumed: in big mode it shrinks the overlay, and in other modes
                // it does nothing.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if(mainView.getTag().equals(BIG_SCREEN))
                    loadSmallYTScreen();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };



        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams baseLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Full-screen with no flags, so unlike the small mode this window can take focus and
        // receive keys, such as back and typing in the search field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            bigWindowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, 0,
                    PixelFormat.TRANSLUCENT);
        } else {
            bigWindowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0,
                    PixelFormat.TRANSLUCENT);
        }

        // Detects single taps on the floating player; see onTouch.
        gestureDetector = new GestureDetector(MusicForegroundService.this, new SingleTapConfirm());
        youTubePlayerView = new YouTubePlayerView(getApplicationContext());
        // Inflating with a non-null root attaches the layout to wrapper and returns wrapper
        // itself, so mainView is the FrameLayout whose key handling is overridden above.
        mainView = (ViewGroup) inflater.inflate(R.layout.root_service_view, wrapper);
        // No mode yet, so loadBigYTScreen skips the small-mode teardown for this tag.
        mainView.setTag(NO_SCREEN);
        bigServiceViewLayout = inflater.inflate(R.layout.service_view_layout, null);
        youtubeParentBigView = bigServiceViewLayout.findViewById(R.id.youtube_view);


        // The folder page must exist before loadBigYTScreen and loadSubjectResults use
        // mainPlaylistPageViewWrapper.
        loadMainPlaylistView();
        bodyVideoListWrapper =  bigServiceViewLayout.findViewById(R.id.body_wrapper);
        bodyVideoListWrapper.setTag(BODY_QUEUE);
        // The overlay window is added only here; later mode switches just update its layout.
        wm.addView(mainView, bigWindowParams);
        wm.updateViewLayout(mainView, bigWindowParams);
        // Player setup is posted, so it runs after initAll returns; until then mYouTubePlayer is
        // null, which is why it is null-checked elsewhere.
        initYouTubeWithHandler();
        // Layout params for the big layout inside mainView: match parent, anchored at the
        // top-left.
        bigYTPLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        );
        bigYTPLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        bigYTPLayoutParams.x = 0;
        bigYTPLayoutParams.y = 0;



        // Pixel size of the default display, read before the sizes derived from it are calculated.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Must run before loadBigYTScreen, whose setUpSearch call sizes the suggestion drop-down
        // from floatSmallHeight.
        calcSmallDimenssion();
        calcFloatSmallDimensions();
        // A forced attempt 100 ms after start, which skips the idle-interval check but still needs
        // a session count of 3 or more.
        loadAdIfNeeded(100,true);
        loadBigYTScreen();
    }

    /**
     * Wires the search bar: a new empty results list, the submit paths (keyboard search action,
     * search icon and picked suggestion) that all run performSearch, the close button, and the
     * suggestion adapter.
     */
    public void setUpSearch(){
        currentSearch = new ArrayList<YouTubeProps>();
       topSearchBar = mainView.findViewById(R.id.top_search_bar);
       searchTextYoutube = mainView.findViewById(R.id.search_youtube_video_edit_text);

        searchTextYoutube.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

       searchForVideo  = mainView.findViewById(R.id.search_youtube_video_icon);
       searchForVideo.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Clears old results before searching again.
               currentSearch.clear();
               recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
              performSearch();
           }
       });

        youtubeSearchDescriptor = mainView.findViewById(R.id.current_search_descriptor);
        closeYoutubeSearch = mainView.findViewById(R.id.close_youtube_search);
        closeYoutubeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalizeSearch();
            }
        });

        SuggestAutoCompleteAdapter adapter =
                new SuggestAutoCompleteAdapter(context,
                        R.layout.search_sugggest_row);
        searchTextYoutube.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The drop-down is twice the floating player height, for example 442 pixels when
        // floatSmallHeight is 221.
        searchTextYoutube.setDropDownHeight(floatSmallHeight*2);

        searchTextYoutube.setAdapter(adapter);
        searchTextYoutube.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A picked suggestion searches with whatever text the field holds at that moment.
        searchTextYoutube.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, View itemView, int position, long id) {
                        Timber.d("onItemClick search");
                        performSearch();
                    }
                });
        searchTextYoutube.setOnEditorActionListener(
                new TextView.OnEditorActionListener(){
                    @Override
                    public boolean onEditorAction(
                            TextView view, int actionId, KeyEvent keyEvent) {
                        if(actionId == EditorInfo.IME_ACTION_SEARCH){
                            Timber.d("onEditorAction");

                            try {

                                // Any exception while searching is logged, and the action is
                                // reported as unhandled.
                                boolean flag = performSearch();
                                if(flag)
                                    return true;

                            }catch (Exception e){
                                Crashlytics.logException(e);
                                Crashlytics.log("fail to load search suggests");}
                        }
                        return false;
                    }
                });



    };

    /**
     * Leaves search mode: hides the keyboard, clears results, sets the field to a single space,
     * restores the top bar, hides the search bar and results, and returns the body to queue mode.
     */
    private void finalizeSearch() {
        Utils.hideSoftKeyboard(context,mainView);
        currentSearch.clear();
        searchTextYoutube.setText(" ",TextView.BufferType.EDITABLE);
        mainTopBar.setVisibility(View.VISIBLE);
        topSearchBar.setVisibility(View.GONE);

        youtubeSearchDescriptor.setText("new search");
        currentSearchResultViewWrapper.setVisibility(View.GONE);
        bodyVideoListWrapper.setTag(BODY_QUEUE);
    }

    /**
     * Searches for the field's text as a folder of TYPE_SEARCH: results load into currentQueue
     * through loadSubjectResults and searchByQuery, and the header then reads "Search for -
     * query". It always returns true.
     */
    private boolean performSearch( ) {
        bodyVideoListWrapper.setTag(BODY_SEARCH);
        currentSearch.clear();
        recyclerViewSearchResultsAdapter.notifyDataSetChanged();
        String query = searchTextYoutube.getText().toString();
        // The query is passed in both text slots, so the folder carries exactly what was typed.
        currentSubjectViewModel = new SubjectViewModel(query,query,R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SEARCH);
        loadSubjectResults(query);
        searchCount++;
        Utils.hideSoftKeyboard(context,searchTextYoutube);
        return true;
    }



    private void loadVideosResults(String mQuery) {
        YoutubeSearchTask.YoutubeSearchCallback callbackSearch = new YoutubeSearchTask.YoutubeSearchCallback() {
            @Override
            public void onFetchResultsDone(List<SearchResult> searchResultResultSnippetList) {
                List<String> ids = null;
                try {
                    if(searchResultResultSnippetList==null){
                        Toast.makeText(context,getResources().getString(R.string.network_error_try_later),Toast.LENGTH_SHORT).show();
                        loadingYoutubeResult.setVisibility(View.INVISIBLE);
                        youtubeSearchDescriptor.setText(getString(R.string.youtube_search_for) + searchTextYoutube.getText().toString());
                        return;
                    }

                    ids = new ArrayList<>();
                    recyclerViewSearchResultsAdapter.notifyDataSetChanged();
                    for(SearchResult result:searchResultResultSnippetList){
                        YouTubeProps youTubePropsFromCahce = StoreMusicCacheHelper.getCacheYoutubeProps(context,result.getId().getVideoId());
                        if(youTubePropsFromCahce==null){
                            ids.add(result.getId().getVideoId());
                        }else{
                            currentSearch.add(youTubePropsFromCahce);
                            recyclerViewSearchResultsAdapter.notifyDataSetChanged();

                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Toast.makeText(context,"failed to load search.please try again",Toast.LENGTH_SHORT).show();
                }

                String idsString = TextUtils.join(",", ids);
                getVideoListByIds(idsString);
            }
        };
        performSearchForVideosId(callbackSearch, mQuery);
    }

    /**
     * Loads the videos of currentSubjectViewModel into the queue page. The song adapter is
     * rebuilt, the queue page is shown over the folders and the queue is cleared; then the source
     * is chosen by type: a stored playlist synchronously, a country chart, or a text search for
     * query.
     */
    private void loadSubjectResults(String query) {
        FirebaseAnaliticsUtils.selectContent(context, "subject", query);
        // Runs while the old queue is still present; the calls made after loading settle the final
        // message.
        noVideoInQueueMessage(false);
        loadVideoRecyclerViewList();
        currentQueueViewWrapper.setVisibility(View.VISIBLE);
        mainPlaylistPageViewWrapper.setVisibility(View.INVISIBLE);
        currentQueue.clear();

        // A stored playlist is loaded in full at once; an empty one gets the empty-playlist text,
        // because noVideoInQueueMessage(true) picks that message.
        if(currentSubjectViewModel.getType()==SubjectViewModel.TYPE_PLAYLIST){
            ArrayList<YouTubeProps> queue = StorePlaylistsHelper.getPlaylistVideos(context, currentSubjectViewModel.getQuery());
            //localPlaylist is loaded
            currentQueue.addAll(queue);
            recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
            noVideoInQueueMessage(true);
            return;
    }

        //subjects
        else if(currentSubjectViewModel.getType()==SubjectViewModel.TYPE_COUNTRIES){
            loadMostPopularSongs(currentSubjectViewModel.getQuery());
        }else {
            searchByQuery(query);
        }
    }



    /**
     * Fills the queue with a country's most popular videos. A cached non-empty list for the
     * trimmed code is used directly. Otherwise one request asks for 50 videos when the code equals
     * the home country and 30 when it does not, and the reply is cached with lifetime argument 3
     * for the home country and 7 for others.
     */
    private void loadMostPopularSongs(final String country) {
        final String code = country.trim();
        ItemWrapper<List<YouTubeProps>,Long> cachedCountrySongs = StoreMusicCacheHelper.getCachedRequests(context,code);

        if(cachedCountrySongs!=null&&cachedCountrySongs.getData().size()!=0){
            loadVideosToCurrentQueue(cachedCountrySongs.getData());
            return;
        }

        YoutubeMostPopularTask.YoutubeMostPopularResultsCallback callbackMostPopularSearch = new YoutubeMostPopularTask.YoutubeMostPopularResultsCallback() {
            @Override
            public void onFetchMostPopularResultsDone(List<Video> videoList) {
                // A null reply means the request failed: a network error toast is shown and the
                // queue stays empty.
                if(videoList ==null){
                    Toast.makeText(context,getResources().getString(R.string.network_error_try_later),Toast.LENGTH_SHORT).show();
                    return;
                }
                List<YouTubeProps> videos = new ArrayList<YouTubeProps>();
                for(Video item:videoList){
                    videos.add(new YouTubeProps(item));
                }
                loadVideosToCurrentQueue(videos);
                // Cached after the queue is filled; an empty reply is cached too, but the cache
                // check above ignores empty lists, so the next load fetches again.
                StoreMusicCacheHelper.cacheRequests(context,new ItemWrapper<List<YouTubeProps>, Long>(code,videos),(isCountryCodeEqual(code)?3:7));
            }
        };

        new YoutubeMostPopularTask(DeveloperKey.getInstance(context).getDeveloperKey(),  (isCountryCodeEqual(code)?50L:30L), callbackMostPopularSearch).execute(code);
    }

    /**
     * Appends every video without de-duplication, refreshing the adapter after each one, then
     * rechecks the empty message.
     */
    private void loadVideosToCurrentQueue(List<YouTubeProps> videos){
        for(YouTubeProps item:videos){

            currentQueue.add(item);
            recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
        }
        noVideoInQueueMessage(false);
    }

    /**
     * Runs a text search into the queue. A null or empty query only shows a toast. The trimmed
     * query is the cache key; entries cached here hold only video ids, which
     * aggregateVideoIdsForQuerySearch resolves to full details. On a miss, the search request's
     * ids are cached with lifetime argument 4 and then resolved the same way.
     */
    private void searchByQuery(final String query) {
        if (query == null || query.isEmpty()) {

            Toast.makeText(context, "please search with valid value", Toast.LENGTH_SHORT).show();
            return;
        }

        final String key = query.trim();
        ItemWrapper<List<YouTubeProps>,Long> cachedQuery = StoreMusicCacheHelper.getCachedRequests(context,key);

        // Any non-null cached entry counts as a hit, even an empty list.
        if(cachedQuery!=null){
            aggregateVideoIdsForQuerySearch(cachedQuery.getData());
        }else{
            YoutubeSearchTask.YoutubeSearchCallback callbackSearch = new YoutubeSearchTask.YoutubeSearchCallback() {
                @Override
                public void onFetchResultsDone(List<SearchResult> searchResultResultSnippetList) {
                    try {
                        // A failed request leaves the queue as it is, without a toast.
                        if (searchResultResultSnippetList == null)
                            return;
                        recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
                        List<YouTubeProps> props = new ArrayList<>();
                        for (SearchResult result : searchResultResultSnippetList) {

                            props.add(new YouTubeProps(result.getId().getVideoId()));
                        }
                        StoreMusicCacheHelper.cacheRequests(context,new ItemWrapper<List<YouTubeProps>, Long>(key,props),4);
                        aggregateVideoIdsForQuerySearch(props);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        Toast.makeText(context,"failed to load search.please try again",Toast.LENGTH_SHORT).show();
                    }
                }
            };
            performSearchForVideosId(callbackSearch, key);
        }
    }

    /**
     * Resolves ids to full video details: ids found in the per-video cache are appended at once,
     * and the rest are joined with commas and fetched in one request whose callback appends them.
     * The order can change: for ids a, b, c with only b cached, the queue becomes b, then a and c
     * when the reply arrives.
     */
    private void aggregateVideoIdsForQuerySearch(List<YouTubeProps> props) {
        List<String> ids = new ArrayList<>();
        for (YouTubeProps youTubeProps  :props){
            YouTubeProps youTube =  StoreMusicCacheHelper.getCacheYoutubeProps(context,youTubeProps.getYoutube_cue());
            if(youTube==null){
                ids.add(youTubeProps.getYoutube_cue());
            }else{
                //served from cache, no fetch needed
                currentQueue.add(youTube);
                recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
            }
        }

        recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
        noVideoInQueueMessage(false);

        // No request is made when every id came from the cache.
        if (ids.size()>0) {
            Timber.i("ids to fetch is bigger than 0");
            String idsString = TextUtils.join(",", ids);
            getVideoListByIds(idsString);

        }

    }

    /**
     * Starts the search request, then records the term in analytics and adds it to the stored
     * search history; history errors are swallowed and do not affect the search already started.
     */
    private void performSearchForVideosId(YoutubeSearchTask.YoutubeSearchCallback callback, String mQuery) {
        String API_KEY = DeveloperKey.getInstance(context).getDeveloperKey();
        YoutubeSearchTask youtubeSearchTask = new YoutubeSearchTask(API_KEY, callback);
        youtubeSearchTask.execute(mQuery);
        try{
            FirebaseAnaliticsUtils.searchTerm(context, mQuery, FirebaseAnaliticsUtils.SOURCE_PAGE.FLOAT_SERVICE);
            Set<String> storedHistory = StorePlaylistsHelper.getHistorySearchQueries(context);
            // A copy is modified and stored, leaving the set returned by the helper untouched; a
            // missing history starts empty, and repeating a term adds nothing because it is a set.
            Set<String> searchHistory = storedHistory == null ? new HashSet<String>() : new HashSet<String>(storedHistory);
            searchHistory.add(mQuery);
            StorePlaylistsHelper.setHistorySearchQueries(context, searchHistory);
        }catch (Exception e){}
    }

    /**
     * Fetches full details for a comma-separated id list, appends each video to currentQueue in
     * reply order, and caches it per id so later searches can skip the request for it.
     */
    protected void getVideoListByIds(String ids) {
        YoutubeVideoListTask.YoutubeVideoListResultsCallback callback =
                new YoutubeVideoListTask.YoutubeVideoListResultsCallback() {
                    @Override
                    public void onFetchYoutubeSpecificVideoResultsDone(List<Video> feedList) {
                        // A null list means the request failed: a toast is shown and nothing is
                        // appended.
                        if(feedList ==null){
                            Toast.makeText(context,getResources().getString(R.string.network_error_try_later),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for(Video feed:feedList){
                            YouTubeProps props = new YouTubeProps(feed);
                            currentQueue.add(props);
                            recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
                            StoreMusicCacheHelper.cacheYoutubeProps(context,props);
                        }
                        recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
                        noVideoInQueueMessage(false);
                    }
                };
        YoutubeVideoListTask youtubeVideoListTask =
                new YoutubeVideoListTask(
                        DeveloperKey.getInstance(context).getDeveloperKey(),
                        callback
                );
        youtubeVideoListTask.execute(ids);
    }

    /**
     * Closes the player's menu on configuration changes such as rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        youTubePlayerView.getPlayerUIController().getMenu().dismiss();
    }

    /**
     * Handles three kinds of intent, checked in this order: a screen_state flag, an operation
     * string (resume, pause or close), and the main intent, which adds videos or restores the
     * stored current playlist. Every path returns START_NOT_STICKY, so the system does not
     * recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {

        boolean isPlayerStopAfterScreenOff = intent.getBooleanExtra("screen_state", false);
        // Any intent without the flag resets screenOff to false, which lets raiseNotification post
        // again.
        screenOff = isPlayerStopAfterScreenOff;
        Timber.w("screenOff : " + Boolean.toString(screenOff));


        // The screen went off: pause and show the screen-off notification, ignoring any other
        // extras.
        if (isPlayerStopAfterScreenOff) {
            screenOff = true;
            raiseNotificationScreenOff();
            if (mYouTubePlayer != null) {
                mYouTubePlayer.pause();
            }
            return START_NOT_STICKY;
        }


        String mediaplayerAction = intent.getStringExtra("operation");
        if (mediaplayerAction != null) {
            switch (mediaplayerAction) {
                case "resume":
                    if (mYouTubePlayer != null) {
                        mYouTubePlayer.play();
                        FirebaseAnaliticsUtils.controllersClick(context, "play_noti");
                    }
                    break;

                case "pause":
                    if (mYouTubePlayer != null) {
                        mYouTubePlayer.pause();
                        FirebaseAnaliticsUtils.controllersClick(context, "pause_noti");
                    }
                    break;

                // Close reports the resize counters and the notification-close event, then shuts
                // the service down.
                case "close":
                    FirebaseAnaliticsUtils.onResizeCounters(context,minimizeCount,expandCount);
                    FirebaseAnaliticsUtils.controllersClick(context,"close_noti");
                    stopService();
                    break;
                default:
                    break;
            }
            // Operation intents never touch the queue.
            return START_NOT_STICKY;
        }


        //region main intent
        this.startID = startID;
        if(currentQueue==null){
            currentQueue = new ArrayList<YouTubeProps>();
        }
        ItemWrapper<Object,Object> addedList;
        // The extra is cast unchecked; a failed cast is logged and treated as no extra.
        try {
            addedList = (ItemWrapper<Object,Object>) intent.getSerializableExtra("add_to_queue");
        }catch (Exception e){
            Crashlytics.logException(e);
            addedList  = null;
        }
        if(addedList!=null){
        ArrayList<YouTubeProps> youTubeQueueList = (ArrayList<YouTubeProps>) addedList.getData();
        if(youTubeQueueList!=null&&youTubeQueueList.size()>0) {
            // New videos are appended without duplicates, and currentIndex moves to the first of
            // them.
            appendToCurrentQueue(youTubeQueueList,true,false);
            // If the player is not ready yet, its onReady callback loads the item at currentIndex
            // instead.
            if(mYouTubePlayer!=null)
                loadVideo(mYouTubePlayer,currentQueue.get(currentIndex).getYoutube_cue().toString());
        }

    }else{
            if(mainView!=null){
                if(mainView.getTag().equals(BIG_SCREEN)){
                }
            }

            //restore the stored current playlist when the queue is empty
            ArrayList<YouTubeProps> currentPlaylist = StorePlaylistsHelper.getPlaylistVideos(context,StorePlaylistsHelper.PLAYLIST_CURRENT);
            if(currentPlaylist!=null){
                if(currentPlaylist.size()>0){
                    if(currentQueue.size()==0) {
                        // Appended without moving currentIndex, so appendToCurrentQueue cues the
                        // first item without autoplay when nothing has played yet.
                        appendToCurrentQueue(currentPlaylist, false, false);
                    }
                }
            }
    }
    //endregion

        try{
            FirebaseAnaliticsUtils.setCurrentScreen(context,null,getClass().getSimpleName());
        }catch (Exception e){

        }

        return START_NOT_STICKY;
    }



    /**
     * Acts only in big mode, where the text view exists: an empty queue shows the empty-playlist
     * text when isPlaylist is true and the loading text otherwise, and any item hides the message.
     */
    private void noVideoInQueueMessage(boolean isPlaylist){
       if(mainView.getTag().equals(BIG_SCREEN)){
           TextView noVideoText = bigServiceViewLayout.findViewById(R.id.no_video_in_queue);
           if(currentQueue.size()==0) {
               noVideoText.setVisibility(View.VISIBLE);
               noVideoText.setText(getResources().getString((isPlaylist? R.string.your_playlist_is_empty: R.string.loading_videos)));
           }else {
               noVideoText.setVisibility(View.GONE);
           }
       }
    }

    /**
     * Rebuilds one folder per stored playlist name, with its video count and the first video's
     * cover, and moves each folder to the front of playlistsQueue. Because each is inserted at
     * index 0, stored names A then B end up as B, A ahead of the other folders. Whether an
     * existing entry is found and moved depends on ItemWrapper equality.
     */
    private void setUpUserPlayList(){
        userPlaylist = StorePlaylistsHelper.getPlaylistNames(context);
        ArrayList<ItemWrapper<SubjectViewModel,Object>> userCollection = new ArrayList<ItemWrapper<SubjectViewModel,Object>>();
        for(String playlistName:userPlaylist){
            try {
                ArrayList<YouTubeProps> currentPlaylist = StorePlaylistsHelper.getPlaylistVideos(context, playlistName);
                // Names whose videos cannot be loaded get no folder; errors are caught per
                // playlist, so the other playlists still appear.
                if (currentPlaylist != null) {
                    int length = currentPlaylist.size();

                    SubjectViewModel subjectViewModel = new SubjectViewModel(playlistName, playlistName, R.color.two_third_rosy_brown_transparent, SubjectViewModel.TYPE_PLAYLIST);
                    subjectViewModel.setRequestVideosNumber(length);
                    if(length>0) {
                        try {
                            subjectViewModel.setBackgroundImageUrl(currentPlaylist.get(0).getYoutube_cover_image_default());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ItemWrapper<SubjectViewModel,Object>  itemWrapper =  new ItemWrapper<SubjectViewModel,Object>(playlistName, subjectViewModel);
                    userCollection.add(itemWrapper);
                }
            }catch (Exception e){ e.printStackTrace();}
        }

        for (ItemWrapper<SubjectViewModel,Object> item : userCollection){
            if(playlistsQueue.contains(item)){
                int i = playlistsQueue.indexOf(item);
                playlistsQueue.remove(i);
                playlistsQueue.add(0, item);
            }else {
                playlistsQueue.add(0, item);
            }
        }

        // The adapter is null during onCreate, before the folder page exists.
        if(recyclerViewMainPlaylistPageServiceAdapter!=null)
          recyclerViewMainPlaylistPageServiceAdapter.notifyDataSetChanged();

    }

    /**
     * User playlists come first, so the subject folders appended later sit after them in
     * playlistsQueue.
     */
    private void setupPlaylists(){
        setUpUserPlayList();
        setUpCountries();
        setUpArtists();
        setUpSubjectsPlaylist();
    }



    /**
     * Builds country folders for a fixed list of codes, putting the home country first when it is
     * absent. A cached background URL adds the folder at once, in list order. Otherwise a request
     * for one popular video supplies the medium thumbnail and the folder is added only then, so
     * fetched folders appear in reply order and a failed request leaves that country out.
     */
    private  void setUpCountries(){
        List<String> countries = new ArrayList<String>();
       countries.add("GB");
        countries.add("AR");
        countries.add("US");  countries.add("VN"); countries.add("BR");
        countries.add("HK");
        locali18 = SharedPreferencesHelper.getHomeCountry(context);

        // The home country is added only when not already listed, compared case-sensitively.
        if(!countries.contains(locali18)) {
            countries.add(0, locali18);
        }

        List<Video> videos = new ArrayList<Video>();
        for(final String i18country:countries){
            String bgUrl = StoreMusicCacheHelper.getBackgroundUrlPerSection(context,i18country);
            if(bgUrl ==null) {
                YoutubeMostPopularTask.YoutubeMostPopularResultsCallback callbackMostPopularSearch = new YoutubeMostPopularTask.YoutubeMostPopularResultsCallback() {
                    @Override
                    public void onFetchMostPopularResultsDone(List<Video> videos) {
                        try {
                            String url = videos.get(0).getSnippet().getThumbnails().getMedium().getUrl();
                            if (url != null) {
                                // The display name comes from addToCountriesIfDisplayNameExist and
                                // can be null.
                                countriesPlayList.add(new ItemWrapper<SubjectViewModel,Object>(i18country,new SubjectViewModel(i18country,addToCountriesIfDisplayNameExist(i18country),R.color.two_third_rosy_brown_transparent,url, 50, SubjectViewModel.TYPE_COUNTRIES)));
                                if(bestCountriesAdapter!=null) {
                                    bestCountriesAdapter.notifyDataSetChanged();
                                }
                                // The URL is cached, so the next start adds this folder without a
                                // request.
                                StoreMusicCacheHelper.cacheBackgroundUrlPerSection(context,i18country,url);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                new YoutubeMostPopularTask(DeveloperKey.getInstance(context).getDeveloperKey(), 1, callbackMostPopularSearch).execute(i18country);
            }else{
                countriesPlayList.add(new ItemWrapper<SubjectViewModel,Object>(i18country,new SubjectViewModel(i18country,addToCountriesIfDisplayNameExist(i18country),R.color.two_third_rosy_brown_transparent,bgUrl, 50, SubjectViewModel.TYPE_COUNTRIES)));
                if(bestCountriesAdapter!=null) {
                    bestCountriesAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Adds the fixed subject folders to playlistsQueue right away, unlike countries and artists,
     * and fills in their background images afterwards. The image comes from the cache when
     * present, or else from the high-resolution thumbnail of the first search result, which is set
     * on the folder model and cached; a failed request leaves the folder without an image.
     */
    private void setUpSubjectsPlaylist(){
        List<ItemWrapper<SubjectViewModel,Object>> subjectsPlaylist = new ArrayList<ItemWrapper<SubjectViewModel,Object>>();
        String language = Locale.getDefault().getLanguage();

        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("TikTok Music",new SubjectViewModel("TikTok Music","TikTok Music",R.color.two_third_purple_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Sports Music",new SubjectViewModel("Sports Music","Sports Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Ragaton",new SubjectViewModel("Ragaton","Ragaton",R.color.two_third_red_transparent,SubjectViewModel.TYPE_SUBJECT)));

        // Extra folders for devices whose default language code is iw.
        if(language.equals("iw")){
            subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("\u05e1\u05d8 \u05e8\u05de\u05d9\u05e7\u05e1\u05d9\u05dd \u05de\u05d6\u05e8\u05d7\u05d9\u05ea",new SubjectViewModel("\u05e8\u05d9\u05de\u05d9\u05e7\u05e1\u05d9\u05dd \u05de\u05d6\u05e8\u05d7\u05d9\u05ea \u05d7\u05d3\u05e9","\u05e1\u05d8 \u05e8\u05de\u05d9\u05e7\u05e1\u05d9\u05dd \u05de\u05d6\u05e8\u05d7\u05d9\u05ea",R.color.two_third_green_transparent,SubjectViewModel.TYPE_SUBJECT)));
        }
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Dance music",new SubjectViewModel("Dance music","Dance",R.color.two_third_green_transparent,SubjectViewModel.TYPE_SUBJECT)));

        if(language.equals("iw")){
            subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("מוזיקה של בוקר",new SubjectViewModel("\u05e4\u05dc\u05d9\u05d9\u05dc\u05d9\u05e1\u05d8 \u05d1\u05d5\u05e7\u05e8 \u05d9\u05e9\u05e8\u05d0\u05dc\u05d9","מוזיקה של בוקר",R.color.two_third_green_transparent,SubjectViewModel.TYPE_SUBJECT)));
            subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("טרנאסים לפנים",new SubjectViewModel("סטים מסיבות טבע","טרנאסים לפנים",R.color.two_third_green_transparent,SubjectViewModel.TYPE_SUBJECT)));

        }
        //region


        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Latin American",new SubjectViewModel("Latin American","Latin American",R.color.two_third_purple_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Hip Hop music",new SubjectViewModel("Hip Hop music","Hip Hop",R.color.two_third_tomato_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Sleep Time Music",new SubjectViewModel("Sleep Time Music","Sleep Time Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Pop Music",new SubjectViewModel("Pop Music","Pop Music",R.color.two_third_yellow_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Spanish",new SubjectViewModel("spanish music","Spanish Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("African",new SubjectViewModel("African","African Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Asian",new SubjectViewModel("Asian","Asian Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Party Music",new SubjectViewModel("Party Music","Party Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Blues",new SubjectViewModel("Blues","Blues Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Country",new SubjectViewModel("Country","Country Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Rock",new SubjectViewModel("Rock Music","Rock Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Electronic",new SubjectViewModel("Electronic","Electronic Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Folk",new SubjectViewModel("Folk Music","Folk Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        subjectsPlaylist.add(new ItemWrapper<SubjectViewModel,Object>("Jazz",new SubjectViewModel("Jazz","Jazz Music",R.color.two_third_rosy_brown_transparent,SubjectViewModel.TYPE_SUBJECT)));
        //endregion
        for(ItemWrapper<SubjectViewModel,Object> item:subjectsPlaylist){
            final SubjectViewModel  subjectViewModel = item.getData();
            //retrieve if exist cashed
            String bgUrl = StoreMusicCacheHelper.getBackgroundUrlPerSection(context,subjectViewModel.getQuery());

            if(bgUrl ==null) {
                YoutubeSearchTask.YoutubeSearchCallback callbackSearch = new YoutubeSearchTask.YoutubeSearchCallback() {
                    @Override
                    public void onFetchResultsDone(List<SearchResult> searchResultList) {
                        try {
                            // Image URL taken from the first hit; an empty or failed reply throws
                            // here and is caught below.
                            String url = searchResultList.get(0).getSnippet().getThumbnails().getHigh().getUrl().toString();
                            if (url != null) {
                                StoreMusicCacheHelper.cacheBackgroundUrlPerSection(context, subjectViewModel.getQuery(), url);
                            }
                            subjectViewModel.setBackgroundImageUrl(url);

                            if (recyclerViewMainPlaylistPageServiceAdapter != null) {
                                recyclerViewMainPlaylistPageServiceAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e ){
                            try {
                                e.printStackTrace();
                             }catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                    }
                };
                String API_KEY =  DeveloperKey.getInstance(context).getDeveloperKey();
                new YoutubeSearchTask(API_KEY,1,callbackSearch).execute(subjectViewModel.getQuery());
            }else{
                subjectViewModel.setBackgroundImageUrl(bgUrl);
                if(recyclerViewMainPlaylistPageServiceAdapter!=null){
                    recyclerViewMainPlaylistPageServiceAdapter.notifyDataSetChanged();
                }
            }
        }
        // Appended after the user playlists already at the front.
        playlistsQueue.addAll(subjectsPlaylist);
    }

    /**
     * Chooses artist names by the lower-cased home country, with a default list for other
     * countries, and adds three names when the language code is ar. A folder is created per artist
     * once its background URL is known, from the cache or from a one-result search. Any exception
     * while choosing names, for example from a null country, falls back to a shorter fixed list.
     */
    public void setUpArtists(){

        try{
            artistsPlayList = new ArrayList<ItemWrapper<SubjectViewModel,Object>>();
            String homeCountry = SharedPreferencesHelper.getHomeCountry(context).toLowerCase();

            switch (homeCountry){
               case "us":
                       artists = new ArrayList<String>();
                       artists.add("Ed Sheeran");  artists.add("Eminem");
                       artists.add("Drake");artists.add("Maroon 5");
                       artists.add("Bad Bunny");artists.add("Bionce"); artists.add("Enrique Iglesias");
                       artists.add("Justin Bieber");artists.add("Clean Bandit"); artists.add("Michael Jackson");artists.add("Sixto Rodriguez");
                   break;
               case "gb":
                   artists = new ArrayList<String>();
                   artists.add("Ed Sheeran");artists.add("Maroon 5"); artists.add("Eminem");
                   artists.add("Dave");artists.add("Cat Stevens");artists.add("Khalid");
                   artists.add("Lady Gaga");artists.add("Drake");artists.add("XXXTentacion");
                   artists.add("Ariana Grande");
                   break;
               case "il":
                   artists = new ArrayList<String>();
                   artists.add("עומר אדם");artists.add("נועה קירל");  artists.add("עדן בן זקן"); artists.add("Ed Sheeran");
                   artists.add("\u05d0\u05d9\u05d9\u05dc \u05d2\u05d5\u05dc\u05df");artists.add("\u05d9\u05e9\u05d9 \u05e8\u05d9\u05d1\u05d5"); artists.add("Justin Bieber");
                   artists.add("שלמה ארצי");artists.add("עברי לידר");  artists.add("עדן חסון");
                   artists.add("איתי לוי");artists.add("סאבלימינל"); artists.add("סטטיק ובן אל");
                   break;
               default:
                   artists = new ArrayList<String>();
                   artists.add("Ed Sheeran");  artists.add("Eminem");
                   artists.add("Maroon 5");
                   artists.add("Bad Bunny");artists.add("Bionce"); artists.add("Enrique Iglesias");
                   artists.add("Justin Bieber");artists.add("Clean Bandit"); artists.add("Michael Jackson");artists.add("Sixto Rodriguez");
                   break;
            }
            String language = Locale.getDefault().getLanguage();
            // Each insert shifts the later names: starting from n0..n5, the three inserts give n0,
            // n1, X, n2, Y, n3, Z, n4, n5.
            if(language.equals("ar")){
                artists.add(2,"Elissa");
                artists.add(4,"Nassif Zeytoun");
                artists.add(6, "Nancy Ajram");
            }


        }catch (Exception e){
            artists = new ArrayList<String>();artists.add("Ed Sheeran");
            artists.add("Maroon 5");
            artists.add("Bionce"); artists.add("Enrique Iglesias");
            artists.add("Justin Bieber");artists.add("Clean Bandit"); artists.add("Michael Jackson");artists.add("Sixto Rodriguez");

        }
        // Cached artists are added in list order straight away; fetched ones are added later in
        // reply order, and a failed request leaves that artist out.
        for(final String artist:artists) {
            String bgUrl = StoreMusicCacheHelper.getBackgroundUrlPerSection(context,artist);
            if(bgUrl ==null) {
                YoutubeSearchTask.YoutubeSearchCallback callbackSearch = new YoutubeSearchTask.YoutubeSearchCallback() {
                    @Override
                    public void onFetchResultsDone(List<SearchResult> searchResultResultSnippetList) {
                        try {
                            String url = searchResultResultSnippetList.get(0).getSnippet().getThumbnails().getMedium().getUrl();
                            if (url != null) {
                                addArtistsSubjectsToPlaylistQueue(artist, artist, artist, url);
                                StoreMusicCacheHelper.cacheBackgroundUrlPerSection(context,artist,url);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (bestArtistsAdapter != null) {
                            bestArtistsAdapter.notifyDataSetChanged();
                        }
                    }
                };
                String API_KEY = DeveloperKey.getInstance(context).getDeveloperKey();
                YoutubeSearchTask youtubeSearchTask = new YoutubeSearchTask(API_KEY,1,callbackSearch);
              youtubeSearchTask.execute(artist);
            }else{
                addArtistsSubjectsToPlaylistQueue(artist,artist,artist,bgUrl);
            }
        }

    }

    /**
     * Creates an artist folder whose key, query and name are all the artist.
     */
    private void addArtistsSubjectsToPlaylistQueue(String key, String query, String name, String url){
        ItemWrapper<SubjectViewModel,Object> itemWrapper =  new ItemWrapper<SubjectViewModel,Object>(key, new SubjectViewModel(query, name,R.color.two_third_rosy_brown_transparent , url,20, SubjectViewModel.TYPE_ARTISTS));
        artistsPlayList.add(itemWrapper);
        if(bestArtistsAdapter!=null) {
            bestArtistsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the country name for a region code in the default locale via
     * Locale.getDisplayCountry; a failure, such as a null code, is logged and gives null.
     */
    private String addToCountriesIfDisplayNameExist(String code){
        String contryFullName = null;
        try{
            Locale countryNameLocale = new Locale("",code);
            contryFullName = countryNameLocale.getDisplayCountry();
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            if(e instanceof NullPointerException){Crashlytics.log("countryCode nullable :" + code);}
        }
        return contryFullName;
    }


    public void setSelectedHelper(int type){
        selectedHelper = type;
    }

    /**
     * Shows the stored playlist names as radio buttons in an overlay dialog; Load playlist appends
     * the chosen playlist to the queue, and CREATE opens createPlaylistDialog without copying the
     * queue.
     */
    private void showRadioPlaylistButtonDialog() {
      final  ArrayList<String> localPlaylist = StorePlaylistsHelper.getPlaylistNames(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialogCustom));
        builder.setTitle("Add to playlist");
        final  AlertDialog alertDialog;
        builder.setPositiveButton("Load playlist", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                loadPlaylist(localPlaylist.get(selectedHelper));
                dialog.cancel();
            }
        });

        builder.setNeutralButton("CREATE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                createPlaylistDialog(false);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setView(R.layout.radiobutton_dialog);
         alertDialog = builder.create();
        alertDialog.setOnShowListener(new AlertDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(context.getDrawable(R.drawable.corners_background_without_radius_whitein_blackout));
            }
        });
        // A service has no activity window, so the dialog window needs an overlay type, chosen by
        // Android version as for the overlay itself.
        int layoutParamType ;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParamType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParamType = WindowManager.LayoutParams. TYPE_APPLICATION_OVERLAY;
        }

        alertDialog.getWindow().setType(layoutParamType);
        alertDialog.show();

        // The group is looked up only after show, because the dialog's content view is not in
        // place before that.
        RadioGroup rg = alertDialog.findViewById(R.id.radio_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button's child index becomes selectedHelper; it matches the playlist
                // index because the buttons are added in list order.
                int childCount = group.getChildCount();
                for (int x = 0; x < childCount; x++) {
                    RadioButton btn = (RadioButton) group.getChildAt(x);
                    if (btn.getId() == checkedId) {
                        setSelectedHelper(x);
                        Timber.e("selected RadioButton-> " +btn.getText().toString());
                    }
                }
            }
        });

        for(int i=0;i< localPlaylist.size();i++) {
            //dynamically creating RadioButton and adding to RadioGroup.
            RadioButton rb = new RadioButton(context);
            rb.setTextSize(18);
            rb.setPadding(1, 20, 1, 20);
            rb.setText(localPlaylist.get(i));
            rg.addView(rb);
        }

    }


    /**
     * Asks for a new playlist name. Names shorter than 2 characters get a toast, empty names and
     * names already stored are ignored, and a new name is appended to the stored list; with
     * addToPlaylist true, the whole current queue is saved into it. For example "a" is refused,
     * while a new "ab" is created.
     */
    public void createPlaylistDialog(boolean addToPlaylist) {

        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialogCustom));

        alert.setTitle("Create playlist");

        //add edittext
       EditText input = new EditText(context);
        input.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.fling)));
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String playlistName = input.getText().toString();
                if(playlistName!=null&&!playlistName.isEmpty()) {
                    if (playlistName.length() < 2) {
                        Toast.makeText(context, context.getResources().getText(R.string.playlist_at_least_2_chars_alert), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<String> names = StorePlaylistsHelper.getPlaylistNames(context);
                        if (!names.contains(playlistName)) {
                            FirebaseAnaliticsUtils.createPlaylist(context, true);
                            FirebaseAnaliticsUtils.createPlaylistName(context, playlistName);
                            names.add(playlistName);
                            StorePlaylistsHelper.setPlayListNames(context, names);
                            Toast.makeText(context, "Playlist names: " + playlistName + " have been created", Toast.LENGTH_SHORT).show();
                            if (addToPlaylist
                                    ) {

                                StorePlaylistsHelper.addToPlayList(context, currentQueue, playlistName);
                            }
                        }
                    }
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                FirebaseAnaliticsUtils.createPlaylist(context,false);
            }
        });

        final AlertDialog alertDialog = alert.create();
         alertDialog.setOnShowListener(new AlertDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(context.getDrawable(R.drawable.corners_background_without_radius_whitein_blackout));
            }
        });

        int layoutParamType ;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            layoutParamType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParamType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        alertDialog.getWindow().setType(layoutParamType);


        alertDialog.show();
    }


    /**
     * Stores the checkbox state as boolean item in the CheckItem preferences; getDialogStatus
     * reads it back, with false when it is unset.
     */
    private void storeDialogStatus(boolean isCheck) {

        SharedPreferences mSharePreferences = getSharedPreferences("CheckItem", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharePreferences.edit();
        editor.putBoolean("item", isCheck);
        editor.apply();
    }

    private boolean getDialogStatus() {

        SharedPreferences mSharePreferences = getSharedPreferences("CheckItem", MODE_PRIVATE);
        return mSharePreferences.getBoolean("item",false);
    }


    /**
     * Appends the named stored playlist to the queue, moving currentIndex to its first new video.
     */
    private boolean loadPlaylist(String radio){
        ArrayList<YouTubeProps> currentPlaylist = StorePlaylistsHelper.getPlaylistVideos(context,radio);
       return appendToCurrentQueue(currentPlaylist,true,false);
    }

    /**
     * Posts the player notification for a state unless the screen is off, calling startForeground
     * each time so the service stays in the foreground with the updated content.
     */
    private void raiseNotification(PlayerConstants.PlayerState playerState) {
        if (screenOff)
            return;

        NotificationCompat.Builder notificationBuilder = notificationBuilderFactory(playerState);
        Notification notification = notificationBuilder.build();
        startForeground(FOREGROUND_ID, notification);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(FOREGROUND_ID,notification);
    }

    /**
     * Screen-off notification without controls; unlike raiseNotification, it is posted even while
     * screenOff is true.
     */
    private void raiseNotificationScreenOff() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_WHATEVER)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_ic_musicland_logo)
                .setContentText("Youtube doesn't allow background play")
                .setLargeIcon(currentBitmap);
        Notification notification = notificationBuilder.build();
        startForeground(FOREGROUND_ID, notification);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(FOREGROUND_ID,notification);
    }

    /**
     * Placeholder notification used before any video is chosen.
     */
    private void raiseNotificationStart() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_WHATEVER)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_ic_musicland_logo)
                .setContentText("Choose video to play")
                .setLargeIcon(currentBitmap);
        Notification notification = notificationBuilder.build();
        startForeground(FOREGROUND_ID, notification);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(FOREGROUND_ID,notification);
    }

    /**
     * Posts player setup to the main looper, so it runs after the current work on the main thread.
     */
    private void initYouTubeWithHandler() {
        new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                initYouTubePlayerView();
            }
        });
    }

    /**
     * Configures the player controls, then initialises the view; the callback stores the player
     * and attaches the state listener, and until it runs mYouTubePlayer is null.
     */
    private void initYouTubePlayerView() {
        initPlayerMenu();
        youTubePlayerView.initialize(youTubePlayer -> {

            mYouTubePlayer = youTubePlayer;
            attachListener();
        }, true);
    }

    /**
     * Formats elapsed and remaining time as minutes:seconds with two-digit seconds. For 75.4 s
     * into a 200.6 s video, the values round to 75 and 201, leaving 126, which gives 1:15 and
     * 2:06.
     */
    private void updateTimeTextView(float currentSeconde) {
        int second = Math.round(currentSeconde);
        int duration = Math.round(currentDuration);
        int secondsLeft = duration - second;

        int secondsValue = second % 60;
        int secondsLeftValue = secondsLeft % 60;
        int minutesValue = second / 60;
        int minutesLeftValue = secondsLeft / 60;

        String passedTime = Integer.toString(minutesValue)
                + ":"
                + (secondsValue < 10 ? "0" : "")
                + Integer.toString(secondsValue);
        String leftTime = Integer.toString(minutesLeftValue)
                + ":"
                + (secondsLeftValue < 10 ? "0" : "")
                + Integer.toString(secondsLeftValue);
        timePassed.setText(passedTime);
        timeLeft.setText(leftTime);
    }

    /**
     * Creates the player listener, stores it in customYouTubePlayerListener and registers it; the
     * seek bar replaces it around each seek.
     */
    private void attachListener() {
        customYouTubePlayerListener = new AbstractYouTubePlayerListener() {


            @Override
            public void onReady() {
                // When ready, the current queue item is cued without autoplay, or play is called
                // on an empty queue; an index past the end is logged.
                try {
                    if (!currentQueue.isEmpty()&&currentQueue.get(currentIndex) != null) {
                         loadVideo(mYouTubePlayer, currentQueue.get(currentIndex).getYoutube_cue().toString(),false);
                    }else {
                        mYouTubePlayer.play();
                    }
                } catch (
                        IndexOutOfBoundsException e)
                {
                   e.printStackTrace();
                   Crashlytics.logException(e);
                }
            }

            @Override
            public void onCurrentSecond(float second) {

                // Position updates reach the seek bar and time texts only in big mode, where those
                // views are shown.
                if (videoSeekBar != null&&mainView.getTag().equals(BIG_SCREEN)) {
                        videoSeekBar.setProgress(Math.round(second));
                    updateTimeTextView(second);
                }
            }

            @Override
            public void onVideoDuration(float duration) {
                currentDuration = duration;
                if (videoSeekBar != null) {
                        videoSeekBar.setMax(Math.round(duration));
                }
            }


            @Override
            public void onStateChange(@NonNull PlayerConstants.PlayerState state) {
                super.onStateChange(state);
                currentState = state;
                Timber.d("onStateChange:" + state.name());
                // An ended video advances the index with wrap-around, so a queue of 3 at index 2
                // continues at 0.
                if (state == PlayerConstants.PlayerState.ENDED) {
                    if(mainView.getTag().equals(BIG_SCREEN)) {
                        updateVideoSeekBarToMax();
                        mVuMeterView.pause();
                    }
                    setNextSongIndex();
                    // An empty queue (a folder still loading, or an empty playlist) has no next video.
                    if (!currentQueue.isEmpty())
                    loadVideo(mYouTubePlayer, currentQueue.get(currentIndex).getYoutube_cue().toString());
                }
                // Paused and playing states refresh the notification buttons and pause or resume
                // the meter.
                if (state == PlayerConstants.PlayerState.PAUSED) {
                    raiseNotification(state);
                    mVuMeterView.pause();
                }
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    raiseNotification(state);
                    mVuMeterView.resume(true);
                }
                // The play button icon follows every state change.
                updatePauseStartButton();
            }


        };
        mYouTubePlayer.addListener(customYouTubePlayerListener);
    }

    /**
     * Cycles a view's background through all hues every 2 seconds, repeating indefinitely (repeat
     * count -1), at full saturation and value; halfway through a cycle the hue is 180. The current
     * color is kept in runColor.
     */
    private void animateBackground(final View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(2000);
        final float hsv[] = new float[3];
        hsv[1] = 1;
        hsv[2] = 1;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hsv[0] = 360 * animation.getAnimatedFraction();
                runColor = Color.HSVToColor(hsv);
                view.setBackgroundColor(runColor);
            }
        });
        valueAnimator.setRepeatCount(-1);
        valueAnimator.start();
    }

    /**
     * True only when both codes are set, the home code is non-empty, and the two match exactly,
     * case included.
     */
    private boolean isCountryCodeEqual(String countryCode) {
        if (countryCode != null && locali18 != null) {
            if (!locali18.isEmpty() && locali18.equals(countryCode))
                return true;
        }
        return false;
    }

    /**
     * Schedules an interstitial attempt after delay milliseconds. Nothing happens in the first two
     * sessions. Unless forced, at least secondsToShow seconds must have passed since the last
     * attempt; each attempt resets that mark and adds 4 seconds to the interval. Example: with
     * interval 65 and the last attempt at 1000 s, a call at 1060 s is skipped, one at 1070 s goes
     * ahead, and the next then needs 69 seconds.
     */
    private void loadAdIfNeeded(int delay,boolean force){
        long currentTime =  System.currentTimeMillis()/1000;
        long idleTime = currentTime - startAdsTimeCounter;
        Timber.i("loadAdIfNeeded:" + Long.toString(idleTime) +" session count  :" + sessionCount);
        if(sessionCount<3)
        return;
            if(!force){
                if(idleTime<secondsToShow)
                    return;
            }
            startAdsTimeCounter = currentTime;
            secondsToShow = secondsToShow + 4;
            showAdsCount++;
        FirebaseAnaliticsUtils.onTryToShowAds(context,true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAdMob(force);
            }
        }, delay);
    }

    /**
     * Id of the current queue item, or null when the queue is null or the index is out of range.
     */
    private String getCurrentIndexVideoId() {
        try {
            return currentQueue.get(currentIndex).getYoutube_cue();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Height is the screen height divided by 11.5 with a minimum of 160, and width is 1.84 times
     * the height: a 1920 screen gives 167 by 307, while 1280 gives 111, raised to 160, by 294.
     */
    private void calcSmallDimenssion() {
        smallHeight = (int) Math.round(height / 11.5);
        if (smallHeight < 160)
            smallHeight = 160;
        smallWidth = (int) Math.round(smallHeight * 1.84);
        Timber.i(Integer.toString(width) + "  " + Integer.toString(height));
        Timber.i(Integer.toString(smallWidth) + "  " + Integer.toString(smallHeight));
    }


    /**
     * Floating player size: the screen height divided by 8.7 with a minimum of 200, and width 1.74
     * times that; a 1920 screen gives 221 by 385, and 1280 gives 147, raised to 200, by 348.
     */
    private void calcFloatSmallDimensions(){
        floatSmallHeight = (int) Math.round(height / 8.7);
        if (floatSmallHeight < 200)
            floatSmallHeight = 200;
        floatSmallWidth = (int) Math.round(floatSmallHeight * 1.74);
        Timber.i(Integer.toString(floatSmallWidth) + "  " + Integer.toString(floatSmallHeight));
    }

    /**
     * Shuffles the queue in place, clears the highlighted row and plays the new first item; an
     * empty queue is left alone.
     */
    private void shuffleList() {
        if (currentQueue.size() > 0) {

            Collections.shuffle(currentQueue);
            currentIndex = 0;
            if(recyclerViewSongsInServiceAdapter!=null) {
                recyclerViewSongsInServiceAdapter.positionToSelect = -1;
                recyclerViewSongsInServiceAdapter.notifyDataSetChanged();

            }
            loadVideo(mYouTubePlayer, currentQueue.get(currentIndex).getYoutube_cue().toString());
        }
    }

    /**
     * Adds one video without moving currentIndex, also saving it into the stored current playlist.
     */
    private boolean appendToCurrentQueue(YouTubeProps youTubeProps) {
        ArrayList<YouTubeProps> youTubePropsArrayList = new ArrayList<YouTubeProps>();
        youTubePropsArrayList.add(youTubeProps);
        return appendToCurrentQueue(youTubePropsArrayList,false,true);
    }

    /**
     * Appends the videos not already in the queue (compared with equals) and returns true. With
     * isLastPlaySelectedSong, the index moves to the first new video; otherwise, when nothing has
     * played yet and the index is 0, the first item is cued without autoplay. The history playlist
     * receives the whole propsList when anything was added, and with addedToHistory the stored
     * current playlist gets the videos it lacks.
     */
    private boolean appendToCurrentQueue(ArrayList<YouTubeProps> propsList,boolean isLastPlaySelectedSong,boolean addedToHistory) {
        ArrayList<YouTubeProps> toLoadAfterCompare = new ArrayList<YouTubeProps>();
        for(YouTubeProps youTubeProps:propsList) {
            if (!currentQueue.contains(youTubeProps))
                toLoadAfterCompare.add(youTubeProps);
        }
        boolean filesAdded =  currentQueue.addAll(toLoadAfterCompare);
        if(isLastPlaySelectedSong&&filesAdded&&toLoadAfterCompare.size()>0) {
            // Index of the first appended item: a queue now 8 long with 3 new items gives (8 - 1)
            // - (3 - 1) = 5.
            currentIndex = (currentQueue.size() - 1) - (toLoadAfterCompare.size() - 1);
        }
        // A null currentState means the player has reported nothing yet.
        if(!isLastPlaySelectedSong&&currentIndex==0&&filesAdded&&currentState==null){
            loadVideo(mYouTubePlayer, currentQueue.get(currentIndex).getYoutube_cue(),false);
        }
        if(filesAdded)
        StorePlaylistsHelper.addToPlayList(context,propsList,StorePlaylistsHelper.PLAYLIST_HISTORY_PLAY);

        if(addedToHistory) {
            try {
                //save current playlist
                ArrayList<YouTubeProps> props = StorePlaylistsHelper.getPlaylistVideos(context, StorePlaylistsHelper.PLAYLIST_CURRENT);
                // Merged into the stored current playlist that onStartCommand restores into an
                // empty queue.
                for (YouTubeProps youTubeProps : propsList) {
                    if (!props.contains(youTubeProps))
                        props.add(youTubeProps);
                }

               StorePlaylistsHelper.addToPlayList(context, props, StorePlaylistsHelper.PLAYLIST_CURRENT);
            }catch (Exception e){
                Timber.d(e);
                Crashlytics.logException(e);
            }
        }
        if(recyclerViewSongsInServiceAdapter!=null)
        recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
        // The toast is shown even when every video was already queued.
        Toast.makeText(context,"Item have been added to the current queue",Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Opens a video outside the overlay: first through the vnd.youtube scheme for an installed
     * YouTube app, then, on ActivityNotFoundException, through the web watch page. Both intents
     * need a new task because they start from a non-activity context.
     */
    private static void watchYoutubeVideo(Context context, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }


    private void setUpBackgroundPlayingPreventionDialog() {
         AlertDialog.Builder alert = new AlertDialog.Builder(getBaseContext());
        View checkBoxView = inflater.inflate(R.layout.prevent_youtube_background, null);
        CheckBox checkBox = checkBoxView.findViewById(R.id.checkBox);
        alert.setTitle("What's new in V1.0");
        alert.setMessage("1- Lorem ipsum dolor sit amet. \n" +
                "2- consectetur adipiscing elit. \n" +
                "3- Vestibulum vulputate fringilla justo. \n" +
                "4- nec varius magna suscipit ac.");
       final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if(btn.isChecked()){
                    storeDialogStatus(true);
                } else {
                    storeDialogStatus(false);
                }
            }
        });

        if (getDialogStatus()) {
            alertDialog.hide();
        } else {
            alertDialog.show();
        }
    }


    public void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("REMINDER!");
        builder.setMessage("Turn off alarm by pressing off");

        builder.setNegativeButton("Off", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "OFF", Toast.LENGTH_SHORT).show();

            }
        });

        builder.show();

    }



/**
 * Shows the current video's description and channel when both a video and the views exist.
 */
private void updateVideoDescription(){
    if(currentYouTubeProps!=null){
        if(videoDescription!=null)
            videoDescription.setText(currentYouTubeProps.getYoutube_description());
        if(channelName!=null)
            channelName.setText(currentYouTubeProps.getYoutube_channel());
    }
}

/**
 * Advances with wrap-around; on an empty queue, size minus 1 is -1, so the index stays 0.
 */
private void setNextSongIndex(){
    if(currentIndex>=currentQueue.size()-1){
        currentIndex = 0;
    }else{
        currentIndex++;
    }
}

    /**
     * Moves the seek bar to its end when a video finishes.
     */
    private void updateVideoSeekBarToMax() {
        videoSeekBar.setProgress(videoSeekBar.getMax());
}

/**
 * Acts only in big mode: a pause icon while playing, and a play icon for any other state,
 * including null.
 */
private void updatePauseStartButton(){
    if(playButton!=null)
    if(mainView.getTag().equals(BIG_SCREEN)){
        if(currentState==PlayerConstants.PlayerState.PLAYING) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_circle_outline));
        }else {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle_outline));
        }
    }
}

   /**
    * Hides the library's own seek bar and fullscreen button, leaving its menu button.
    */
   private void initPlayerMenu(){
        youTubePlayerView.getPlayerUIController().showMenuButton(true);
        youTubePlayerView.getPlayerUIController().showFullscreenButton(false);
        youTubePlayerView.getPlayerUIController().showSeekBar(false);
   }

    /**
     * Loads with autoplay on.
     */
    private void loadVideo(YouTubePlayer youTubePlayer, String videoId) {
        loadVideo( youTubePlayer,  videoId,true);
    }

    /**
     * Loads a video and refreshes everything tied to it. The row at currentIndex is highlighted,
     * and that item supplies the description, channel and notification, so callers must set
     * currentIndex to the item whose id they pass. An index with no item returns before the player
     * is touched; a null player updates only the views.
     */
    private void loadVideo(YouTubePlayer youTubePlayer, String videoId,boolean autoPlay) {
        currentBitmap = null;
        if(recyclerViewSongsInServiceAdapter!=null){
            recyclerViewSongsInServiceAdapter.positionToSelect = currentIndex;
            recyclerViewSongsInServiceAdapter.notifyDataSetChanged();
        }
        try {
            currentYouTubeProps =  currentQueue.get(currentIndex);
            if(videoDescription!=null)
            videoDescription.setText(currentYouTubeProps.getYoutube_description());
            if(channelName!=null)
            channelName.setText(currentYouTubeProps.getYoutube_channel());
            FirebaseAnaliticsUtils.videoPlay(context,currentYouTubeProps.getYoutube_channel()+" " + currentYouTubeProps.getYoutube_description());
        }catch (Exception e){
            return;
        }
        if (youTubePlayer != null) {
            // Cued from 0 seconds; play then starts it when autoplay is on, otherwise it stays
            // cued.
            youTubePlayer.cueVideo(videoId, 0);
            // The notification shows the Pause action even when the video is only cued.
            raiseNotification(PlayerConstants.PlayerState.PLAYING);
            if (autoPlay) {
                playVideoCount++;
                youTubePlayer.play();
            }
            updateVideoDescription();
            // Cover art loads asynchronously; when it arrives, the notification is raised again
            // with the state at that moment.
            Glide.with(context).load(currentYouTubeProps.getYoutube_cover_image_meduim()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    currentBitmap = resource;
                    raiseNotification(currentState);
                }
            });

        }

    }


    private void addCustomActionToPlayer(YouTubePlayer youTubePlayer){
        Drawable customAction = ContextCompat.getDrawable(this, R.drawable.ic_pause_36dp);
        youTubePlayerView.getPlayerUIController().setCustomAction1(customAction, v -> {
            if(youTubePlayer!=null){
                youTubePlayer.pause();
            }
        });
    }

    private void removeCustomActionFromPlayer(){
        youTubePlayerView.getPlayerUIController().showCustomAction1(false);
    }

    private void attachAdBanner() {
    }

    /**
     * Creates and loads a fresh interstitial for each attempt and logs its events. Once loaded,
     * the ad shrinks a big overlay and shows at once. For a forced attempt, closing the ad or
     * leaving the app through it reopens the big layout.
     */
    private void setupAdMob(boolean force) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.INTERSTITIAL_GOOGLE_AD));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                FirebaseAnaliticsUtils.onShowAdsOperation(context,"onAdClosed");
                if(force) {
                    Timber.i("reopen service after ad close");
                    loadBigYTScreen();
                }
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                FirebaseAnaliticsUtils.onShowAdsOperation(context,"onAdImpression");
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                FirebaseAnaliticsUtils.onShowAdsOperation(context,"onAdClicked");
                super.onAdClicked();
            }

            @Override
            public void onAdOpened() {
                FirebaseAnaliticsUtils.onShowAdsOperation(context,"onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                FirebaseAnaliticsUtils.onShowAdsOperation(context,"onAdFailedToLoad "+Integer.toString(i));
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                FirebaseAnaliticsUtils.onShowAdsOperation(context,"onAdLoaded");
                if(mainView.getTag().equals(BIG_SCREEN))
                loadSmallYTScreen();
                mInterstitialAd.show();
                FirebaseAnaliticsUtils.onShowAds(context,true);
                super.onAdLoaded();

            }

            @Override
            public void onAdLeftApplication() {
                if(force)
                loadBigYTScreen();
                FirebaseAnaliticsUtils.onShowAdsOperation(context,"onAdLeftApplication");
                super.onAdLeftApplication();
            }
        });

        // A plain request with an empty network extras bundle and one registered test device.
        Bundle extras = new Bundle();
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice("8370CAECCAADEBD89B452DA7153F37AE")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returning true from onSingleTapUp makes the detector report a tap, which onTouch uses to
     * tell a tap from a drag.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Handles touches on the floating player's button. A tap detaches the button and expands the
     * overlay; otherwise, touch down records where the window and finger are, move drags the
     * window, and lifting after a drag is consumed and schedules an ad attempt 9 seconds later.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            overlayedButton.setOnClickListener(null);
            youTubePlayerView.removeView(overlayedButton);
            mainView.removeView(youTubePlayerView);
            overlayedButton.setOnTouchListener(null);
            loadBigYTScreen();
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            float y = event.getRawY();

            moving = false;

            int[] location = new int[2];
            // The window's screen position at touch down; the offset is window minus finger, so
            // adding it to later finger positions keeps the grab point fixed.
            mainView.getLocationOnScreen(location);

            originalXPos = location[0];
            originalYPos = location[1];

            offsetX = originalXPos - x;
            offsetY = originalYPos - y;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int[] topLeftLocationOnScreen = new int[2];
            topLeftView.getLocationOnScreen(topLeftLocationOnScreen);

            float x = event.getRawX();
            float y = event.getRawY();

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mainView.getLayoutParams();

            // New window corner in screen pixels. Example: window at (0, 200) and finger down at
            // (50, 230) give an offset of (-50, -30); moving the finger to (150, 330) gives (100,
            // 300).
            int newX = (int) (offsetX + x);
            int newY = (int) (offsetY + y);

            // Movement under one pixel before any drag has begun is ignored, so small jitter does
            // not count as moving.
            if (Math.abs(newX - originalXPos) < 1 && Math.abs(newY - originalYPos) < 1 && !moving) {
                return false;
            }

            // Screen coordinates become layout coordinates by subtracting the marker window's
            // screen position; with the marker at (0, 80), the example above lands at (100, 220).
            params.x = newX - (topLeftLocationOnScreen[0]);
            params.y = newY - (topLeftLocationOnScreen[1]);

            wm.updateViewLayout(mainView, params);
            moving = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A finished drag is consumed and may trigger an ad attempt 9 seconds later.
            if (moving) {
                loadAdIfNeeded(9000,false);
                return true;
            }
        }

        return false;

    }

    /**
     * Opens MainActivity in a new task, reusing it when it is on top, with service_call true and
     * the given operation id.
     */
    private void openActivity(int id) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("service_call", true);
        i.putExtra("operation", id);
        startActivity(i);

    }

    @Override
    public void onClick(View v) {

        Toast.makeText(this, "Overlay button click event", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the media notification: a Pause action while playing and Resume otherwise, plus
     * Close, both shown in compact view, with the current video's channel and description and its
     * cover once loaded.
     */
    private NotificationCompat.Builder notificationBuilderFactory(PlayerConstants.PlayerState playerState) {

        boolean showPauseButton = playerState == PlayerConstants.PlayerState.PLAYING;
        Intent pauseIntet = new Intent(context, ActionNotificationReceiver.class);
        Intent closeIntet = new Intent(context, ActionNotificationReceiver.class);
        pauseIntet.putExtra("action",showPauseButton?"pause":"resume");
        closeIntet.putExtra("action", "close");
        // Distinct request codes keep the two broadcasts as separate PendingIntents; with the same
        // code and target they would match, since extras do not count, and FLAG_UPDATE_CURRENT
        // would overwrite one action's extra with the other's.
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(context, 0 /* Request code */, pauseIntet,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 1 /* Request code */, closeIntet,
                PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_WHATEVER)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_ic_musicland_logo)
                .addAction(showPauseButton? R.drawable.ic_pause_circle_outline:R.drawable.ic_play_arrow, showPauseButton? "Pause":"Resume", pausePendingIntent)
                .addAction(R.drawable.sticker_ic_close_white_18dp, "Close", closePendingIntent).setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1));


        // Without a current video, the notification has only the icon and the actions.
        if (currentYouTubeProps != null) {
            notificationBuilder.setContentTitle(currentYouTubeProps.getYoutube_channel())
                    .setContentText(currentYouTubeProps.getYoutube_description());
            if (currentBitmap != null) {

                    notificationBuilder.setLargeIcon(currentBitmap);
            }

        }

        return notificationBuilder;
    }




}
