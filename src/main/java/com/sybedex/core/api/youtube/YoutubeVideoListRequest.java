package com.sybedex.core.api.youtube;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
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
 * Requests videos by id.
 */
public class YoutubeVideoListRequest {

    /**
     * The Properties filename containing the API key.
     * In this case we don't use Properties - we use the actual API key
     */
    private static final String PROPERTIES_FILENAME = "youtube.properties";

    private static final long NUMBER_OF_VIDEOS_RETURNED = 20;


    /**
     * Define a global instance of a Youtube object, which will be used to make
     * YouTube Data API requests.
     */
    private static YouTube youtube;

    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();


    String queryTerm;
    YouTube.Videos.List videosListByIdRequest;

    /**
     * constructor
     * @param apiKey API key
     * @param queryTerm the video id to request
     */
    public YoutubeVideoListRequest(String apiKey, String queryTerm) {


        this.queryTerm = queryTerm;
        // The initializer is required, but nothing needs to be set up per request.
        youtube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, new HttpRequestInitializer() {
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setRootUrl(System.getProperty("youtube.root.url", YouTube.DEFAULT_ROOT_URL)).build();

        // Every failure while building is printed and swallowed, so the constructor never throws.
        // If list() fails, videosListByIdRequest stays null.
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("part", "snippet,contentDetails");
            // The queryTerm is sent as the id filter, not as a search term.
            parameters.put("id", queryTerm);



            // Each returned Video has its snippet and contentDetails filled in.
            videosListByIdRequest = youtube.videos().list(parameters.get("part").toString());


            // Only the API key is sent; the empty initializer adds no credentials.
            videosListByIdRequest.setKey(apiKey);


            if (parameters.containsKey("id") && parameters.get("id") != "") {
                videosListByIdRequest.setId(parameters.get("id").toString());
            }


        } catch (GoogleJsonResponseException e) {
            // A service error reports the HTTP code and message from the JSON error body.
            e.printStackTrace();
            System.err.println("There was a service error: " + e.getDetails().getCode() + " : "
                    + e.getDetails().getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
        }


    }

    /**
     * Returns the videos for the requested id. Returns null when the call throws an IOException or
     * the response has no items list. No match gives whatever items list the API returns.
     */
    public List<Video> execute() {
        // Call the API and return the results.
        VideoListResponse videosListResponse = null;
        try {
            videosListResponse = videosListByIdRequest.execute();
            List<Video> videosList = videosListResponse.getItems();

            if (videosList != null) {
                return videosList;
            }
        } catch (IOException e) {
            Timber.e("can't load youtube most popular results");
            e.printStackTrace();
        }

        return null;

    }
}
