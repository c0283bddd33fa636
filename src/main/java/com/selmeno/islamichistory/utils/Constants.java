/*
 * Holds the app's base URL as a single shared constant.
 */
package com.selmeno.islamichistory.utils;

public class Constants {

    public static final String BASE_URL = "https://audio-archive.example/";

}
