// Stand-in for Firebase Realtime Database (server not available here): the listener a query
// reports to.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
