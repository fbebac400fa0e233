/*
 * Stand-in for the iFlytek MSC SDK's SpeechRecognizer, for audio written with writeAudio. It
 * recognises no speech: stopListening describes the audio it was given instead. With no audio
 * written it reports onError(10118, "no audio was written"); otherwise it calls onBeginOfSpeech,
 * onEndOfSpeech and onResult(result, true), where the result is dictation JSON
 * {"ws":[{"cw":[{"w":"audio "}]},{"cw":[{"w":"<n> bytes "}]},{"cw":[{"w":"at <rate> Hz"}]}]}
 * built from the bytes written and the sample_rate parameter (16000 when it is not set).
 * The callbacks come synchronously, inside stopListening.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private static final int ERROR_NO_AUDIO = 10118;

    private final Map<String, String> parameters = new HashMap<>();
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /** Returns null until SpeechUtility.createUtility has been called. */
    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (!SpeechUtility.exists()) {
            return null;
        }
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * Always returns 0 and never opens the microphone, where the real SDK can return an error
     * code.
     */
    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        audio.reset();
        return 0;
    }

    public void writeAudio(byte[] data, int offset, int length) {
        if (listener != null) {
            audio.write(data, offset, length);
        }
    }

    public void stopListening() {
        RecognizerListener current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        int bytes = audio.size();
        audio.reset();
        if (bytes == 0) {
            current.onError(new SpeechError(ERROR_NO_AUDIO, "no audio was written"));
            return;
        }
        String sampleRate = parameters.get("sample_rate");
        if (sampleRate == null) {
            sampleRate = "16000";
        }
        String json;
        try {
            JSONArray ws = new JSONArray();
            for (String word : new String[] {"audio ", bytes + " bytes ", "at " + sampleRate + " Hz"}) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("w", word));
                ws.put(new JSONObject().put("cw", cw));
            }
            json = new JSONObject().put("ws", ws).toString();
        } catch (JSONException e) {
            current.onError(new SpeechError(-1, e.toString()));
            return;
        }
        current.onBeginOfSpeech();
        current.onEndOfSpeech();
        current.onResult(new RecognizerResult(json), true);
    }
}
