package unnamed;

/** A named metadata frame (Id3Frame); the name is the frame id. */
public abstract class MetadataFrame extends ParcelBase {
    public final String name;

    public MetadataFrame(String name) {
        this.name = name;
    }
}
