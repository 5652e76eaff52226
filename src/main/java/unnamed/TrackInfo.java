/*
 * Rebuilds one splice event from a Parcel by reading its fields strictly in sequence: id, three
 * flag bytes, a counted list of components, start time, auto-return flag, duration and three ints;
 * the writer has to produce exactly this sequence or every later field is misread.
 */
package unnamed;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One scheduled splice event; the Parcel constructor reads in TrackInfoList.writeToParcel's order. */
public final class TrackInfo {
    public final long id;
    public final boolean cancelled;
    public final boolean outOfNetwork;
    public final boolean programWide;
    public final List components;
    public final long startTime;
    public final boolean autoReturn;
    public final long duration;
    public final int programId;
    public final int availNum;
    public final int availsExpected;

    public TrackInfo(Parcel in) {
        this.id = in.readLong();
        // A flag byte reads as true only when it is exactly 1; any other value gives false.
        this.cancelled = in.readByte() == 1;
        this.outOfNetwork = in.readByte() == 1;
        this.programWide = in.readByte() == 1;
        int count = in.readInt();
        ArrayList<TrackComponent> list = new ArrayList<>(count);
        // Each component is an int tag followed by a long time; a count of 0 gives an empty list,
        // and reading goes straight on to startTime.
        for (int i = 0; i < count; i++) {
            list.add(new TrackComponent(in.readInt(), in.readLong()));
        }
        // Wrapped read-only so holders of the event cannot change its components.
        this.components = Collections.unmodifiableList(list);
        this.startTime = in.readLong();
        this.autoReturn = in.readByte() == 1;
        this.duration = in.readLong();
        this.programId = in.readInt();
        this.availNum = in.readInt();
        this.availsExpected = in.readInt();
    }
}
