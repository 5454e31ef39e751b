package education.baby.com.babyeducation.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

/**
 * Video surface that zooms with a pinch (up to MAX_SCALE), pans while zoomed and goes back to the
 * whole picture on a double tap. A single tap is reported to the OnSingleTapListener. While
 * zoomed or pinched it keeps the parent pager from taking the touch.
 */
public class MatrixTextureView extends TextureView {
    private static final float MAX_SCALE = 4f;
    private Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnSingleTapListener onSingleTapListener;

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public MatrixTextureView(Context context) {
        this(context, null);
    }

    public MatrixTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = 1f;
                matrix.reset();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * Keeps the zoomed picture covering the whole view, then applies the matrix.
     */
    private void applyMatrix() {
        float[] values = new float[9];
        matrix.getValues(values);
        float minX = getWidth() * (1 - scale);
        float minY = getHeight() * (1 - scale);
        float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];
        matrix.postTranslate(Math.max(minX, Math.min(x, 0)) - x, Math.max(minY, Math.min(y, 0)) - y);
        setTransform(matrix);
    }
}
