package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

/**
 * Receivers the app registers at run time. Kind 1: the OTA install result
 * (com.jallarix.castsink.UPDATE_INSTALL): the system's confirmation is started when the user must
 * approve; a failure is logged and lets a later update try again.
 */
public final class AppBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final Context appContext;

    public AppBroadcastReceiver(int kind, Context appContext) {
        this.kind = kind;
        this.appContext = appContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                appContext.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            Logger.instance.log("OTA 安装完成");
        } else {
            Logger.instance.log("OTA 安装失败(" + status + "): " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
            OtaUpdater.pendingVersionCode = 0;
            OtaUpdater.downloading.set(false);
        }
    }
}
