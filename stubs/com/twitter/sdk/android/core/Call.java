/*
 * Stand-in for the call object Twitter Kit's API services return (Retrofit's Call in the real
 * kit): a call whose answer is already known; enqueue hands it to the callback straight away.
 */
package com.twitter.sdk.android.core;

public final class Call<T> {
    private final T result;
    private final TwitterException error;

    private Call(T result, TwitterException error) {
        this.result = result;
        this.error = error;
    }

    /** A call that succeeds with result (for the stand-in services). */
    public static <T> Call<T> succeeded(T result) {
        return new Call<>(result, null);
    }

    /** A call that fails with error (for the stand-in services). */
    public static <T> Call<T> failed(TwitterException error) {
        return new Call<>(null, error);
    }

    /**
     * Calls back at once on the caller's thread and may run again; Retrofit calls back later and
     * allows one enqueue per call.
     */
    public void enqueue(Callback<T> callback) {
        if (error != null) {
            callback.failure(error);
        } else {
            callback.success(new Result<>(result));
        }
    }
}
