/*
 * A parcelable, read-only list of TrackInfo records. One constructor reads a count and then that
 * many TrackInfo from a Parcel; the other wraps a given list. writeToParcel writes the count and
 * then each track's fields in a fixed order. That order must match what TrackInfo(Parcel) reads.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackInfoList extends ParcelBase {
    public static final Parcelable.Creator<TrackInfoList> CREATOR;
    public final List tracks;

    static {
        CREATOR = new IndexedCreator(17);
    }

    public TrackInfoList(Parcel parcel) {
        super();
        final int readInt = parcel.readInt();
        // A negative count from a malformed parcel makes the ArrayList constructor throw.
        final ArrayList<TrackInfo> list = new ArrayList<>(readInt);
        for (int i = 0; i < readInt; ++i) {
            list.add(new TrackInfo(parcel));
        }
        this.tracks = (List)Collections.unmodifiableList((List<?>)list);
    }

    public TrackInfoList(final ArrayList list) {
        super();
        // This is a view, not a copy: later changes to the caller's list show through tracks.
        this.tracks = (List)Collections.unmodifiableList((List<?>)list);
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        final List tracks = this.tracks;
        final int size = tracks.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; ++i) {
            final TrackInfo track = (TrackInfo)tracks.get(i);
            parcel.writeLong(track.id);
            // Booleans are written as a single byte, 1 or 0.
            parcel.writeByte((byte)(track.cancelled ? 1 : 0));
            parcel.writeByte((byte)(track.outOfNetwork ? 1 : 0));
            parcel.writeByte((byte)(track.programWide ? 1 : 0));
            final List components = track.components;
            final int componentCount = components.size();
            // The component count comes first, then one tag/time pair per component, nested inside
            // this track's fields.
            parcel.writeInt(componentCount);
            for (int j = 0; j < componentCount; ++j) {
                final TrackComponent component = (TrackComponent)components.get(j);
                parcel.writeInt(component.tag);
                parcel.writeLong(component.time);
            }
            parcel.writeLong(track.startTime);
            parcel.writeByte((byte)(track.autoReturn ? 1 : 0));
            parcel.writeLong(track.duration);
            parcel.writeInt(track.programId);
            parcel.writeInt(track.availNum);
            parcel.writeInt(track.availsExpected);
        }
    }
}
