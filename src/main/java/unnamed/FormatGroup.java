package unnamed;

import java.util.Arrays;

/** A group of formats of the same content (TrackGroup); equal when the formats are. */
public final class FormatGroup {
    public TrackFormat[] formats;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof FormatGroup && Arrays.equals(this.formats, ((FormatGroup) obj).formats);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.formats);
    }
}
