package unnamed;

/**
 * 基于索引的 {@link Eu} 实现。
 */
public final class IndexSeekMap implements Eu {
    public final long durationUs;
    public final long[] positions;
    public final long[] timesUs;
    public final boolean hasPoints;

    public IndexSeekMap(long durationUs, long[] positions, long[] timesUs) {
        Na.g(positions.length == timesUs.length);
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
            System.arraycopy(positions, 0, newPositions, 1, pointCount);
            System.arraycopy(timesUs, 0, newTimesUs, 1, pointCount);
        } else {
            this.positions = positions;
            this.timesUs = timesUs;
        }
        this.durationUs = durationUs;
    }

    @Override
    public final boolean a() {
        return this.hasPoints;
    }

    @Override
    public final Du f(long timeUs) {
        if (!this.hasPoints) {
            Gu gu = Gu.c;
            return new Du(gu, gu);
        }
        long[] times = this.timesUs;
        int index = Qz.f(times, timeUs, true);
        long pointTimeUs = times[index];
        Gu point = new Gu(pointTimeUs, this.positions[index]);
        if (pointTimeUs == timeUs || index == times.length - 1) {
            return new Du(point, point);
        }
        return new Du(point, new Gu(times[index + 1], this.positions[index + 1]));
    }

    @Override
    public final long i() {
        return this.durationUs;
    }
}
