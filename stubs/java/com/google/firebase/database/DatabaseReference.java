// Stand-in for Firebase Realtime Database (server not available here): a reference is a path in
// the local JSON tree that FirebaseDatabase reads.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Reads the value at this path once and reports it later on the main thread. A missing path
     * gives a snapshot whose value is null; a data file that can't be read gives onCancelled.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                try {
                    value = valueAt(database.readTree());
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    private Object valueAt(Object node) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(key);
            } else if (node instanceof List) {
                List<?> list = (List<?>) node;
                try {
                    int index = Integer.parseInt(key);
                    node = index >= 0 && index < list.size() ? list.get(index) : null;
                } catch (NumberFormatException e) {
                    node = null;
                }
            } else {
                node = null;
            }
        }
        return node;
    }
}
