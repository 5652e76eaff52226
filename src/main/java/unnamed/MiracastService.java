package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import java.io.Closeable;

/**
 * Miracast (Wi-Fi Display) sink: turns the Wi-Fi Direct display sink on, listens for the phone's
 * RTSP on 7236 (RtspHandler), and receives and decodes the stream once the session plays
 * (ComponentHolder.startSession / awaitSurfaceAndStart). Started by the 5× DOWN toggle on the
 * standby screen; a disconnect ends the session and turns mirroring off.
 */
public final class MiracastService implements ProtocolService {
    public volatile boolean running;
    public int width;
    public int height;
    /** The phone's address, set when it connects. */
    public volatile String sourceAddress;
    public volatile CastSession session;
    public volatile VideoDecoder renderer;
    public volatile RtpReceiver receiver;
    public RtspHandler rtsp;
    public PlaybackController route;
    /** The Wi-Fi P2P helper: player = Context, sessionSink = manager, listeners = channel. */
    public CastPlayerWrapper p2p;

    @Override
    public Protocol getProtocol() {
        return Protocol.MIRACAST;
    }

    @Override
    public void start(ProtocolContext ctx) {
        if (running) return;
        running = true;
        Context context = ctx.castController.context.getApplicationContext();
        route = ctx.castController.primaryRoute;
        p2p = new CastPlayerWrapper();
        p2p.player = context;
        try {
            WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
            WifiP2pManager.Channel channel = manager.initialize(context, Looper.getMainLooper(), null);
            p2p.sessionSink = manager;
            p2p.listeners = channel;
            P2pStateReceiver receiver = new P2pStateReceiver();
            context.registerReceiver(receiver, new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
            p2p.holder = receiver;
            // Wi-Fi Display on, as a primary sink whose RTSP control port is 7236.
            Class wfdInfoClass = Class.forName("android.net.wifi.p2p.WifiP2pWfdInfo");
            Object wfdInfo = wfdInfoClass.getDeclaredConstructor().newInstance();
            CastPlayerWrapper.invokeBooleanSetter(wfdInfo, "setWfdEnabled", true);
            CastPlayerWrapper.invokeIntSetter(wfdInfo, "setDeviceType", 1);
            CastPlayerWrapper.invokeBooleanSetter(wfdInfo, "setSessionAvailable", true);
            CastPlayerWrapper.invokeIntSetter(wfdInfo, "setControlPort", 7236);
            CastPlayerWrapper.invokeIntSetter(wfdInfo, "setMaxThroughput", 50);
            CastPlayerWrapper.invokeSetWfdInfo(manager, channel, wfdInfo, wfdInfoClass);
        } catch (Throwable e) {
            Assertions.createFailure(e);
        }
        rtsp = new RtspHandler(new ComponentHolder(this, route));
        rtsp.running = true;
        Thread thread = new Thread(new TaskRunnable(21, rtsp), "wfd-rtsp");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stop() {
        running = false;
        RtspHandler handler = rtsp;
        rtsp = null;
        if (handler != null) {
            handler.running = false;
            close(handler.serverSocket);
        }
        close(MirrorSession.activeConnection);
        endSession(StopReason.USER_STOP);
        CastPlayerWrapper helper = p2p;
        p2p = null;
        if (helper != null) helper.releaseWifiP2p();
    }

    /** The phone went away (or no surface came): the session ends and mirroring is turned off. */
    public void onDisconnected(PlaybackController controller) {
        endSession(StopReason.SOURCE_DISCONNECTED);
        if (running) controller.owner.stopMiracast();
    }

    private synchronized void endSession(StopReason reason) {
        VideoDecoder decoder = renderer;
        renderer = null;
        if (decoder != null) {
            decoder.running = false;
            if (decoder.thread != null) decoder.thread.interrupt();
        }
        RtpReceiver rx = receiver;
        receiver = null;
        if (rx != null) rx.stop();
        CastSession s = session;
        session = null;
        if (s != null && route != null) route.onSessionEnded(s, reason);
    }

    static void close(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Throwable e) {
            Assertions.createFailure(e);
        }
    }
}
