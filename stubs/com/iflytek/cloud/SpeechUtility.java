/*
 * Stand-in for the iFlytek MSC SDK's SpeechUtility: createUtility sets up the speech service for
 * the process (once it exists, recognizers can be made) and keeps its parameters.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static volatile SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        SpeechUtility created = new SpeechUtility(params);
        utility = created;
        return created;
    }

    static boolean exists() {
        return utility != null;
    }
}
