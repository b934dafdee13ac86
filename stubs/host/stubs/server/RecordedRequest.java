/*
 * Part of a small local replacement of the app's ticket service (https://api.ticketservice.example/1/),
 * which can't be reached here (see TicketServiceServer). One request as the replacement received it,
 * kept so tests can see what the app sent.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次收到的请求
 */
public final class RecordedRequest {

    private final String endpoint;
    private final Map<String, String> fields;
    private final String session;

    RecordedRequest(String endpoint, Map<String, String> fields, String session) {
        this.endpoint = endpoint;
        this.fields = new LinkedHashMap<>(fields);
        this.session = session;
    }

    /**
     * The path relative to the API root, e.g. "act/activity/signin" or "dashboard/app/check_update"
     * (the same strings as in RetrofitRequest); for other paths (the APK, images) the full path.
     */
    public String endpoint() {
        return endpoint;
    }

    /** One decoded form field of the body, or null. */
    public String field(String name) {
        return fields.get(name);
    }

    /** The x-act-sess header, or null when it was not sent. */
    public String session() {
        return session;
    }
}
