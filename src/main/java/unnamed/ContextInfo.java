package unnamed;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** Identity of this TV for the backend: the device id and the network card's MAC. */
public final class ContextInfo {
    private ContextInfo() {
    }

    /** The device id (ANDROID_ID); leases and the bind URL name the device by it. */
    public static String describe(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** The MAC of eth0, else wlan0, as sysfs gives it; "" when neither can be read. */
    public static String query(Context context) {
        for (String name : new String[]{"eth0", "wlan0"}) {
            File file = new File("/sys/class/net/" + name + "/address");
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                if (line != null && !line.trim().isEmpty() && !line.trim().equals("00:00:00:00:00:00")) {
                    return line.trim();
                }
            } catch (Throwable ignored) {
                // next interface
            }
        }
        return "";
    }
}
