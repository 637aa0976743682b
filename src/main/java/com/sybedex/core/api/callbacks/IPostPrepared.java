/*
 * Callback interface with hooks for a post loading and completing.
 */
package com.sybedex.core.api.callbacks;

public interface IPostPrepared {
    void onPostLoaded();
    void onPostCompletion();

}
