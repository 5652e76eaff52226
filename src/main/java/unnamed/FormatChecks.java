package unnamed;

public final class FormatChecks {
    private FormatChecks() {
    }

    /**
     * Whether input of this MIME type may be queued synchronously (on API 34): video only.
     */
    public static boolean allowsSynchronousQueueing(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
