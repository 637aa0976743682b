/*
 * Serializable record of a YouTube video's display data: its id (youtube_cue), thumbnail URLs,
 * title, channel and duration. It is filled either from plain strings or by copying fields from a
 * YouTube Data API Video or SearchResult. Two instances are equal when their video ids match.
 */
package com.sybedex.core.api.Models;

import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;

import java.io.Serializable;

public class YouTubeProps implements Serializable {

    String youtube_cue;
    String youtube_cover_image_meduim;
    String youtube_cover_image_high;
    String youtube_cover_image_default;
    /**
     * Both API constructors store the snippet's title here.
     */
    String youtube_description;
    String youtube_channel;
    String song_duration;

    public String getYoutube_cue() {
        return youtube_cue;
    }

    public void setYoutube_cue(String youtube_cue) {
        this.youtube_cue = youtube_cue;
    }

    public String getYoutube_cover_image_meduim() {
        return youtube_cover_image_meduim;
    }

    public void setYoutube_cover_image_meduim(String youtube_cover_image) {
        this.youtube_cover_image_meduim = youtube_cover_image;
    }

    public String getYoutube_cover_image_high() {
        return youtube_cover_image_high;
    }

    public void setYoutube_cover_image_high(String youtube_cover_image_high) {
        this.youtube_cover_image_high = youtube_cover_image_high;
    }

    public String getYoutube_cover_image_default() {
        return youtube_cover_image_default;
    }

    public void setYoutube_cover_image_default(String youtube_cover_image_default) {
        this.youtube_cover_image_default = youtube_cover_image_default;
    }

    public String getYoutube_description() {
        return youtube_description;
    }

    public void setYoutube_description(String youtube_description) {
        this.youtube_description = youtube_description;
    }

    public String getYoutube_channel() {
        return youtube_channel;
    }

    public void setYoutube_channel(String youtube_channel) {
        this.youtube_channel = youtube_channel;
    }

    public String getSong_duration() {
        return song_duration;
    }

    public void setSong_duration(String song_duration) {
        this.song_duration = song_duration;
    }



    public YouTubeProps() {
    }

    public YouTubeProps(String _youtube_cue) {
        youtube_cue=_youtube_cue;
    }

    /**
     * The single cover image argument becomes the medium thumbnail, while the high and default
     * thumbnails, the channel and the duration stay null.
     */
    public YouTubeProps(String _youtube_cue, String _youtube_cover_image,String _youtube_description)
    {

        youtube_cue=_youtube_cue;
        youtube_cover_image_meduim =_youtube_cover_image;
        youtube_description=_youtube_description;

    }



    /**
     * The Video must carry its snippet, its medium, high and default thumbnails, a title, a
     * channel title and content details, since each is dereferenced without a null check; the
     * duration is copied as the string the API returns.
     */
    public YouTubeProps( Video youTubeVideo) {
        youtube_cue=youTubeVideo.getId();
        youtube_cover_image_meduim =youTubeVideo.
                getSnippet().
                getThumbnails().
                getMedium().getUrl();
        youtube_cover_image_high =youTubeVideo.
                getSnippet().
                getThumbnails().
                getHigh().getUrl();

        youtube_cover_image_default =youTubeVideo.
                getSnippet().
                getThumbnails().
                getDefault().getUrl();

        youtube_description =youTubeVideo.
                getSnippet().
                getTitle().toString();

        youtube_channel=youTubeVideo.
                getSnippet().
                getChannelTitle().toString();
        song_duration=youTubeVideo.getContentDetails().getDuration();

    }

    /**
     * A search result keeps its video id under getId().getVideoId() rather than in getId() itself.
     * Only the medium thumbnail, title and channel are copied, so the high and default thumbnails
     * and song_duration remain null.
     */
    public YouTubeProps( SearchResult video) {
        youtube_cue=video.getId().getVideoId();
        youtube_cover_image_meduim =video.
                getSnippet().
                getThumbnails().
                getMedium().getUrl();
        youtube_description =video.
                getSnippet().
                getTitle().toString();
        youtube_channel=video.
                getSnippet().
                getChannelTitle().toString();

    }


    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof YouTubeProps))
        {
            return false;
        }
        YouTubeProps temp = (YouTubeProps) obj;
        // Two null ids count as equal, and a null or non-YouTubeProps argument fails the
        // instanceof test; hashCode uses the same id, with 0 for null, so equal objects hash
        // alike.
        return temp.youtube_cue == null ? youtube_cue == null : temp.youtube_cue.equals(this.youtube_cue);
    }

    @Override
    public int hashCode()
    {
        return youtube_cue == null ? 0 : youtube_cue.hashCode();
    }


}
