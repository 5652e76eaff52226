// Stand-in for ExoPlayer's ExoPlayer.Builder: the settings PlayerImpl is built from.
package unnamed;

import android.content.Context;

public final class PlayerBuilder {
    public final Context context;
    public boolean buildCalled;
    public Object loadControlSupplier;
    public AudioAttrs audioAttributes;
    public boolean handleAudioFocus;

    public PlayerBuilder(Context context) {
        this.context = context;
    }
}
