package education.baby.com.babyeducation.dialog;

/**
 * Told by ChooseTypeDialog which leave type was picked, by its label ("事假" or "病假").
 */
public interface OnQingJiaTypeListner {
    void onTypeChange(String type);
}
