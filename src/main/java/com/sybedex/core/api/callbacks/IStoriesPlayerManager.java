/*
 * Callback interface with hooks for stories starting, completing and each story finishing.
 */
package com.sybedex.core.api.callbacks;

public interface IStoriesPlayerManager {
    void onStoriesCompletion();
    void onStoriesStarted();
    void onStoryDone();
}
