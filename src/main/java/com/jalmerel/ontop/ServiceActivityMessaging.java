package com.jalmerel.ontop;

/**
 * Values of the "operation" extra that the service sends to an activity.
 */
public class ServiceActivityMessaging {
    public static final int SEARCH = 1;
}
