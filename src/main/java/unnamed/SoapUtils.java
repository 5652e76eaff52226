package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

/** SOAP / SSDP text helpers of the DLNA renderer. */
public class SoapUtils {

    /** Raw inner text of the first {@code <[prefix:]name ...>...</[prefix:]name>}, or null. */
    public static String getArgument(String xml, String name) {
        if (xml == null) return null;
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + Pattern.quote(name) + "(?:\\s[^>]*)?>(.*?)</(?:[\\w.-]+:)?"
                + Pattern.quote(name) + "\\s*>", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Milliseconds as H:MM:SS for UPnP times (HH at least two digits); negatives count as 0. */
    public static String formatTime(long ms) {
        long s = Math.max(ms, 0L) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    /** Returns value; throws IllegalArgumentException naming it when it is negative (MultiMapEntrySet). */
    public static int checkNonnegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }

    public static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** The (ST, USN) pairs answering a search target: ssdp:all matches all. */
    public static List<Pair> matchTargets(String st, List<Pair> services) {
        List<Pair> out = new ArrayList<>();
        for (Pair p : services) {
            if ("ssdp:all".equals(st) || st.equals(p.getFirst())) out.add(p);
        }
        return out;
    }
}
