/*
 * Saves the settings dialog on its button press. The room id and Wi-Fi name go, trimmed, into the
 * room settings preferences. Each player spinner's position indexes a ReaderUtils value array, and
 * the picked string goes into castsink_app. The quality position becomes a mirror mode. The
 * standby page's Wi-Fi label and status are then refreshed, and the heartbeat client is woken.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.jallarix.castsink.CastSinkApp
import com.jallarix.castsink.airplay.MirrorQuality
import com.jallarix.castsink.ui.StandbyActivity
import com.jallarix.privatepro.R

/** 投屏设置【保存】：房间号与 Wi-Fi 名写入房间设置，播放选项写入 castsink_app，再刷新待机页。 */
class SettingsSaveListener(
    private val settings: CodecAdapter,
    private val roomEdit: EditText,
    private val wifiEdit: EditText,
    private val activity: StandbyActivity,
    private val engine: Spinner,
    private val decode: Spinner,
    private val aspect: Spinner,
    private val quality: Spinner,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the steps below already see the new room values.
        settings.prefs.edit()
            .putString("room_id", roomEdit.text.toString().trim())
            .putString("wifi_name", wifiEdit.text.toString().trim())
            .apply()
        // Positions are used as array indexes, so each ReaderUtils array must list its values in
        // the same order as its spinner's entries.
        activity.getSharedPreferences("castsink_app", Context.MODE_PRIVATE).edit()
            .putString("player_engine", ReaderUtils.engineValues[engine.selectedItemPosition])
            .putString("player_decode", ReaderUtils.decodeValues[decode.selectedItemPosition])
            .putString("player_aspect", ReaderUtils.aspectValues[aspect.selectedItemPosition])
            .apply()
        // The spinner position is not stored as it is; modeFromUi turns it into the mode that
        // setMode keeps.
        MirrorQuality.setMode(activity, MirrorQuality.modeFromUi(quality.selectedItemPosition))
        activity.findViewById<TextView>(R.id.tv_wifi).text = activity.currentWifiLabel()
        // Kind 0 refreshes the QR code and status once on this thread and does not post itself
        // again.
        StandbyTask(activity, 0).run()
        // Called last, after both preference files are written.
        CastSinkApp.instance.castHost.heartbeatClient.wakeUp()
    }
}
