/*
 * Stand-in for the hotel backend (a server elsewhere that this app only talks to; it is not part
 * of this app and is not rebuilt here). POST /api/tv/heartbeat records the request and answers the
 * config JSON from a file; every other path serves a file from a folder (promo image, standby
 * background, APK). As a licence server it always refuses: it never sends a licence.
 *
 * Run: java -cp <classes and nanohttpd, android-all for org.json> backend.BackendStandIn PORT CONFIG.json FOLDER
 */
package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public final class BackendStandIn extends NanoHTTPD {
    public final File config;
    public final File folder;
    /** Each request, oldest first: "METHOD /path", a heartbeat followed by its body. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public BackendStandIn(int port, File config, File folder) {
        super("127.0.0.1", port);
        this.config = config;
        this.folder = folder;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (session.getMethod() == Method.POST && "/api/tv/heartbeat".equals(uri)) {
                Map<String, String> body = new HashMap<>();
                session.parseBody(body);
                String request = "POST " + uri + " " + body.getOrDefault("postData", "");
                requests.add(request);
                System.out.println(session.getRemoteIpAddress() + " " + request);
                JSONObject reply = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
                reply.remove("license");
                return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", reply.toString());
            }
            requests.add(session.getMethod() + " " + uri);
            File file = new File(folder, uri).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
            }
            String name = file.getName().toLowerCase();
            String mime = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return newFixedLengthResponse(Response.Status.OK, mime, Files.newInputStream(file.toPath()), file.length());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: BackendStandIn PORT CONFIG.json FOLDER");
            System.exit(2);
        }
        BackendStandIn server = new BackendStandIn(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getListeningPort() + "/ (config " + args[1] + ", files " + args[2] + ")");
        Thread.currentThread().join();
    }
}
