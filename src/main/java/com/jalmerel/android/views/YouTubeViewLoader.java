/*
 * Shows a YouTube video inside a host ViewGroup, with its own overlay: a scrolling description,
 * seek buttons, play/pause and a cancel button. The caller builds the loader and calls loadView,
 * which inflates the overlay and slides it in. It then calls initPlayer, which puts a
 * YouTubePlayerSupportFragment into the youtube_fragment container and wires the overlay once the
 * player is ready. initPlayer uses the views that loadView looked up, so loadView must come first.
 * pausePlayer and resumePlayer hide and reshow the overlay around a live player, and
 * removePlayerFragment tears everything down. While the youTubePlayer field is null, pausePlayer
 * does nothing and resumePlayer only hides the action bar.
 */
package com.jalmerel.android.views;

import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.jalmerel.android.R;
import com.jalmerel.android.activity_fragment.CameraFragment;
import com.jalmerel.android.activity_fragment.MainActivity;
import com.jalmerel.android.configuration.youtube.DeveloperKey;
import com.sybedex.core.api.Models.FragmentsMessaging;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.utils.Utils;

import timber.log.Timber;

public class YouTubeViewLoader {

    ViewGroup viewGroup;
    View playerControllers;
    Fragment parentFragment;
    View youtubePlayerView;
    TextView videoDescriptionFirst, videoDescriptionSecond;
    YouTubePlayerSupportFragment youTubePlayerFragment;
    /**
     * Set only on a fresh (non-restored) initialization and set back to null by
     * removePlayerFragment. The click handlers, pausePlayer and resumePlayer all read this field
     * rather than a captured player.
     */
    YouTubePlayer youTubePlayer;
    /**
     * The endless description marquee. It is created on each fresh initialization and cancelled in
     * removePlayerFragment.
     */
    ValueAnimator valueAnimator;
    FragmentsMessaging fragmentsMessaging;
    private ImageView playback30, playback10, playButton, forwardPlayerYoutube10, forwardPlayerYoutube30;
    private ImageView back;
    public YouTubePlayer getYouTubePlayer() {
        return youTubePlayer;
    }

    public YouTubePlayerSupportFragment getMYoutubePlayerFragment() {
        return youTubePlayerFragment;
    }

    public YouTubeViewLoader(Fragment parentFragment, ViewGroup viewGroup, FragmentsMessaging fragmentsMessaging) {
        this.parentFragment = parentFragment;
        this.viewGroup = viewGroup;
        this.fragmentsMessaging = fragmentsMessaging;
    }

    public YouTubeViewLoader loadView(){
        // Inflating with a null root drops the layout's own root layout params, so the addView
        // call below supplies params explicitly.
        youtubePlayerView = parentFragment.getActivity().getLayoutInflater().inflate(R.layout.youtube_view, null);
        // The view is not laid out yet; it fills viewGroup, so it starts one group height down.
        youtubePlayerView.setTranslationY(viewGroup.getHeight());
        viewGroup.addView(youtubePlayerView, Utils.createSurfaceViewLayoutParams());
        // Animates only when there is a distance to cover. If viewGroup has height 0, the
        // translation is 0 and the overlay simply appears in place.
        if (youtubePlayerView.getTranslationY() > 0) {
            youtubePlayerView.animate().translationY(0f).setDuration(1000);
        }
        videoDescriptionFirst = youtubePlayerView.findViewById(R.id.youtube_view_description_first);
        videoDescriptionSecond = youtubePlayerView.findViewById(R.id.youtube_view_description_second);
        playerControllers = youtubePlayerView.findViewById(R.id.player_controllers);
        playback30 = youtubePlayerView.findViewById(R.id.player_reply_30);
        playback10 = youtubePlayerView.findViewById(R.id.player_reply_10);
        playButton = youtubePlayerView.findViewById(R.id.play_pause);
        forwardPlayerYoutube10 = youtubePlayerView.findViewById(R.id.player_forward_plus_10);
        forwardPlayerYoutube30 = youtubePlayerView.findViewById(R.id.player_forward_plus_30);
        back = youtubePlayerView.findViewById(R.id.cancel);

        playerControllers.setVisibility(View.VISIBLE);

        // Returns itself so initPlayer can be chained right after it.
        return this;
    }

