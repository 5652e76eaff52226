package unnamed;

import android.content.SharedPreferences;

/**
 * The room settings ("castsink_room"): backend URL, room id, bind mode and custom name, written by
 * the installer or the staff settings.
 */
public final class CodecAdapter {
    public SharedPreferences prefs;

    public String backendUrl() {
        return prefs.getString("server_url", null);
    }

    public String roomId() {
        return prefs.getString("room_id", null);
    }

    /** The bind mode's name, read with {@link AuthMode#parse}. */
    public String mode() {
        return prefs.getString("mode", null);
    }

    public String getCustomName() {
        return prefs.getString("custom_name", null);
    }
}
