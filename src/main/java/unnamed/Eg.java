package unnamed;

/**
 * Builder of a TrackFormat (Format.Builder). The one-letter fields are the names CueTrackOutput
 * sets: m sample MIME type, i codecs, r subsample offset in us, G cue replacement behaviour.
 */
public final class Eg {
    public String m;
    public String i;
    public long r = Long.MAX_VALUE;
    public int G = 1;
    public Object drmInitData;
    public int width = -1;
    public int height = -1;
}
