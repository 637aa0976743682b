// Stand-in for Firebase Auth (sign-in service not available here): no one signs in, so there is
// never a current user.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
