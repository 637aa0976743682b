/*
 * Builds one YouTube Data API videos.list call in the constructor, for the mostPopular chart in a
 * region with video category id "10", and sends it each time execute() is called. The constructor
 * stages the parameters in a map, copies them onto the request, and then adds the API key and the
 * result limit. execute() returns the response items, or null on failure. Each construction
 * replaces the static YouTube client that every instance of this class shares.
 */
package com.sybedex.core.api.youtube;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Requests the most popular videos for the specified region and video category id.
 */
public class YoutubeMostPopularRequest {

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

    /**
     * Used when the constructor receives a null or empty region code.
     */
    String i18nRegion = "US";
    /**
     * Prepared once in the constructor and reused by every execute() call.
     */
    YouTube.Videos.List videosListMostPopularRequest;


    /**
     * Defaults the result limit to 20.
     */
    public YoutubeMostPopularRequest(String API_KEY, String regionCode) {
        this(API_KEY, regionCode, 20L);
    }
    /**
     * The root URL comes from the youtube.root.url system property, falling back to the library
     * default, so requests can be redirected without code changes.
     */
    public YoutubeMostPopularRequest(String API_KEY, String regionCode, long numberOfVideosReturned) {
        NUMBER_OF_VIDEOS_RETURNED = numberOfVideosReturned;
        if ((regionCode != null) && ! regionCode.isEmpty()) {
            this.i18nRegion = regionCode;
        }
        // The initializer is required, but nothing needs to be set up per request.
        youtube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL)).build();


        // Only the part value is passed to list(); the other entries reach the request through
        // setters below.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("part", "snippet,contentDetails");
        parameters.put("chart", "mostPopular");
        parameters.put("regionCode", i18nRegion);
        parameters.put("videoCategoryId", "10");

        try {
            videosListMostPopularRequest = youtube.videos().list(parameters.get("part").toString());
        } catch (IOException e) {
            e.printStackTrace();
        }


        // With the values put into the map above, this condition and the two below all hold, so
        // chart, region and category are always applied.
        if (parameters.containsKey("chart") && parameters.get("chart") != "") {
            videosListMostPopularRequest.setChart(parameters.get("chart").toString());
        }

        if (parameters.containsKey("regionCode") && parameters.get("regionCode") != "" && parameters.get("regionCode") != null) {
            videosListMostPopularRequest.setRegionCode(parameters.get("regionCode").toString());
        }

        if (parameters.containsKey("videoCategoryId") && parameters.get("videoCategoryId") != "") {
            videosListMostPopularRequest.setVideoCategoryId(parameters.get("videoCategoryId").toString());
        }


        // The key is sent as a query parameter, and the result limit is the value given to the
        // constructor (20 by default).
        videosListMostPopularRequest.setKey(API_KEY);
        videosListMostPopularRequest.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);

    }


    /**
     * Sends the prepared request synchronously, blocking the calling thread. It returns the items,
     * or null when the call throws IOException or the response has no items list.
     */
    public List<Video> execute() {
        // Call the API and return the results.
        VideoListResponse videosListResponse = null;
        try {
            videosListResponse = videosListMostPopularRequest.execute();
            List<Video> videosList = videosListResponse.getItems();

            if (videosList != null) {
                return videosList;
            }
        } catch (IOException e) {
            // Only a message is logged, without the stack trace, before falling through to return
            // null.
            Timber.e("can't load youtube most popular results");
        }

        return null;

    }


}
