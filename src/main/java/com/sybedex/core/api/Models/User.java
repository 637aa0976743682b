package com.sybedex.core.api.Models;

import java.io.Serializable;

/**
 * A user with a no-arg constructor for bean-style mapping; only the location is kept here.
 */
public class User implements Serializable {
    private Location location;

    public User() {
    }

    /**
     * Null when the user shared no location.
     */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Where a user is: city and country, with the time it was recorded.
     */
    public static class Location implements Serializable {
        private String country_name;
        private String country_code;
        private String city;
        private Object timestamp;
        private String date;

        public Location() {
        }

        public String getCountry_name() {
            return country_name;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public Object getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Object timestamp) {
            this.timestamp = timestamp;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
