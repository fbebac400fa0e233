/*
 * Stand-in for the iFlytek MSC SDK's InitListener, accepted by SpeechRecognizer.createRecognizer.
 * The app passes null and never implements it, so it declares nothing.
 */
package com.iflytek.cloud;

public interface InitListener {
}
