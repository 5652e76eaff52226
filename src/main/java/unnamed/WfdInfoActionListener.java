package unnamed;

import android.net.wifi.p2p.WifiP2pManager;

/** Logs the result of setting the Wi-Fi Display info. */
public final class WfdInfoActionListener implements WifiP2pManager.ActionListener {
    @Override
    public void onSuccess() {
        Logger.instance.log("Miracast: WFD 设置成功");
    }

    @Override
    public void onFailure(int reason) {
        Logger.instance.log("Miracast: WFD 设置失败 " + reason);
    }
}
