/*
 * Stand-in for the Facebook Audience Network's AdSettings: it only keeps the data processing
 * options the app sets.
 */
package com.facebook.ads;

public class AdSettings {
    private static volatile String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
