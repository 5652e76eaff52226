/*
 * Logs whether a Wi-Fi Direct group is formed each time a P2P broadcast arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

/** Logs Wi-Fi Direct connection changes while the Miracast sink is on. */
public final class P2pStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
        // A missing info extra counts as disconnected, so it logs the disconnected message.
        boolean connected = info != null && info.groupFormed;
        Logger.instance.log(connected ? "Miracast: Wi-Fi 直连已建立" : "Miracast: Wi-Fi 直连已断开");
    }
}
