/*
 * SeekBar with the seekBarStyle default that hands tick-mark drawing to a TintHelper. The
 * constructor installs tint support and loads attributes into the helper. The drawable-state, jump
 * and draw callbacks keep the helper's tick mark in step with the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.jallarix.privatepro.R;

public final class TintSeekBar extends SeekBar {
    public final TintHelper tintHelper;

    public TintSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);
        TintInstaller.install(this, getContext());
        TintHelper helper = new TintHelper(this);
        this.tintHelper = helper;
        // Attributes are read after the field is set, using the same default style as the super
        // call.
        helper.loadFromAttributes(attrs, R.attr.seekBarStyle);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        TintHelper helper = this.tintHelper;
        Drawable d = helper.tickMark;
        if (d != null && d.isStateful()) {
            View view = helper.view;
            // setState returns true only when the drawable changed, so a redraw is requested only
            // then.
            if (d.setState(view.getDrawableState())) {
                view.invalidateDrawable(d);
            }
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable d = this.tintHelper.tickMark;
        if (d != null) {
            d.jumpToCurrentState();
        }
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw, so tick marks are painted over the bar.
        this.tintHelper.drawTickMarks(canvas);
    }
}
