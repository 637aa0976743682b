package com.jalmerel.ontop.helpers;

import com.sybedex.core.api.Models.YouTubeProps;

import java.util.List;

public class PlayliststUtils {

    /**
     * Appends props unless the list already holds a video with the same cue (YouTubeProps.equals).
     */
    public static void appendToPlaylistIfNOtExits(List<YouTubeProps> list, YouTubeProps props) {
        if (!list.contains(props)) {
            list.add(props);
        }
    }
}
