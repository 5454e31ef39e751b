/*
 * Callback for a list row's picture and video buttons, each given the row's position.
 */
package education.baby.com.babyeducation.callback;

public interface OnItemBtnClick {

    void onPicBtnClick(int position);

    void onVideoBtnClick(int position);
}
