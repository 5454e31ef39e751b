/*
 * Loading mark that redraws itself every 30 ms while shown. onDraw moves level forward and
 * schedules the next frame. Becoming visible resets level to 0 and restarts the loop.
 */
package education.baby.com.babyeducation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading mark: a ring whose inside fills from the bottom up, over and over, while the view is
 * shown.
 */
public class ClipLoading extends View {
    /**
     * One paint serves both the outline and the clipped fill, by switching style.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled share of the ring, 0 to 100.
     */
    private int level = 0;

    public ClipLoading(Context context) {
        this(context, null);
    }

    public ClipLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xccffffff);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Stroke width is subtracted so the ring stays inside the view.
        float radius = Math.min(cx, cy) - paint.getStrokeWidth();
        if (radius <= 0) {
            // Too small to draw. No next frame is scheduled.
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.save();
        // Clip top runs from the circle's bottom at level 0 to its top at level 100.
        canvas.clipRect(0, cy + radius - 2 * radius * level / 100f, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.restore();
        if (isShown()) {
            // Counts 0, 2 … 100, then 1, 3 … 99, then back to 0.
            level = (level + 2) % 101;
            // Stops scheduling when hidden, so the loop ends with the view.
            postInvalidateDelayed(30);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            level = 0;
            invalidate();
        }
    }
}
