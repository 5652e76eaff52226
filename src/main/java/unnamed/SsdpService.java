package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

/**
 * SSDP 发现服务：绑定 1900 端口并加入多播组 239.255.255.250，
 * 应答中的 LOCATION 指向 {@code http://IP:port/dlna/description.xml}。
 */
public final class SsdpService {

    public MulticastSocket socket;
    public Thread receiverThread;
    public final String host;
    public final int port;
    public final String serverName;
    public final HostFilter hostFilter;
    public final AtomicBoolean running;
    /** (ST, USN) pairs this renderer answers M-SEARCH with. */
    public final List<Pair> services = new ArrayList<>();

    /**
     * For serverName "abc" this yields six pairs, such as ("upnp:rootdevice",
     * "uuid:abc::upnp:rootdevice"), ("uuid:abc", "uuid:abc"), and
     * ("urn:schemas-upnp-org:service:AVTransport:1",
     * "uuid:abc::urn:schemas-upnp-org:service:AVTransport:1").
     */
    public SsdpService(String host, int port, String serverName, HostFilter hostFilter) {
        this.host = host;
        this.port = port;
        this.serverName = serverName;
        this.hostFilter = hostFilter;
        this.running = new AtomicBoolean(false);
        String uuid = "uuid:" + serverName;
        services.add(new Pair("upnp:rootdevice", uuid + "::upnp:rootdevice"));
        services.add(new Pair(uuid, uuid));
        for (String t : new String[]{"device:MediaRenderer:1", "service:AVTransport:1", "service:RenderingControl:1", "service:ConnectionManager:1"}) {
            services.add(new Pair("urn:schemas-upnp-org:" + t, uuid + "::urn:schemas-upnp-org:" + t));
        }
    }

    /**
     * 从报文中取出 ST 头的值，没有时返回 null。
     */
    public static String parseSearchTarget(String msg) {
        // Lines are split on CRLF, and the first line whose trimmed text before its first colon is
        // exactly "ST" wins; the match is case-sensitive. For example, "ST: ssdp:all" yields
        // "ssdp:all", because only the first colon splits the line.
        for (String line : StringHelpers.split(msg, new String[]{"\r\n"})) {
            int idx = StringHelpers.indexOf(line, ':');
            if (idx > 0) {
                String key = line.substring(0, idx);
                if (Checks.areEqual(StringHelpers.trim(key).toString(), "ST")) {
                    String value = line.substring(idx + 1);
                    return StringHelpers.trim(value).toString();
                }
            }
        }
        return null;
    }

    public final String descriptionUrl() {
        return "http://" + host + ":" + port + "/dlna/description.xml";
    }

    public final String buildResponse(String searchTarget, String usn) {
        // Locale.US keeps day and month names in English whatever the device locale is.
        String date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 200 OK\r\n");
        sb.append("CACHE-CONTROL: max-age=1800\r\n");
        sb.append("DATE: ").append(date).append("\r\n");
        sb.append("EXT:\r\n");
        sb.append("LOCATION: ").append(descriptionUrl()).append("\r\n");
        sb.append("SERVER: Android UPnP/1.0 MediaLink/1.0\r\n");
        sb.append("ST: ").append(searchTarget).append("\r\n");
        sb.append("USN: ").append(usn).append("\r\n");
        // The empty line ends the header block.
        sb.append("\r\n");
        return sb.toString();
    }

    public final void start() {
        // compareAndSet lets only one caller through; later calls return at once until running is
        // reset.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        MulticastSocket s = null;
        try {
            InetAddress multicastAddr = InetAddress.getByName("239.255.255.250");
            // The socket is created unbound so that setReuseAddress can take effect before bind.
            s = new MulticastSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName("0.0.0.0"), 1900));
            Object ifaceResult;
            try {
                // Any throwable while resolving host's interface becomes a Failure, which leaves
                // iface null and falls back to the default join.
                ifaceResult = NetworkInterface.getByInetAddress(InetAddress.getByName(host));
            } catch (Throwable t) {
                ifaceResult = Failure.of(t);
            }
            NetworkInterface iface = (NetworkInterface) (!(ifaceResult instanceof Failure) ? ifaceResult : null);
            if (iface != null) {
                try {
                    // A failure to set the interface is ignored, and joining is still attempted.
                    s.setNetworkInterface(iface);
                } catch (Throwable t) {
                    Failure.of(t);
                }
                Object joinResult;
                try {
                    s.joinGroup(new InetSocketAddress(multicastAddr, 1900), iface);
                    joinResult = UnitValue.VALUE;
                } catch (Throwable t) {
                    joinResult = Failure.of(t);
                }
                // 按指定网卡加入失败时退回默认方式加入
                if (Failure.exceptionOrNull(joinResult) != null) {
                    s.joinGroup(multicastAddr);
                }
            } else {
                s.joinGroup(multicastAddr);
            }
            this.socket = s;
            Thread recv = new Thread(new TaskRunnable(23, this), "ssdp-recv");
            // As a daemon, the thread does not keep the JVM alive by itself.
            recv.setDaemon(true);
            recv.start();
            this.receiverThread = recv;
            descriptionUrl();
            Logger.instance.log("SSDP 发现已启动（私密：只应答授权设备）");
        } catch (Exception e) {
            // Nothing listens: the socket is freed and the failure logged.
            if (s != null) s.close();
            // Clearing running lets a later start() try again.
            running.set(false);
            Logger.instance.log("SSDP 发现启动失败：" + e.getMessage());
        }
    }

    /** Ends the receive loop and frees UDP 1900. */
    public final void stopDiscovery() {
        // Closing the socket makes a receive blocked on it throw, and the interrupt covers a
        // thread waiting elsewhere. The fields are not cleared, but the next start() replaces
        // them.
        running.set(false);
        MulticastSocket s = socket;
        if (s != null) s.close();
        Thread t = receiverThread;
        if (t != null) t.interrupt();
    }
}
