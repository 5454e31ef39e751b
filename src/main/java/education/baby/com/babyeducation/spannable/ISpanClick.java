/*
 * Callback that receives the position of the clicked span.
 */
package education.baby.com.babyeducation.spannable;

public interface ISpanClick {

    void onClick(int position);
}
