package com.belladex.kikuubo.utils;

/**
 * These constants are sent to the server, so their values must match what the server expects.
 */
public class Config {

    /** Device type sent to the server with the push token: 1 = Android. */
    public static final int DEVICE_TYPE = 1;
}
