/*
 * Fetches a heartbeat promo image into a .part file beside the promo file and renames it over the
 * target only once it is complete. It then saves the URL, link and text and calls restorePromo.
 * The download is skipped when the URL equals the stored promoUrl and the file exists. Any failure
 * deletes the part file, logs, and returns without saving.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The heartbeat's "promo" config: fetches the image into the promo file, stores the promo and makes
 * it current (the bind success page shows it). An image already fetched is not fetched again.
 */
public final class HeartbeatFailureHandler implements HeartbeatClient.PromoHandler {
    public final CastController controller;

    public HeartbeatFailureHandler(CastController controller) {
        this.controller = controller;
    }

    @Override
    public void show(String imageUrl, String link, String text) {
        // A blank image URL leaves the current promo untouched.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            return;
        }
        String url = CastController.resolveUrl(controller, imageUrl);
        File target = controller.getPromoFile();
        if (!(url.equals(controller.promoUrl) && target.exists())) {
            // Writing to a side file means a failed or cut-off download never replaces a good
            // promo image.
            File part = new File(target.getPath() + ".part");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    conn.disconnect();
                }
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("rename");
                }
            } catch (Throwable e) {
                part.delete();
                Logger.instance.log("推广图下载失败: " + e.getMessage());
                return;
            }
        }
        controller.savePromo(url, link != null ? link : "", text != null ? text : "");
        controller.restorePromo();
    }
}
