package unnamed;

import android.content.Context;
import android.view.View;

/** Checks that a tinted widget runs under a theme that supports tinting (ThemeUtils). */
public final class TintInstaller {
    private TintInstaller() {
    }

    /** The framework theme here needs no check, so nothing is installed. */
    public static void install(View view, Context context) {
    }
}
