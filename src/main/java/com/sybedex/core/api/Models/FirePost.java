package com.sybedex.core.api.Models;

import java.io.Serializable;

/**
 * A post with a no-arg constructor and getter/setter pairs for bean-style mapping.
 */
public class FirePost implements Serializable {
    private Object timestamp;
    private int views;
    private User author;

    public FirePost() {
    }

    /**
     * Epoch millis once the server has written it.
     */
    public Object getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }
}
