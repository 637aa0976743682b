/*
 * Shows the YouTube videos found for a search phrase as a tappable list, loaded in two network
 * steps. A search task turns the phrase into video ids, and a video-list task turns those ids into
 * full Video records, which are wrapped as YouTubeProps and appended to the list the adapter was
 * built on. The phrase and a CUID come from the fragment arguments in onCreate, and the phrase
 * also becomes the header title. Tapping a row or the play-all button hands songs to
 * iMusicMessaging.serviceStartUp, while the header's back arrow goes through the host activity.
 */
package com.jalmerel.android.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.jalmerel.android.R;
import com.jalmerel.android.adapters.RecyclerViewSongsInServiceAdapter;
import com.jalmerel.android.configuration.youtube.DeveloperKey;
import com.sybedex.core.api.Models.FragmentsMessaging;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.api.youtube.YoutubeSearchTask;
import com.sybedex.core.api.youtube.YoutubeVideoListTask;

import java.util.ArrayList;
import java.util.List;

public class SubjectResultItemsFragment extends BaseSunnyFragment {
    private static String TAG = SubjectResultItemsFragment.class.getSimpleName();

    Activity context;

    /**
     * This default only lasts until onCreate, which overwrites it from the arguments; a Bundle
     * without a "query" key leaves it null.
     */
    String query = "US";
    String CUID;
    View mainView;
    RecyclerViewSongsInServiceAdapter recyclerViewSongsAdapter;
    private List<YouTubeProps> videoList;

    public SubjectResultItemsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        context = context;
        // The host activity has to implement FragmentsMessaging or this cast throws
        // ClassCastException; the back arrow later also casts it to MainActivity.
        fragmentsMessaging = (FragmentsMessaging) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // getArguments() must not be null here, so the fragment has to be created with a Bundle
        // holding "CUID" and "query".
        this.CUID = getArguments().getString("CUID");
        this.query = getArguments().getString("query");
        videoList = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.playlist_items_fragemnt, container, false);


        View sectionTopBar = mainView.findViewById(R.id.back_from_section_top);
        sectionTopBar.setVisibility(View.VISIBLE);
        final ImageView backFromSection = sectionTopBar.findViewById(R.id.back_from_section);
        final TextView subjectText = sectionTopBar.findViewById(R.id.section_name);
        subjectText.setText(query);

        backFromSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) fragmentsMessaging).onBackPressed();
            }
        });

        RecyclerView recyclerView = mainView.findViewById(R.id.songs_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // A view made again from the back stack loads the results again, so the earlier rows go.
        videoList.clear();
        recyclerViewSongsAdapter = new RecyclerViewSongsInServiceAdapter(getContext(), videoList);
        recyclerView.setAdapter(recyclerViewSongsAdapter);
        // ADD in the playlist dialog calls this listener unguarded; this screen has nothing to refresh.
        recyclerViewSongsAdapter.setOnAddToUserPlayListListener(new RecyclerViewSongsInServiceAdapter.OnAddToUserPlayListListener() {
            @Override
            public void onAddToUserPlayList() {
            }
        });

        recyclerViewSongsAdapter.setClickListener(new RecyclerViewSongsInServiceAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A null item from getItem is skipped; otherwise just the tapped song, wrapped in
                // a one-element list, is sent to serviceStartUp.
                YouTubeProps item = recyclerViewSongsAdapter.getItem(position);
                if (item != null) {
                    ArrayList<YouTubeProps> tappedSong = new ArrayList<>();
                    tappedSong.add(item);
                    iMusicMessaging.serviceStartUp(tappedSong);
                }
            }
        });


        // Only starts the load; rows appear later, when the video-list callback appends to
        // videoList.
        loadVideosResults(query);

        /**
         * play all songs on service
         */
        mainView.findViewById(R.id.play_all_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<YouTubeProps> items = (ArrayList<YouTubeProps>) recyclerViewSongsAdapter.getItems();
                // While the list is empty, for example before the load finishes or after a failed
                // search, the button does nothing.
                if (items.size() > 0) {
                    iMusicMessaging.serviceStartUp(items);
                }

            }
        });
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true claims each touch that reaches the fragment's root view, so taps on empty
        // space are not passed to views lying behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // the touch is consumed and thus ignored!
                return true;
            }
        });
    }

    private void loadVideosResults(String query) {
        performSearchForVideosId(new YoutubeSearchTask.YoutubeSearchCallback() {
            @Override
            public void onFetchResultsDone(List<SearchResult> resultList) {
                // A null result list is the search's failure signal and only shows a toast.
                // Otherwise each result's video id is collected and joined with commas, so ids a1
                // and b2 become "a1,b2", for a single video-list request. Any exception inside,
                // such as a result without an id, is printed and sent to Crashlytics instead of
                // crashing.
                try {
                    if (resultList == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.network_error_try_later), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<String> ids = new ArrayList<>();
                        for (SearchResult s : resultList) {
                            ids.add(s.getId().getVideoId());
                        }
                        // An empty result list gives an empty string, which is still passed on to
                        // the second request.
                        String videoIds = TextUtils.join(",", ids);
                        getVideoListByIds(videoIds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }, query);
    }

    protected void getVideoListByIds(String videoIds) {
        YoutubeVideoListTask.YoutubeVideoListResultsCallback youtubeCategoriesResultsCallBack = new YoutubeVideoListTask.YoutubeVideoListResultsCallback() {
            @Override
            public void onFetchYoutubeSpecificVideoResultsDone(List<Video> videos) {
                // A null list means the request failed and only shows a toast. Otherwise each
                // Video is wrapped and appended, and the adapter is notified after every single
                // append.
                if (videos == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.network_error_try_later), Toast.LENGTH_SHORT).show();
                } else {
                    for (Video video : videos) {
                        videoList.add(new YouTubeProps(video));
                        recyclerViewSongsAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // Both tasks read the API key through DeveloperKey with the activity context, so context
        // has to be set, as onCreate does, before a load starts.
        new YoutubeVideoListTask(DeveloperKey.getInstance(context).getDeveloperKey(), youtubeCategoriesResultsCallBack).execute(videoIds);
    }


    private void performSearchForVideosId(YoutubeSearchTask.YoutubeSearchCallback resultsCallBack, String searchQuery) {
        new YoutubeSearchTask(DeveloperKey.getInstance(context).getDeveloperKey(), resultsCallBack).execute(searchQuery);
    }


}
