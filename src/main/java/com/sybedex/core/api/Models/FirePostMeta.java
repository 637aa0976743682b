/*
 * Serializable bean holding a post's metadata. It is read and written through plain getters and
 * setters, and built either empty or through the full constructor, which also resets the delete
 * flag and the view count.
 */
package com.sybedex.core.api.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class FirePostMeta implements Serializable {
    private String userId;
    /**
     * Kept as Object so any value type can be stored; getTimestamp turns a Double into a long and
     * returns everything else unchanged.
     */
    private Object timestamp;
    private int ttl;
    private String base_storage_uri_path, youtube;
    private int time_zone;
    /**
     * Defaults to a single space, not null, for objects built by the no-argument constructor; the
     * full constructor replaces it with its argument.
     */
    private String country_code=" ";
    private ArrayList<String> tags;
    private User.Location location;
    private boolean delete,manipulateLocation;
    private int views;
    String snapMode;

    /**
     * Truncates a Double toward zero, e.g. 1.7E12 becomes the long 1700000000000 and 12.9 becomes
     * 12; a Long, any other type or null is returned as stored.
     */
    public Object getTimestamp() {
        if(timestamp instanceof Double)
            return  ((Double) timestamp).longValue();
        else
            return timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getYoutube() {
        return youtube;
    }
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<String> getTags() {
        return tags;
    }


    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }


    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getTtl() {
        return ttl;
    }

    public void setBase_storage_uri_path(String base_storage_uri_path) {
        this.base_storage_uri_path = base_storage_uri_path;
    }

    public String getBase_storage_uri_path() {
        return base_storage_uri_path;
    }


    public void setTime_zone(int time_zone) {
        this.time_zone = time_zone;
    }

    public int getTime_zone() {
        return time_zone;
    }


    public FirePostMeta() {
    }



    /**
     * The boolean location argument sets manipulateLocation, not the location field, which stays
     * null until setLocation is called; delete starts false and views starts at 0.
     */
    public FirePostMeta(String userId, Object timestamp, int ttl, String base_storage_uri_path, int time_zone, String country_code, String youtube,String snapMode,boolean location, ArrayList<String> tags) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.ttl = ttl;
        this.base_storage_uri_path = base_storage_uri_path;
        this.time_zone = time_zone;
        this.country_code = country_code;
        this.youtube = youtube;
        this.tags = tags;
        this.delete=false;
        this.snapMode=snapMode;
        this.views=0;
        this.manipulateLocation=location;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getViews() {
        return views;
    }

    public User.Location getLocation() {
        return location;
    }

    public void setLocation(User.Location location) {
        this.location = location;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isManipulateLocation() {
        return manipulateLocation;
    }

    public void setManipulateLocation(boolean manipulateLocation) {
        this.manipulateLocation = manipulateLocation;
    }

    public String getSnapMode() {
        return snapMode;
    }

    public void setSnapMode(String snapMode) {
        this.snapMode = snapMode;
    }




}
