package unnamed;

import android.os.Build;

import java.util.Arrays;

/**
 * Platform version and array helpers of the media code.
 */
public final class AndroidVersion {
    public static int sdkInt = Build.VERSION.SDK_INT;

    private AndroidVersion() {
    }

    /**
     * Index of the last element below value (or, when inclusive, equal to it) in a sorted array;
     * 0 when there is none.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            while (--index >= 0 && array[index] == value) {
            }
            if (inclusive) {
                index++;
            }
        }
        return Math.max(0, index);
    }
}
