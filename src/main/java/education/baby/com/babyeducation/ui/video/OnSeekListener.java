/*
 * Hooks for the three stages of a seek drag: its start, each move, and its release.
 */
package education.baby.com.babyeducation.ui.video;

/**
 * 进度条拖动的回调，参数为拖动到的时间（毫秒）
 */
public interface OnSeekListener {

    void onSeekStart(long pre);

    void onSeeking(long pending);

    void onSeekEnd(long end);
}
