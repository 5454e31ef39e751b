// Stand-in for the PhotoView library's view (the served 1.2.4 lacks onOutsidePhotoTap, which the
// app's listener overrides): an ImageView that reports a tap on the picture or beside it.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Unlike the library's PhotoView, this stub neither zooms nor pans: it is a plain ImageView that
 * only reports taps.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private float downX;
    private float downY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (photoTapListener != null) {
            RectF shown = getDisplayRect();
            if (shown != null && shown.contains(downX, downY)) {
                photoTapListener.onPhotoTap(this, (downX - shown.left) / shown.width(), (downY - shown.top) / shown.height());
            } else {
                photoTapListener.onOutsidePhotoTap();
            }
        }
        return handled;
    }

    /**
     * Private here, while the library's PhotoView makes getDisplayRect public.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
