// Stand-in for Firebase Realtime Database (server not available here): the value read at a path.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * String, Double, Boolean, Map or List as the JSON holds it, or null when the path is missing.
     */
    public Object getValue() {
        return value;
    }
}
