package unnamed;

/**
 * The format of a media track.
 */
public class TrackFormat {
    public String mimeType;
    public Object drmInitData;
    public String codecs;
    /** Offset added to the times of subsamples; Long.MAX_VALUE means relative to their sample. */
    public long subsampleOffsetUs = Long.MAX_VALUE;
    public int cueReplacementBehavior = 1;
    public int width = -1;
    public int height = -1;

    public TrackFormat() {
    }

    /** A format with the builder's values (Format.Builder.build). */
    public TrackFormat(FormatBuilder builder) {
        this.mimeType = builder.sampleMimeType;
        this.codecs = builder.codecs;
        this.subsampleOffsetUs = builder.subsampleOffsetUs;
        this.cueReplacementBehavior = builder.cueReplacementBehavior;
        this.drmInitData = builder.drmInitData;
        this.width = builder.width;
        this.height = builder.height;
    }

    /** A builder holding this format's values (buildUpon). */
    public FormatBuilder buildUpon() {
        FormatBuilder builder = new FormatBuilder();
        builder.sampleMimeType = this.mimeType;
        builder.codecs = this.codecs;
        builder.subsampleOffsetUs = this.subsampleOffsetUs;
        builder.cueReplacementBehavior = this.cueReplacementBehavior;
        builder.drmInitData = this.drmInitData;
        builder.width = this.width;
        builder.height = this.height;
        return builder;
    }

    /** Pixel count (width * height), or -1 when either is unknown; orders video tracks by size. */
    public int orderValue() {
        return this.width == -1 || this.height == -1 ? -1 : this.width * this.height;
    }
}
