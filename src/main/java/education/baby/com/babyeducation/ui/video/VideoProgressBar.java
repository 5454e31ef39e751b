/*
 * Seek bar that shows video position and reports user drags through OnSeekListener as start,
 * moving and end events. Touches are ignored until setCanDrag(true). While a drag runs, isSeeking
 * blocks setProgressValue so playback updates don't pull the thumb away from the finger.
 */
package education.baby.com.babyeducation.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 视频播放进度条，以毫秒为单位；拖动时不再跟随播放进度，只有 setCanDrag(true) 后才能拖动
 */
public class VideoProgressBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private OnSeekListener onSeekListener;
    /**
     * False by default, so the bar is display-only.
     */
    private boolean canDrag = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean isSeeking = false;

    public VideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        this.onSeekListener = onSeekListener;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setMaxValue(long max) {
        // The long is narrowed to int because SeekBar counts in int.
        setMax((int) max);
    }

    public void setProgressValue(long progress) {
        if (!isSeeking) {
            setProgress((int) progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With canDrag false the event is refused, so SeekBar never starts tracking and no seek
        // callbacks fire.
        return canDrag && super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out changes made by setProgressValue, so only drags are reported.
        if (fromUser && onSeekListener != null) {
            onSeekListener.onSeeking(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        if (onSeekListener != null) {
            onSeekListener.onSeekStart(getProgress());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        if (onSeekListener != null) {
            onSeekListener.onSeekEnd(getProgress());
        }
    }
}
