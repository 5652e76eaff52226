package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.DatagramSocket;

/**
 * Receives the Wi-Fi Display stream: RTP packets on UDP 19000
 * (TaskRunnable case 20) carrying 188-byte MPEG-TS packets. The PAT names the PMT, the PMT names
 * the H.264 stream (type 0x1B), and each PES payload of that stream (one Annex-B access unit) goes
 * to the sink.
 */
public final class RtpReceiver {
    public final FrameSink sink;
    public volatile boolean running;
    public DatagramSocket socket;
    private int pmtPid = -1;
    private int videoPid = -1;
    /** The PES being collected, null until the first unit start of the video stream. */
    private ByteArrayOutputStream pes;

    public RtpReceiver(FrameSink sink) {
        this.sink = sink;
    }

    public void onPacket(int length, byte[] data) {
        if (length < 12) return;
        // Padding count in the last byte, CSRCs, then the header extension.
        if ((data[0] & 0x20) != 0) length -= data[length - 1] & 0xFF;
        int off = 12 + 4 * (data[0] & 0x0F);
        if ((data[0] & 0x10) != 0 && off + 4 <= length) {
            off += 4 + 4 * (((data[off + 2] & 0xFF) << 8) | (data[off + 3] & 0xFF));
        }
        for (; off + 188 <= length; off += 188) {
            if (data[off] == 0x47) onTsPacket(data, off);
        }
    }

    private void onTsPacket(byte[] d, int off) {
        boolean unitStart = (d[off + 1] & 0x40) != 0;
        int pid = ((d[off + 1] & 0x1F) << 8) | (d[off + 2] & 0xFF);
        int adaptation = (d[off + 3] >> 4) & 3;
        int p = off + 4;
        if (adaptation == 2 || adaptation == 3) p += 1 + (d[p] & 0xFF);
        int end = off + 188;
        if (adaptation == 2 || p >= end) return;
        if (pid == 0 || pid == pmtPid) {
            if (!unitStart) return;
            p += 1 + (d[p] & 0xFF);
            // Entries run from after the section header to the 4-byte CRC.
            int sectionEnd = Math.min(end, p + 3 + (((d[p + 1] & 0x0F) << 8) | (d[p + 2] & 0xFF))) - 4;
            if (pid == 0) {
                for (int i = p + 8; i + 4 <= sectionEnd; i += 4) {
                    int program = ((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF);
                    if (program != 0) {
                        pmtPid = ((d[i + 2] & 0x1F) << 8) | (d[i + 3] & 0xFF);
                        return;
                    }
                }
            } else {
                int i = p + 12 + (((d[p + 10] & 0x0F) << 8) | (d[p + 11] & 0xFF));
                for (; i + 5 <= sectionEnd; i += 5 + (((d[i + 3] & 0x0F) << 8) | (d[i + 4] & 0xFF))) {
                    if (d[i] == 0x1B) {
                        videoPid = ((d[i + 1] & 0x1F) << 8) | (d[i + 2] & 0xFF);
                        return;
                    }
                }
            }
            return;
        }
        if (pid != videoPid) return;
        if (unitStart) {
            flush();
            // PES header: start code, stream id, length, two flag bytes, header data length.
            p += 9 + (d[p + 8] & 0xFF);
            pes = new ByteArrayOutputStream();
        }
        if (pes != null && p < end) pes.write(d, p, end - p);
    }

    private void flush() {
        if (pes != null && pes.size() > 0) sink.invoke(pes.toByteArray());
        pes = null;
    }

    public void stop() {
        running = false;
        DatagramSocket s = socket;
        if (s != null) s.close();
    }
}
