package com.sybedex.core.api.youtube;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Searches for videos matching a search term.
 */
public class YoutubeVideoSearchRequest {

    /**
     * The Properties filename containing the API key.
     * In this case we don't use Properties - we use the actual API key
     */
    private static final String PROPERTIES_FILENAME = "youtube.properties";

    /**
     * Maximum number of videos to return.
     */
    private long NUMBER_OF_VIDEOS_RETURNED = 20L;

    /**
     * Define a global instance of a Youtube object, which will be used to make
     * YouTube Data API requests.
     */
    private static YouTube youtube;

    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();

    String queryTerm;
    YouTube.Search.List search;

    public YoutubeVideoSearchRequest(String API_KEY, String queryTerm) {
        // Asks for at most 20 results.
        this(API_KEY, queryTerm, 20L);
    }
    /**
     * Builds the search once; each execute() sends it again with the same term and limits.
     */
    public YoutubeVideoSearchRequest(String API_KEY, String queryTerm, long numberOfVideosReturned) {
        NUMBER_OF_VIDEOS_RETURNED = numberOfVideosReturned;
        this.queryTerm = queryTerm;

        // The initializer is required, but nothing needs to be set up per request.
        youtube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL)).build();




        try {
            // If list() throws, the stack trace is printed and search stays null.
            search = youtube.search().list("id,snippet");


        } catch (IOException e) {
            e.printStackTrace();
        }


        search.setKey(API_KEY);
        search.setQ(queryTerm);

        // Restrict the search results to only include videos.
        search.setType("video");
        // The API accepts a videoCategoryId only when type is video, so these two setters must
        // stay together.
        search.setVideoCategoryId("10");


        // To increase efficiency, only retrieve the fields that the
        // application uses.
        search.setFields("items(id/videoId,snippet/title,snippet/thumbnails/default/url,snippet/thumbnails/medium/url,snippet/thumbnails/high/url)");
        // The API returns at most this many results per call; no further pages are requested.
        search.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);



    }

    /**
     * Each result holds only the fields kept by setFields: the video id, the title and three
     * thumbnail urls. Its other getters return null. Returns null when the call throws an
     * IOException or the response has no items list.
     */
    public List<SearchResult> execute() {
        // Call the API and return the results.
        SearchListResponse searchResponse = null;
        try {
            searchResponse = search.execute();
            List<SearchResult> searchResultList = searchResponse.getItems();

            if (searchResultList != null) {
                return searchResultList;
            }
        } catch (IOException e) {
            Timber.e("can't load youtube search");
            e.printStackTrace();
        }

        return null;

    }


}
