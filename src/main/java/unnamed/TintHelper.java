/*
 * Draws a SeekBar's tick marks. loadFromAttributes reads the tickMark drawable and stores it.
 * drawTickMarks then stamps that drawable at evenly spaced points across the track. Drawing does
 * nothing until a drawable has been loaded.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/** Draws the tick marks of a SeekBar (AppCompatSeekBarHelper). */
public final class TintHelper {
    public final View view;
    public Drawable tickMark;

    public TintHelper(SeekBar view) {
        this.view = view;
    }

    /** Reads the tick-mark drawable of the view's attributes. */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = this.view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.tickMark}, defStyleAttr, 0);
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        if (drawable != null) {
            // The callback lets the drawable's invalidations redraw the bar. Copying the drawable
            // state makes a stateful tick match it.
            drawable.setCallback(this.view);
            if (drawable.isStateful()) {
                drawable.setState(this.view.getDrawableState());
            }
        }
        this.tickMark = drawable;
        this.view.invalidate();
    }

    /** Draws one tick mark per step of the bar's range, spaced evenly across its width. */
    public void drawTickMarks(Canvas canvas) {
        Drawable tick = this.tickMark;
        if (tick == null) {
            return;
        }
        SeekBar bar = (SeekBar) this.view;
        int count = bar.getMax();
        // A max of 0 or 1 draws no ticks at all.
        if (count <= 1) {
            return;
        }
        int w = tick.getIntrinsicWidth();
        int h = tick.getIntrinsicHeight();
        // A negative intrinsic size means the drawable has none, so a half-size of 1 still gives a
        // 2-pixel tick. For example, width 8 gives bounds -4 to 4.
        int halfW = w >= 0 ? w / 2 : 1;
        int halfH = h >= 0 ? h / 2 : 1;
        tick.setBounds(-halfW, -halfH, halfW, halfH);
        float spacing = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / (float) count;
        int saveCount = canvas.save();
        canvas.translate(bar.getPaddingLeft(), bar.getHeight() / 2f);
        // Draws count + 1 ticks, including both ends. For example, max 4 over a 200-pixel track
        // gives spacing 50 and ticks at 0, 50, 100, 150 and 200.
        for (int i = 0; i <= count; i++) {
            tick.draw(canvas);
            canvas.translate(spacing, 0);
        }
        canvas.restoreToCount(saveCount);
    }
}
