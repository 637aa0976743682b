package com.sybedex.core.api.youtube;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.services.youtube.model.Video;

import java.util.List;

import timber.log.Timber;

/**
 * Runs a YoutubeMostPopularRequest for the region code given to execute() off the main thread and
 * hands its videos (null on failure) to the callback on the main thread.
 */
public class YoutubeMostPopularTask extends AsyncTask<String, Void, List<Video>> {

    private final String apiKey;
    private final long numberOfVideosReturned;
    private final YoutubeMostPopularResultsCallback callback;

    public interface YoutubeMostPopularResultsCallback {
        void onFetchMostPopularResultsDone(List<Video> videos);
    }

    public YoutubeMostPopularTask(String apiKey, long numberOfVideosReturned, YoutubeMostPopularResultsCallback callback) {
        this.apiKey = apiKey;
        this.numberOfVideosReturned = numberOfVideosReturned;
        this.callback = callback;
    }

    @Override
    protected List<Video> doInBackground(String... regionCodes) {
        try {
            return new YoutubeMostPopularRequest(apiKey, regionCodes[0], numberOfVideosReturned).execute();
        } catch (Exception e) {
            Timber.e(e);
            Crashlytics.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Video> videos) {
        if (callback != null) {
            callback.onFetchMostPopularResultsDone(videos);
        }
    }
}
