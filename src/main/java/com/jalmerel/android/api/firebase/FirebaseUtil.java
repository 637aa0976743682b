package com.jalmerel.android.api.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Paths and ids the app reads from Firebase.
 */
public class FirebaseUtil {

    private static final String YOUTUBE_API_KEY_PATH = "config/youtube_api_key";

    public static DatabaseReference getYouTubeApiKeyRef() {
        return FirebaseDatabase.getInstance().getReference(YOUTUBE_API_KEY_PATH);
    }

    /**
     * Null when no one is signed in.
     */
    public static String getCurrentUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? null : user.getUid();
    }
}
