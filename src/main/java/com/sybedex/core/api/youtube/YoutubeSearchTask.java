package com.sybedex.core.api.youtube;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.api.services.youtube.model.SearchResult;

import java.util.List;

import timber.log.Timber;

/**
 * Runs a YoutubeVideoSearchRequest for the query given to execute() off the main thread and hands
 * its results (null on failure) to the callback on the main thread.
 */
public class YoutubeSearchTask extends AsyncTask<String, Void, List<SearchResult>> {

    private final String apiKey;
    private final long numberOfVideosReturned;
    private final YoutubeSearchCallback callback;

    public interface YoutubeSearchCallback {
        void onFetchResultsDone(List<SearchResult> resultList);
    }

    /**
     * Asks for at most 20 results, as YoutubeVideoSearchRequest does by default.
     */
    public YoutubeSearchTask(String apiKey, YoutubeSearchCallback callback) {
        this(apiKey, 20L, callback);
    }

    public YoutubeSearchTask(String apiKey, long numberOfVideosReturned, YoutubeSearchCallback callback) {
        this.apiKey = apiKey;
        this.numberOfVideosReturned = numberOfVideosReturned;
        this.callback = callback;
    }

    @Override
    protected List<SearchResult> doInBackground(String... queries) {
        try {
            return new YoutubeVideoSearchRequest(apiKey, queries[0], numberOfVideosReturned).execute();
        } catch (Exception e) {
            Timber.e(e);
            Crashlytics.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<SearchResult> searchResults) {
        if (callback != null) {
            callback.onFetchResultsDone(searchResults);
        }
    }
}
