/*
 * Declares what a fragment can ask of the object implementing it: navigation between fragments,
 * locking to the current one, action bar, status bar and fullscreen control, camera attach and
 * release, and message posts whose completion reports a storage path and message id.
 */
package com.sybedex.core.api.Models;

import com.sybedex.core.api.callbacks.IChat;

public interface FragmentsMessaging {
    void backToChatFragment(int index);
    void checkAndAskForOverlay();
    void onBackPressed();
    void hideActionBar();
    void showActionBar();
    void popCurrentFragment();
    void attachCameraOnBaseCameraFragment();
    void releaseCameraOnBaseCameraFragment();
    void setFullscreen(boolean active);
    void setStatusBarColor(int color);
    void startMessagePost(String msg, IChat _iChat, int tagId);
    void onMessagePostUploadCompleted(String base_storage_uri_path, String msgId);
    void setStatusBarTranslucent(boolean active);
    void goToCameraFragment();
    void goToFeedFragment();
    void openSettingsWriteAction();
    int getCurrentFragemntIndex();
    void lockToCurrentFragment();
    void unlockToCurrentFragment();
    void goToProfileFragment();
    void lockToDisplayPosts();
}
