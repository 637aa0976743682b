/*
 * Mutable holder for what a post-creation flow collects: post type, CUID, capture mode, video file
 * and upload path, captured and cover bitmaps, camera id and rotation, video length limit, YouTube
 * properties, friend uid, chat callback and ask model. It can be created empty, copied from
 * another instance, or built from a CUID and type with an optional friend, chat and length limit.
 * The overloads without a length fall back to the static default of 20 seconds. Every field is
 * then read and replaced through plain getters and setters.
 */
package com.sybedex.core.flow.models;

import android.graphics.Bitmap;
import android.net.Uri;

import com.sybedex.core.api.Models.SunnyAskModel;
import com.sybedex.core.api.Models.YouTubeProps;
import com.sybedex.core.api.callbacks.IChat;

public class PostCreationData {
    /**
     * Starts as "snap" on every construction path except the copy, which takes the original's
     * value.
     */
    String snapMode = "snap";
    /**
     * Boxed, so a setter may store null despite the false default; unboxing a null result would
     * then throw.
     */
    Boolean shareTo = false;
    Boolean manipulateLocation = false;
    String postType;
    String CUID;
    String captureMode;
    Uri videoFileUri;
    String videoUploadFinalPath;
    Bitmap capturedImage;
    Bitmap videoCoverImage;
    int cameraId;
    int videoRotation;
    /**
     * Stays 0 after the no-argument constructor; the CUID/type overloads set it explicitly.
     */
    int maxSecondsVideo;
    /**
     * Static and non-final, so reassigning it changes the limit for all later overload calls in
     * the process.
     */
    static int defaultVideoDurationSeconds = 20;
    YouTubeProps youTubeProps;
    String friendUid;
    IChat iChat;
    SunnyAskModel sunnyAskModel;


    /**
     * Leaves every field at its initializer value: snapMode "snap", both flags false, ints 0,
     * references null.
     */
    public PostCreationData() {

    }

    /**
     * copy constructor
     * @param original the data to copy
     */
    public PostCreationData(PostCreationData original) {
        // Every instance field is copied by reference through its getter and setter, so the
        // Bitmaps, Uri, YouTubeProps, chat callback and ask model are shared with the original. A
        // null original throws here.
        this.setSnapMode(original.getSnapMode());
        this.setVideoUploadFinalPath(original.getVideoUploadFinalPath());
        this.setShareTo(original.getShareTo());
        this.setCUID(original.getCUID());
        this.setYouTubeProps(original.getYouTubeProps());
        this.setVideoFileUri(original.getVideoFileUri());
        this.setCapturedImage(original.getCapturedImage());
        this.setCaptureMode(original.getCaptureMode());
        this.setFriendUid(original.getFriendUid());
        this.setIChat(original.getIChat());
        this.setMaxSecondsVideo(original.getMaxSecondsVideo());
        this.setPostType(original.getPostType());
        this.setSunnyAskModel(original.getSunnyAskModel());
        this.setCameraId(original.getCameraId());
        this.setVideoRotation(original.getVideoRotation());
        this.setVideoCoverImage(original.getVideoCoverImage());
        this.setManipulateLocation(original.getManipulateLocation());

    }

    /**
     * constructor
     * @param cuid the CUID
     * @param type the post type
     * @param friendUid the friend uid
     */
    public PostCreationData(String cuid, String type, String friendUid, IChat
            chat) {
        // For example, (cuid, type, uid, chat) gives maxSecondsVideo 20 unless the static default
        // was reassigned.
        this(cuid, type, friendUid, chat, defaultVideoDurationSeconds);
    }

    /**
     * constructor
     * @param cuid the CUID
     * @param type the post type
     */
    public PostCreationData(String cuid, String type) {
        // Same default limit, but friendUid and iChat stay null.
        this(cuid, type, defaultVideoDurationSeconds);
    }

    /**
     * constructor
     * @param cuid the CUID
     * @param type the post type
     * @param friendUid the friend uid
     * @param maxSecondsVideo maximum seconds video
     */
    public PostCreationData(String cuid, String type, String friendUid, IChat chat, int maxSecondsVideo) {
        // Capture, video and image fields are left untouched, keeping their initializer values.
        this.friendUid = friendUid;
        this.postType = type;
        this.CUID = cuid;
        this.maxSecondsVideo = maxSecondsVideo;
        this.iChat = chat;
    }

    /**
     * constructor
     * @param cuid the CUID
     * @param type the post type
     * @param maxSecondsVideo maximum seconds video
     */
    public PostCreationData(String cuid, String type, int maxSecondsVideo) {
        // Without a friend or chat, friendUid and iChat remain null.
        this.postType = type;
        this.CUID = cuid;
        this.maxSecondsVideo = maxSecondsVideo;
    }




    public String getSnapMode() {
        return snapMode;
    }

    public void setSnapMode(String snapMode) {
        this.snapMode = snapMode;
    }

    public Boolean getShareTo() {
        return shareTo;
    }
    public void setShareTo(Boolean shareTo) {
        this.shareTo = shareTo;
    }
    public Boolean getManipulateLocation() {
        return manipulateLocation;
    }
    public void setManipulateLocation(Boolean manipulateLocation) {
        this.manipulateLocation = manipulateLocation;
    }
    public Uri getVideoFileUri() {
        return videoFileUri;
    }
    public void setVideoFileUri(Uri uri) {
        this.videoFileUri = uri;
    }

    public String getVideoUploadFinalPath() {
        return this.videoUploadFinalPath;
    }

    public void setVideoUploadFinalPath(String videoUploadFinalPath) {
        this.videoUploadFinalPath = videoUploadFinalPath;
    }

    public Bitmap getCapturedImage() {
        return capturedImage;
    }
    public void setCapturedImage(Bitmap capturedImage) {
        this.capturedImage = capturedImage;
    }
    public Bitmap getVideoCoverImage() {
        return videoCoverImage;
    }
    public void setVideoCoverImage(Bitmap videoCoverImage) {
        this.videoCoverImage = videoCoverImage;
    }
    public int getCameraId() {
        return cameraId;
    }
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }
    public int getVideoRotation() {
        return videoRotation;
    }
    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }
    public YouTubeProps getYouTubeProps() {
        return this.youTubeProps;
    }

    public void setYouTubeProps(YouTubeProps youTubeProps) {
        this.youTubeProps = youTubeProps;
    }

    public void setCaptureMode(String captureMode) {
        this.captureMode = captureMode;
    }
    public String getCaptureMode() {
        return this.captureMode;
    }


    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }
    public String getFriendUid() {
        return this.friendUid;
    }

    public IChat getIChat() {
        return iChat;
    }

    public void setIChat(IChat iChat) {
        this.iChat = iChat;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostType() {
        return this.postType;
    }

    public void setCUID(String CUID) {
        this.CUID = CUID;
    }
    public String getCUID() {
        return this.CUID;
    }

    public void setSunnyAskModel(SunnyAskModel sunnyAskModel) {
        this.sunnyAskModel = sunnyAskModel;
    }
    public SunnyAskModel getSunnyAskModel() {
        return this.sunnyAskModel;
    }
    /**
     * Callers get whatever was set, including 0 after the no-argument constructor.
     */
    public int getMaxSecondsVideo() {
        return this.maxSecondsVideo;
    }

    /**
     * No range check is made: zero and negative values are stored as given.
     */
    public void setMaxSecondsVideo(int maxSecondsVideo) {
        this.maxSecondsVideo = maxSecondsVideo;
    }


}
