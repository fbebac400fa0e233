/*
 * Stand-in for the game's server (a plain stand-in so that the SDK's code can run here): one
 * request as the stand-in received it, kept in its request log for the example host and the tests.
 */
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request received by GameServer, with the answer it got. Immutable. */
public final class Request {
    /** "GET", "POST", ... */
    public final String method;
    /** The URL path as sent, e.g. "/v3/user/login" (no query string). */
    public final String path;
    /**
     * Query parameters, then form fields or the top-level fields of a JSON body (a body field
     * replaces a query parameter of the same name). JSON numbers keep their literal text.
     */
    public final Map<String, String> params;
    /** Request headers, names in lower case, first value of each. */
    public final Map<String, String> headers;
    /** The raw request body ("" when there is none). */
    public final String body;
    /** HTTP status of the answer. */
    public final int status;
    /** The "code" of the JSON answer (0 for the HTML page). */
    public final int code;
    /** The answer body as sent. */
    public final String answer;
    /** When the request arrived, System.currentTimeMillis(). */
    public final long time;

    Request(String method, String path, Map<String, String> params, Map<String, String> headers,
            String body, int status, int code, String answer, long time) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.body = body;
        this.status = status;
        this.code = code;
        this.answer = answer;
        this.time = time;
    }

    public String param(String name) {
        return params.get(name);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + " -> " + status + " " + answer;
    }
}
