package unnamed;

import java.util.Locale;
import java.util.Map;

/** One RTSP request or response, as RtspDummyDrm.parseResponse reads it. */
public final class RtspMessage {
    /** The request method, or null for a response. */
    public final String method;
    /** The response status, 0 for a request. */
    public final int statusCode;
    /** Header values by lower-case name. */
    public final Map<String, String> headers;
    public final String body;

    public RtspMessage(String method, int statusCode, Map headers, String body) {
        this.method = method;
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }
}
