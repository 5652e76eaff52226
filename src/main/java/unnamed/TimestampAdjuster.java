package unnamed;

import android.os.SystemClock;

import java.util.concurrent.TimeoutException;

/**
 * 将不同来源的时间戳互转成一致的「呈现时间 μs」。
 */
public final class TimestampAdjuster {

  // First sample timestamp in microseconds. Long.MAX_VALUE means no offset is applied,
  // Long.MAX_VALUE - 1 means the start is taken from threadLocalTimestamp.
  public long lastTimestamp;
  /**
   * Last input to adjustTimestamp in microseconds, before the offset is added;
   * -9223372036854775807L until the first sample.
   */
  public long lastUnadjustedTimestamp;
  public long timestampOffset;

  /**
   * Start time per thread for the Long.MAX_VALUE - 1 mode. The thread that anchors the offset must
   * have set it, or unboxing null throws.
   */
  public final ThreadLocal<Long> threadLocalTimestamp;

  public TimestampAdjuster(long firstSampleTimestampUs) {
    threadLocalTimestamp = new ThreadLocal<>();
    reset(firstSampleTimestampUs);
  }

  /**
   * Only valid in the Long.MAX_VALUE - 1 mode. The video caller records its start and returns.
   * Others block until adjustTimestamp anchors the offset and calls notifyAll.
   */
  public synchronized void waitUntilInitialized(
      boolean isMediaCodecVideo, long firstMediaCodecVideoTimestamp, long timeoutMs)
      throws InterruptedException, TimeoutException {
    Assertions.checkState(lastTimestamp == Long.MAX_VALUE - 1);

    if (isInitialized()) {
      return;
    }
    if (isMediaCodecVideo) {
      threadLocalTimestamp.set(firstMediaCodecVideoTimestamp);
    } else {
      // Block until another caller has set the offset.
      long remainingTimeoutMs = timeoutMs;
      long elapsedSinceStartMs = 0;
      do {
        if (timeoutMs == 0) {
          // A zero timeout waits without limit.
          wait();
        } else {
          // Keeps wait() from getting 0, which would mean no limit.
          Assertions.checkState(remainingTimeoutMs > 0);
          long bindingStartTimestampMs = SystemClock.elapsedRealtime();
          wait(remainingTimeoutMs);
          // Elapsed time is measured rather than wakeups counted, since wait can return early.
          elapsedSinceStartMs += SystemClock.elapsedRealtime() - bindingStartTimestampMs;
          if (elapsedSinceStartMs >= timeoutMs && !isInitialized()) {
            throw new TimeoutException(
                "TimestampAdjuster failed to initialize in " + timeoutMs + " milliseconds");
          }
          remainingTimeoutMs = timeoutMs - elapsedSinceStartMs;
        }
      } while (!isInitialized());
    }
  }

  public synchronized long getLastTimestamp() {
    return lastTimestamp == Long.MAX_VALUE || lastTimestamp == Long.MAX_VALUE - 1
        ? -9223372036854775807L : lastTimestamp;
  }

  public synchronized long getTimestampOffset() {
    return timestampOffset;
  }

  public synchronized boolean isInitialized() {
    return timestampOffset != -9223372036854775807L;
  }


  public synchronized void reset(long firstSampleTimestampUs) {
    lastTimestamp = firstSampleTimestampUs;
    // Long.MAX_VALUE means pass-through: offset 0, already initialized, and timestamps are
    // returned unchanged.
    timestampOffset = firstSampleTimestampUs == Long.MAX_VALUE
        ? 0 : -9223372036854775807L;
    lastUnadjustedTimestamp = -9223372036854775807L;
  }

  /**
   * Returns the timestamp shifted by the offset.
   * 设置时间基准并返回调整后的时间
   * @param pts The timestamp in microseconds.
   * @return The adjusted timestamp in microseconds.
   */
  public synchronized long adjustTimestamp(long pts) {
    if (pts == -9223372036854775807L) {
      return -9223372036854775807L;
    }
    if (!isInitialized()) {
      // Anchor the offset at the first sample timestamp.
      long initialTimestampUs =
          lastTimestamp == Long.MAX_VALUE - 1 ? threadLocalTimestamp.get() : lastTimestamp;
      //这个时间戳相对于流的开头进行调整
      timestampOffset = initialTimestampUs - pts;
      // There may be a thread waiting in waitUntilInitialized()
      notifyAll();
    }
    lastUnadjustedTimestamp = pts;
    // E.g. start 0 and first pts 5,000,000 give offset -5,000,000, so pts 5,040,000 maps to
    // 40,000.
    return pts + timestampOffset;
  }

  /**
   * Converts a 33-bit 90 kHz PTS to microseconds, choosing the wrap closest to the last
   * timestamp, and adjusts it.
   *
   * @param pts The next PTS timestamp.
   * @return The next timestamp in microseconds.
   */
  public synchronized long adjustTimestampRollover(long pts) {
    if (pts == -9223372036854775807L) {
      return -9223372036854775807L;
    }
    if (lastUnadjustedTimestamp != -9223372036854775807L) {
      // The wrap count for the current PTS may be closestWrapCount or (closestWrapCount - 1),
      // and we need to snap to the one closest to lastTimestamp.
      long lastPts = lastUnadjustedTimestamp * 90000L / 1000000L;
      // 8589934592 is 2^33, one PTS wrap; adding 2^32 rounds to the nearest wrap. E.g. lastPts
      // 8,589,934,000 and pts 100 pick 8,589,934,692 over 100.
      long closestWrapCount =
          (lastPts + 4294967296L) / 8589934592L;
      long ptsWrapBelow = pts + (8589934592L * (closestWrapCount - 1));
      long ptsWrapAbove = pts + (8589934592L * closestWrapCount);
      pts =
          Math.abs(ptsWrapBelow - lastPts)
              < Math.abs(ptsWrapAbove - lastPts)
              ? ptsWrapBelow
              : ptsWrapAbove;
    }
    return adjustTimestamp(pts * 1000000L / 90000L);
  }

  /**
   * Converts a 33-bit 90 kHz PTS to microseconds, choosing the first wrap that is not before
   * the last timestamp, and adjusts it.
   *
   * @param pts The next PTS timestamp.
   * @return The next timestamp in microseconds.
   */
  public synchronized long adjustTimestampRolloverMin(long pts) {
    if (pts == -9223372036854775807L) {
      return -9223372036854775807L;
    }
    if (lastUnadjustedTimestamp != -9223372036854775807L) {
      long lastPts = lastUnadjustedTimestamp * 90000L / 1000000L;
      // Floor rather than rounding, so the result is never below lastPts. E.g. lastPts 100 and pts
      // 50 give 50 + 2^33.
      long closestWrapCount = lastPts / 8589934592L;
      long ptsWrapBelow = pts + (8589934592L * (closestWrapCount));
      long ptsWrapAbove = pts + (8589934592L * (closestWrapCount + 1));
      pts = ptsWrapBelow >= lastPts ? ptsWrapBelow : ptsWrapAbove;
    }
    return adjustTimestamp(pts * 1000000L / 90000L);
  }
}
