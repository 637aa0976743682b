package com.sybedex.core.flow;

/**
 * Holds the preference keys under which the user's location is stored.
 */
public class LocationHandler {

    public enum LOCATIONS_KEYS {
        CITY, COUNTRY_NAME, COUNTRY_CODE
    }
}
