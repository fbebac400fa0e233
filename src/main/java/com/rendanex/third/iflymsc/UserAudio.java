/*
 * Turns a buffer of recorded audio into Mandarin text with the iFlytek speech SDK. recognize reads
 * the app id from the application manifest, initialises the SDK, and configures a recognizer to
 * take audio written by the caller. It then writes the whole buffer and stops listening, and
 * results arrive later on the listener. Each JSON result is flattened to plain text by
 * parseIatResult and handed to RecognizeCallback, followed by onFinish after the last one.
 */
package com.rendanex.third.iflymsc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.rendanex.utils.tool.ManifestUtil;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音识别
 */

public class UserAudio {

    private static final String TAG = "UserAudio";

    /**
     * Integer read from manifest metadata under APP_ID by initParams; it stays 0 until that runs.
     */
    private int appId;

    private static final String APP_ID = "com.rendanex.third.iflymsc.appid";

    private boolean isInit = false;

    /**
     * Returns before recognition completes. length is the number of bytes from the start of data
     * to feed in, and sampleRate is passed through unchanged as the sample_rate parameter.
     */
    public void recognize(final Context context, int length, String sampleRate, byte[] data,
                          final RecognizeCallback callback) {
        if (!isInit) {
            initParams(context);
        }

        // 初始化语音识别对象
        SpeechUtility.createUtility(context, "appid=" + appId);

        // A new recognizer is created on every call, with no init listener.
        SpeechRecognizer speechRecognizer = SpeechRecognizer.createRecognizer(context, null);

        // 设置语音识别参数
        speechRecognizer.setParameter("domain", "iat");
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("accent", "mandarin");
        // -1：音频由 writeAudio 写入
        speechRecognizer.setParameter("audio_source", "-1");
        speechRecognizer.setParameter("sample_rate", sampleRate);

        // 开始语音识别
        speechRecognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] buffer) {
                Log.d(TAG, "onVolumeChanged, arg0:" + volume);
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                Log.d(TAG, "onResult, result:" + result.getResultString());
                if (callback != null) {
                    // onResult may fire several times, so the callback gets each fragment
                    // separately and must join them itself; onFinish follows only the fragment
                    // marked last.
                    callback.onResult(parseIatResult(result.getResultString()));
                    if (isLast) {
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
                Log.d(TAG, "onEvent");
            }

            @Override
            public void onError(SpeechError error) {
                Log.d(TAG, "onError, code:" + error.getErrorCode() + ", msg:" + error.getErrorDescription());
                if (callback != null) {
                    // Only the description reaches the caller; the error code is just logged.
                    callback.onError(error.getErrorDescription());
                }
            }

            @Override
            public void onEndOfSpeech() {
                Log.d(TAG, "onEndOfSpeech");
            }

            @Override
            public void onBeginOfSpeech() {
                Log.d(TAG, "onBeginOfSpeech");
            }
        });

        // All audio goes in with one write, and stopListening directly afterwards ends the input,
        // so recognition runs on exactly this buffer.
        speechRecognizer.writeAudio(data, 0, length);

        speechRecognizer.stopListening();
    }

    /**
     * 初始化参数
     */
    private void initParams(Context context) {
        appId = ManifestUtil.getIntData(context, APP_ID);
        Log.d(TAG, "appId:" + appId);
    }

    /**
     * 解析讯飞听写json
     *
     * @param resultString
     *            原始json结果
     * @return 标准的汉字
     */
    private String parseIatResult(String resultString) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(resultString);
            JSONObject joResult = new JSONObject(tokener);

            // Takes the first candidate "w" from each "cw" list under "ws" and concatenates them;
            // for example, {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} yields "abc".
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception  e) {
            // A malformed entry stops parsing, but the text gathered before it is still returned,
            // which is empty if the first entry fails.
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * onResult can fire repeatedly before onFinish, and onError may arrive instead of either.
     */
    public interface RecognizeCallback {
        void onFinish();
        void onResult(String result);
        void onError(String errorString);
    }
}
