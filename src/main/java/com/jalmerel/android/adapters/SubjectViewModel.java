/*
 * Holds one subject shown in the grid: its query text, display name, colour resource, background
 * image URL, a type code and how many videos to request. Each constructor fills a different set of
 * fields, and fields it leaves out keep their defaults, so type stays -1 and requestVideosNumber
 * stays 30 unless a constructor or setter changes them.
 */
package com.jalmerel.android.adapters;

public class SubjectViewModel {

    String query;
    /**
     * SubjectsGridAdapter passes this to getColor as a colour resource id, not as a packed colour
     * value.
     */
    int color;
    String backgroundImageUrl;
    String name;
    /**
     * -1 matches none of the TYPE_ constants below.
     */
    int type = -1;
    int requestVideosNumber = 30;
    public static int TYPE_PLAYLIST = 3;
    public static int TYPE_PREDEFINED = 4;
    public static int TYPE_COUNTRIES = 5;
    public static int TYPE_ARTISTS = 6;
    public static int TYPE_SUBJECT = 7;
    public static int TYPE_SEARCH = 8;

    public String getQuery() {
        return query;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /**
     * Leaves name null and color 0.
     */
    public SubjectViewModel(int type, String query) {
        this.query = query;
        this.type = type;
    }

    /**
     * Fixes the type to TYPE_PREDEFINED, so callers of this form pass no type.
     */
    public SubjectViewModel(String query, String name, int color) {
        this.query = query;
        this.name = name;
        this.color = color;
        type = TYPE_PREDEFINED;
    }

    public SubjectViewModel(String query, String name, int color, int type) {
        this.query = query;
        this.name = name;
        this.color = color;
        this.type = type;
    }

    public SubjectViewModel(String query, String name, int color, String backgroundImageUrl, int requestVideosNumber, int type) {
        this.query = query;
        this.name = name;
        this.color = color;
        this.type = type;
        this.requestVideosNumber = requestVideosNumber;
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRequestVideosNumber() {
        return requestVideosNumber;
    }

    public void setRequestVideosNumber(int requestVideosNumber) {
        this.requestVideosNumber = requestVideosNumber;
    }
}
