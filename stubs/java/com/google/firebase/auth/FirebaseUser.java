// Stand-in for Firebase Auth (sign-in service not available here): a signed-in user.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();
}
