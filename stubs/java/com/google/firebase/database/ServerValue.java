// Stand-in for Firebase Realtime Database (server not available here): the placeholder a server
// would replace with its own time on write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
