package unnamed;

import java.util.Locale;

/** MIME type helpers. */
public final class MimeTypes {
    private MimeTypes() {
    }

    /** Track type of a MIME type: 1 audio, 2 video, 3 text, 4 image, -1 unknown. */
    public static int getTrackType(String mimeType) {
        if (mimeType == null) {
            return -1;
        }
        String type = normalize(mimeType);
        if (type.startsWith("audio/")) {
            return 1;
        }
        if (type.startsWith("video/")) {
            return 2;
        }
        if (type.startsWith("text/") || type.equals("application/x-media3-cues") || type.equals("application/x-subrip")
                || type.equals("application/ttml+xml") || type.equals("application/pgs") || type.equals("application/vobsub")
                || type.equals("application/dvbsubs") || type.equals("application/cea-608") || type.equals("application/cea-708")) {
            return 3;
        }
        if (type.startsWith("image/")) {
            return 4;
        }
        return -1;
    }

    /** The MIME type in lower case, or null for null. */
    public static String normalize(String mimeType) {
        return mimeType == null ? null : mimeType.trim().toLowerCase(Locale.ROOT);
    }
}
