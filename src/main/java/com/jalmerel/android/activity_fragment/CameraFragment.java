package com.jalmerel.android.activity_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmerel.android.R;
import com.jalmerel.android.api.firebase.FirebaseUtil;
import com.sybedex.core.flow.models.PostCreationData;

/**
 * Holds the data of the post being made. Its view is the container that YouTubeViewLoader adds
 * its player into. No camera is used.
 */
public class CameraFragment extends BaseSunnyFragment {

    private PostCreationData postCreationData = new PostCreationData(FirebaseUtil.getCurrentUserId(), "youtube");

    public CameraFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_fragment, container, false);
    }

    public PostCreationData getPostCreationData() {
        return postCreationData;
    }
}
