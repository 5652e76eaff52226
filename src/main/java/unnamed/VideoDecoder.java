package unnamed;

import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Decodes H.264 Annex-B access units onto a Surface with MediaCodec.
 * The decode loop is TaskRunnable case 14.
 */
public final class VideoDecoder {
    public final Surface outputSurface;
    public final int width;
    public final int height;
    /** Access units waiting for the decode thread; when it is full new units are dropped. */
    public final BlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(120);
    public volatile boolean running;
    public Thread thread;

    public VideoDecoder(Surface outputSurface, int width, int height) {
        this.outputSurface = outputSurface;
        this.width = width;
        this.height = height;
    }

    public void start() {
        running = true;
        Thread t = new Thread(new TaskRunnable(14, this), "avc-decoder");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    public void feed(byte[] accessUnit) {
        frameQueue.offer(accessUnit);
    }

    /** The first NAL unit of the given type in an Annex-B buffer, with a 4-byte start code. */
    public static byte[] findNalUnit(int type, byte[] annexB) {
        int start = nextStartCode(annexB, 0);
        while (start >= 0) {
            int nal = start + (annexB[start + 2] == 1 ? 3 : 4);
            int next = nextStartCode(annexB, nal);
            if (nal < annexB.length && (annexB[nal] & 0x1F) == type) {
                int end = next < 0 ? annexB.length : next;
                byte[] unit = new byte[4 + end - nal];
                unit[3] = 1;
                System.arraycopy(annexB, nal, unit, 4, end - nal);
                return unit;
            }
            start = next;
        }
        return null;
    }

    /** Index of the next 00 00 01 or 00 00 00 01 at or after from, or -1. */
    private static int nextStartCode(byte[] b, int from) {
        for (int i = from; i + 2 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0) {
                if (b[i + 2] == 1) return i;
                if (b[i + 2] == 0 && i + 3 < b.length && b[i + 3] == 1) return i;
            }
        }
        return -1;
    }

    /** Copies one access unit into a free input buffer; it is dropped when none frees up in 10 ms. */
    public static void queueFrame(MediaCodec codec, byte[] frame) {
        int index = codec.dequeueInputBuffer(10000L);
        if (index < 0) return;
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        input.put(frame);
        codec.queueInputBuffer(index, 0, frame.length, System.nanoTime() / 1000L, 0);
    }
}
