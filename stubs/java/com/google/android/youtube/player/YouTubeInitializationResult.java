// Stand-in for the YouTube Android Player API (a renderer, not available here): how an
// initialization ended. The stand-in always succeeds.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR
}
