package unnamed;

/** WorkManager's logger (Logger.get()): its tags. */
public class WorkLog {
    private static final WorkLog INSTANCE = new WorkLog();

    private WorkLog() {
    }

    public static WorkLog get() {
        return INSTANCE;
    }

    /** Log tags are "WM-" plus the name, cut to the 23 characters Android allows. */
    public static String createTag(String name) {
        String tag = "WM-" + name;
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }
}
