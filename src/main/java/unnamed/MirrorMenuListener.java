/*
 * Handles taps in the mirror screen's settings dialogs. Kind 0 opens a second dialog whose items
 * call back into a new listener of kind 1 (aspect) or kind 2 (quality). Kind 1 saves the chosen
 * aspect and re-lays out the video at once. Kind 2 stores the quality mode. Both picker kinds
 * dismiss their dialog after the choice.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallarix.castsink.airplay.MirrorQuality;
import com.jallarix.castsink.ui.MirrorActivity;

import java.util.Arrays;

/**
 * The mirror screen's settings menu: kind 0 the menu (aspect / quality), 1 the aspect picker
 * (saved to castsink_app/mirror_aspect, applied now), 2 the quality picker (next cast).
 */
public final class MirrorMenuListener implements DialogInterface.OnClickListener {
    /**
     * Paired index by index with ASPECT_LABELS. Both arrays must keep the same order and length,
     * or a label would save the wrong value.
     */
    static final String[] ASPECT_VALUES = {"original", "fill", "16:9", "4:3"};
    static final String[] ASPECT_LABELS = {"原始比例", "铺满全屏", "16:9", "4:3"};
    public final MirrorActivity activity;
    public final int kind;

    public MirrorMenuListener(MirrorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Menu row 0 opens the aspect picker. Any other row opens the quality picker.
                if (which == 0) {
                    // Reads the saved aspect, defaulting to "original" when none is stored.
                    // indexOf turns it into the checked row; "4:3" gives 3, and an unknown value
                    // gives -1, so no row is checked.
                    String current = activity.getSharedPreferences("castsink_app", 0).getString("mirror_aspect", "original");
                    new AlertDialog.Builder(activity).setTitle("画面比例")
                            .setSingleChoiceItems(ASPECT_LABELS, Arrays.asList(ASPECT_VALUES).indexOf(current), new MirrorMenuListener(activity, 1))
                            .show();
                } else {
                    new AlertDialog.Builder(activity).setTitle("投屏清晰度（下次投屏生效）")
                            .setSingleChoiceItems(MirrorQuality.INSTANCE.getUiNames().toArray(new String[0]), MirrorQuality.INSTANCE.uiPosition(activity), new MirrorMenuListener(activity, 2))
                            .show();
                }
                return;
            case 1:
                // which indexes ASPECT_VALUES directly, so the third row saves "16:9".
                activity.getSharedPreferences("castsink_app", 0).edit().putString("mirror_aspect", ASPECT_VALUES[which]).apply();
                // Re-applies the current MirrorSession size so the new aspect shows without
                // waiting for the next size change.
                activity.applyVideoSize(MirrorSession.width, MirrorSession.height);
                dialog.dismiss();
                return;
            default:
                // Kind 2, and any other kind, maps the picked row to a mode through modeFromUi
                // before saving it.
                MirrorQuality.INSTANCE.setMode(activity, MirrorQuality.INSTANCE.modeFromUi(which));
                dialog.dismiss();
        }
    }
}
