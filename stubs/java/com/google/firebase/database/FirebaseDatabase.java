// Stand-in for Firebase Realtime Database (server not available here): the database is a local
// JSON tree, read from the class-path resource /firebase-database.json, or from the file named by
// the system property "firebase.database.file".
package com.google.firebase.database;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {

    public static final String DATA_FILE_PROPERTY = "firebase.database.file";
    static final String DATA_RESOURCE = "/firebase-database.json";

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /**
     * The local tree needs no connection: every query reads the data file as it is then.
     */
    public void goOnline() {
    }

    /**
     * Reads the whole tree: Maps, Lists, Strings, Doubles and Booleans as Gson gives them.
     */
    Object readTree() throws IOException {
        String file = System.getProperty(DATA_FILE_PROPERTY);
        InputStream in = file != null && !file.isEmpty()
                ? new FileInputStream(file)
                : FirebaseDatabase.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IOException("no database file " + DATA_RESOURCE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Object.class);
        }
    }
}
