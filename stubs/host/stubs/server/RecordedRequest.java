/*
 * Part of a small local replacement of the app's ticket service (https://api.ticketservice.example/1/),
 * which can't be reached here (see TicketServiceServer). One request as the replacement received it,
 * kept so tests can see what the app sent.
 */
package stubs.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次收到的请求
 */
public final class RecordedRequest {

    private final String method;
    private final String path;
    private final String endpoint;
    private final Map<String, String> fields;
    private final String session;
    private final long time;

    RecordedRequest(String method, String path, String endpoint, Map<String, String> fields,
                    String session, long time) {
        this.method = method;
        this.path = path;
        this.endpoint = endpoint;
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
        this.session = session;
        this.time = time;
    }

    /** HTTP method, e.g. "POST". */
    public String method() {
        return method;
    }

    /** Full request path, e.g. "/1/act/activity/signin". */
    public String path() {
        return path;
    }

    /**
     * The path relative to the API root, e.g. "act/activity/signin" or "dashboard/app/check_update"
     * (the same strings as in RetrofitRequest); for other paths (the APK, images) the full path.
     */
    public String endpoint() {
        return endpoint;
    }

    /** The decoded form fields of the body (empty when there was none). */
    public Map<String, String> fields() {
        return fields;
    }

    /** One form field, or null. */
    public String field(String name) {
        return fields.get(name);
    }

    /** The x-act-sess header, or null when it was not sent. */
    public String session() {
        return session;
    }

    /** When it arrived, epoch millis. */
    public long time() {
        return time;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + fields + " x-act-sess=" + session;
    }
}