    /**
     * Must follow loadView, because the listeners below write to the description views and the
     * back and play buttons that loadView looked up.
     */
    public void initPlayer(final YouTubePlayerAvailable youTubePlayerAvailable, final YouTubeProps youTubeProps) {

       youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        // The fragment is committed allowing state loss, so adding it does not throw even after
        // the host has saved its state.
        addYoutubeFragmentToView(youTubePlayerFragment);

       // The developer key comes from DeveloperKey for the host's context. Initialization is
       // asynchronous and reports back through the listener below.
       youTubePlayerFragment.initialize(DeveloperKey.getInstance(parentFragment.getContext()).getDeveloperKey(),
               new YouTubePlayer.OnInitializedListener() {
                   @Override
                   public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
                       // All setup, including the success() callback, happens only on a fresh
                       // initialization. A restored player gets none of it.
                       if (!wasRestored) {

                           youTubePlayer = player;

                           videoDescriptionFirst.setText(youTubeProps.getYoutube_description(), TextView.BufferType.EDITABLE);
                           videoDescriptionSecond.setText(youTubeProps.getYoutube_description(), TextView.BufferType.EDITABLE);

                           // Scroll the two description copies side by side as an endless marquee
                           valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                           valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                           valueAnimator.setInterpolator(new LinearInterpolator());
                           // One full pass across the view width takes 7 seconds. The animation
                           // repeats until removePlayerFragment cancels it.
                           valueAnimator.setDuration(7000);
                           // Example: with a 500 px wide view at progress 0.4, the first copy sits
                           // at 200 and the second at -300. The second copy fills the 0–200 gap
                           // the first leaves, so the text appears to wrap around. The width is
                           // read on every frame, so before layout both copies stay at 0.
                           valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                               @Override
                               public void onAnimationUpdate(ValueAnimator animation) {
                                   float progress = (float) animation.getAnimatedValue();
                                   float width = videoDescriptionFirst.getWidth();
                                   float translationX = width * progress;
                                   videoDescriptionFirst.setTranslationX(translationX);
                                   videoDescriptionSecond.setTranslationX(translationX - width);
                               }
                           });
                           valueAnimator.start();

                           // The back button acts as the activity's back press, which requires the
                           // host activity to be a MainActivity.
                           back.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   ((MainActivity) parentFragment.getActivity()).onBackPressed();
                               }
                           });

                           player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                           // cueVideo only prepares the video; playback starts in onLoaded below.
                           player.cueVideo(youTubeProps.getYoutube_cue());
                           player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                               @Override
                               public void onLoading() {

                               }

                               @Override
                               public void onLoaded(String s) {
                                   // The play/pause icon is driven by these playback events rather
                                   // than by the button's click handler.
                                   player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                       @Override
                                       public void onPlaying() {
                                           playButton.setImageResource(R.drawable.ic_pause_circle_outline);
                                       }

                                       @Override
                                       public void onPaused() {
                                           playButton.setImageResource(R.drawable.ic_play_arrow);
                                       }

                                       @Override
                                       public void onStopped() {
                                           playButton.setImageResource(R.drawable.ic_play_arrow);
                                       }

                                       @Override
                                       public void onBuffering(boolean b) {

                                       }

                                       @Override
                                       public void onSeekTo(int i) {

                                       }
                                   });

                                   player.play();
                                   // The overlay buttons get their listeners only here, so they do
                                   // nothing until the cued video has loaded.
                                   setPlayerControllers();
                                   Timber.d("starting youtube play");
                               }

                               @Override
                               public void onAdStarted() {

                               }

                               @Override
                               public void onVideoStarted() {

                               }

                               @Override
                               public void onVideoEnded() {

                               }

                               @Override
                               public void onError(YouTubePlayer.ErrorReason errorReason) {
                                   youTubePlayerAvailable.failed();
                               }
                           });

                           youTubePlayerAvailable.success(player);
                       }
                   }

                   @Override
                   public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                       youTubePlayerAvailable.failed();
                   }
               });

    }

    /**
     * Puts the player fragment into the youtube_fragment container through the parent fragment's
     * manager, replacing whatever fragment was there.
     */
    private void addYoutubeFragmentToView(YouTubePlayerSupportFragment youTubePlayerFragment) {
        FragmentTransaction fragmentTransaction =
                parentFragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.youtube_fragment, youTubePlayerFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Each seek button offsets the current position. Example: at 45,000 ms, back-30 seeks to
     * 15,000 ms and forward-10 seeks to 55,000 ms. The handlers read the youTubePlayer field at
     * click time.
     */
    private void setPlayerControllers() {

        playback30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubePlayer.seekToMillis(youTubePlayer.getCurrentTimeMillis() - 30000);
            }
        });

        playback10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubePlayer.seekToMillis(youTubePlayer.getCurrentTimeMillis() - 10000);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (youTubePlayer.isPlaying()) {
                    youTubePlayer.pause();
                } else {
                    youTubePlayer.play();
                }
            }
        });
        forwardPlayerYoutube30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubePlayer.seekToMillis(youTubePlayer.getCurrentTimeMillis() + 30000);
            }
        });
        forwardPlayerYoutube10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youTubePlayer.seekToMillis(youTubePlayer.getCurrentTimeMillis() + 10000);
            }
        });
    }

    /**
     * Outcome of initPlayer. success fires once the video is cued, before it has loaded. failed
     * fires on initialization failure or on any later player error, so one initPlayer call can
     * report success and then failed.
     */
    public interface YouTubePlayerAvailable {

        void success(YouTubePlayer youTubePlayer);

        void failed();
    }

    /**
     * Pauses a live player and slides the overlay down by its own height, out of the visible area.
     * The inner try lets the overlay still move if pausing throws.
     */
    public void pausePlayer() {
        try {
            if (youTubePlayer != null) {
                try {
                    if (youTubePlayer.isPlaying()) {
                        youTubePlayer.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                youtubePlayerView.setTranslationY(youtubePlayerView.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses pausePlayer: it restores the container's visibility and resets its scale to 1,
     * slides the overlay back to 0, forwards onResume to the player fragment directly and resumes
     * playback. The action bar is hidden even when no player is held.
     */
    public void resumePlayer() {
        fragmentsMessaging.hideActionBar();
        try {
            if (youTubePlayer != null) {
                viewGroup.findViewById(R.id.youtube_fragment).setVisibility(View.VISIBLE);
                viewGroup.findViewById(R.id.youtube_fragment).setScaleX(1f);
                viewGroup.findViewById(R.id.youtube_fragment).setScaleY(1f);
                youtubePlayerView.setTranslationY(0f);
                youTubePlayerFragment.onResume();
                youTubePlayer.play();
                youtubePlayerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void detachFragemnt() {
        FragmentTransaction ft = parentFragment.getFragmentManager().beginTransaction();
        ft.detach(youTubePlayerFragment);
        ft.commit();
    }

    private void attachFragemnt() {
        FragmentTransaction ft = parentFragment.getFragmentManager().beginTransaction();
        ft.attach(youTubePlayerFragment);
        ft.commit();
    }

    /**
     * Undoes what loadView and initPlayer built. Clearing youTubePlayer first turns pausePlayer
     * into a no-op. The overlay is removed from the viewGroup parameter, not from the field.
     */
    public void removePlayerFragment(ViewGroup viewGroup){
        youTubePlayer = null;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        ((CameraFragment)parentFragment).getPostCreationData().setYouTubeProps(null);
        Timber.d("remove youtube fragment and view");
        if (youtubePlayerView != null) {
            viewGroup.removeView(youtubePlayerView);
        }
        if (getMYoutubePlayerFragment() != null) {
            FragmentTransaction fragmentTransaction =
                    parentFragment.getFragmentManager().beginTransaction();
            fragmentTransaction.remove(youTubePlayerFragment);
            // Unlike the add in addYoutubeFragmentToView, this uses commit(), which throws if the
            // fragment manager has already saved its state.
            fragmentTransaction.commit();

        }
    }
}
