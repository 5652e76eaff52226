/*
 * Asks the platform to dispatch window insets to the given view again.
 */
package unnamed;

import android.view.View;

public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
