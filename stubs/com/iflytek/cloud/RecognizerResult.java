/*
 * Stand-in for the iFlytek MSC SDK's RecognizerResult: one result segment as dictation JSON.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
