package education.baby.com.babyeducation.presenter;

/**
 * What every presenter may tell its view, besides the view's own results.
 */
public interface CommonView {

    void showProgress();

    void hideProgress();

    void noNetwork();

    void requestFailure();
}
