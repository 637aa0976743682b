package com.jalmerel.android.flow;

import com.sybedex.core.api.Models.YouTubeProps;

import java.util.ArrayList;

/**
 * Implemented by the activities that can hand videos to MusicForegroundService.
 */
public interface IMusicMessaging {
    void serviceStartUp(ArrayList<YouTubeProps> videosToPlay);
}
