/*
 * Seek map built from parallel per-chunk arrays of sizes, byte offsets, durations and start times.
 * A seek resolves to the chunk starting at or before the target, plus the next chunk when the
 * target falls inside a chunk. The arrays are indexed together, so they are read as having equal
 * lengths, with start times ascending for the binary search.
 */
package unnamed;

import java.util.Arrays;

public final class ChunkIndex implements SeekMap {
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;
    public final int length;
    public final long totalDurationUs;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        this.length = sizes.length;
        int i = this.length;
        // The total is the last chunk's start plus its duration, so a start of 8000000 and a
        // duration of 2000000 give 10000000 µs; an empty index gives 0.
        this.totalDurationUs = i > 0 ? durationsUs[i - 1] + timesUs[i - 1] : 0L;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        long[] times = this.timesUs;
        int indexOfFloor = AndroidVersion.binarySearchFloor(times, timeUs, true);
        long floorTimeUs = times[indexOfFloor];
        SeekPoint seekPoint = new SeekPoint(floorTimeUs, this.offsets[indexOfFloor]);
        // If the target lies strictly after the floor chunk's start and that chunk is not the
        // last, the second point is the next chunk. With times [0, 5000000] and a target of
        // 3000000, the points are 0 and 5000000; otherwise both points are the same.
        return (floorTimeUs < timeUs && indexOfFloor != this.length - 1) ? new SeekPoints(seekPoint, new SeekPoint(this.timesUs[indexOfFloor + 1], this.offsets[indexOfFloor + 1])) : new SeekPoints(seekPoint, seekPoint);
    }

    @Override
    public final long getDurationUs() {
        return this.totalDurationUs;
    }

    @Override
    public final String toString() {
        return "ChunkIndex(length=" + this.length + ", sizes=" + Arrays.toString(this.sizes) + ", offsets=" + Arrays.toString(this.offsets) + ", timeUs=" + Arrays.toString(this.timesUs) + ", durationsUs=" + Arrays.toString(this.durationsUs) + ")";
    }
}
