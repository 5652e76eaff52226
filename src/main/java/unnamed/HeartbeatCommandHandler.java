package unnamed;

/** The heartbeat's "update" config: hands the APK (URL resolved against the backend) to OtaUpdater. */
public final class HeartbeatCommandHandler implements HeartbeatClient.UpdateHandler {
    public final CastController controller;

    public HeartbeatCommandHandler(CastController controller) {
        this.controller = controller;
    }

    @Override
    public void update(int versionCode, String versionName, String url, String mode, String note) {
        OtaUpdater.startUpdate(controller.context, versionCode, versionName,
                CastController.resolveUrl(controller, url), null, note);
    }
}
