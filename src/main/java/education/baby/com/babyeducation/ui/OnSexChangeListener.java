package education.baby.com.babyeducation.ui;

/**
 * Told by ChooseSexDialog which sex was picked: 1 男, 2 女.
 */
public interface OnSexChangeListener {
    void onSexChange(int sex);
}
