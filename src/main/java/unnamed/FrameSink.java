package unnamed;

/** Where RtpReceiver hands each H.264 access unit; kind 3 feeds a VideoDecoder. */
public final class FrameSink {
    public final int kind;
    public final Object target;

    public FrameSink(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void invoke(byte[] accessUnit) {
        ((VideoDecoder) target).feed(accessUnit);
    }
}
