package com.sybedex.core.api.youtube;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.services.youtube.model.Video;

import java.util.List;

import timber.log.Timber;

/**
 * Runs a YoutubeVideoListRequest for the comma-joined video ids given to execute() off the main
 * thread and hands its videos (null on failure) to the callback on the main thread.
 */
public class YoutubeVideoListTask extends AsyncTask<String, Void, List<Video>> {

    private final String apiKey;
    private final YoutubeVideoListResultsCallback callback;

    public interface YoutubeVideoListResultsCallback {
        void onFetchYoutubeSpecificVideoResultsDone(List<Video> videos);
    }

    public YoutubeVideoListTask(String apiKey, YoutubeVideoListResultsCallback callback) {
        this.apiKey = apiKey;
        this.callback = callback;
    }

    @Override
    protected List<Video> doInBackground(String... ids) {
        try {
            return new YoutubeVideoListRequest(apiKey, ids[0]).execute();
        } catch (Exception e) {
            Timber.e(e);
            Crashlytics.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Video> videos) {
        if (callback != null) {
            callback.onFetchYoutubeSpecificVideoResultsDone(videos);
        }
    }
}
