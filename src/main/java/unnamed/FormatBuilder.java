package unnamed;

/**
 * Builder of a TrackFormat (Format.Builder). CueTrackOutput sets the sample MIME type, codecs,
 * subsample offset and cue replacement behaviour.
 */
public final class FormatBuilder {
    public String sampleMimeType;
    public String codecs;
    public long subsampleOffsetUs = Long.MAX_VALUE;
    public int cueReplacementBehavior = 1;
    public Object drmInitData;
    public int width = -1;
    public int height = -1;
}
