/*
 * Draws an arc with a stroke-only paint, inset by half the stroke width so the line stays inside
 * the view. Each setter changes the paint or the state and calls invalidate to redraw. In
 * determinate mode the sweep is progress out of maxProgress. In indeterminate mode onDraw
 * invalidates itself on every frame, so the quarter arc keeps turning.
 */
package ly.persona.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/** A ring filled clockwise from the top by progress / max; indeterminate, a turning quarter. */
public class ProgressRing extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The default scale of 100 lets progress be given as a percentage.
     */
    private int maxProgress = 100;
    private float progress;
    private boolean indeterminate;

    public ProgressRing(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setThickness(int thickness) {
        paint.setStrokeWidth(thickness);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float half = paint.getStrokeWidth() / 2;
        // For example, a stroke of 10 on a 100×100 view gives the oval 5,5 to 95,95, so the line's
        // outer edge touches the bounds.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        if (indeterminate) {
            // The start angle moves one degree every 3 ms of uptime, a full turn every 1080 ms;
            // calling invalidate right after drawing requests the next frame.
            canvas.drawArc(oval, (SystemClock.uptimeMillis() / 3) % 360, 90, false, paint);
            invalidate();
        } else {
            // -90 degrees is twelve o'clock; for example, progress 25 of 100 sweeps 90 degrees
            // clockwise.
            canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
        }
    }
}
