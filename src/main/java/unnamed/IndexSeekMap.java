/*
 * Answers seek requests from parallel arrays of times and byte positions, returning the indexed
 * point found for the requested time and, when needed, the point after it. If the first time is
 * above zero, a (0, 0) point is prepended so requests before it still map to the start. With no
 * points, the map reports itself unseekable and returns the start point twice.
 */
package unnamed;

/**
 * 基于索引的 {@link SeekMap} 实现。
 */
public final class IndexSeekMap implements SeekMap {
    public final long durationUs;
    public final long[] positions;
    public final long[] timesUs;
    public final boolean hasPoints;

    public IndexSeekMap(long durationUs, long[] positions, long[] timesUs) {
        // Both arrays must have equal length; a mismatch fails here.
        Assertions.checkArgument(positions.length == timesUs.length);
        int pointCount = timesUs.length;
        boolean hasPoints = pointCount > 0;
        this.hasPoints = hasPoints;
        // 第一个点不在 0 时，在开头补一个 (0, 0) 点
        if (hasPoints && timesUs[0] > 0) {
            int newLength = pointCount + 1;
            long[] newPositions = new long[newLength];
            this.positions = newPositions;
            long[] newTimesUs = new long[newLength];
            this.timesUs = newTimesUs;
            // Index 0 of the new arrays stays at Java's default 0, forming the prepended (0, 0)
            // point.
            System.arraycopy(positions, 0, newPositions, 1, pointCount);
            System.arraycopy(timesUs, 0, newTimesUs, 1, pointCount);
        } else {
            // Otherwise the caller's arrays are kept by reference.
            this.positions = positions;
            this.timesUs = timesUs;
        }
        this.durationUs = durationUs;
    }

    @Override
    public final boolean isSeekable() {
        return this.hasPoints;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        if (!this.hasPoints) {
            SeekPoint gu = SeekPoint.START;
            return new SeekPoints(gu, gu);
        }
        long[] times = this.timesUs;
        int index = AndroidVersion.binarySearchFloor(times, timeUs, true);
        long pointTimeUs = times[index];
        SeekPoint point = new SeekPoint(pointTimeUs, this.positions[index]);
        // An exact hit or the last point yields a pair of identical points. Example: times {0,
        // 1000, 2000} with index 1 for a request of 1500 returns points at 1000 and 2000.
        if (pointTimeUs == timeUs || index == times.length - 1) {
            return new SeekPoints(point, point);
        }
        return new SeekPoints(point, new SeekPoint(times[index + 1], this.positions[index + 1]));
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }
}
