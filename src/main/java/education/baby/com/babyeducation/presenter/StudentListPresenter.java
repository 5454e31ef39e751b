/*
 * Fetches the students of the logged-in user's class and hands the response to a StudentListView.
 * The class id and session key come from the user stored in BabyApplication. Progress is shown
 * before the request and hidden on the main thread before studentList or requestFailure is called.
 * When offline, only noNetwork is called.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.StudentsResultInfo;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudentListPresenter extends CommonPresenter {


    public interface StudentListView extends CommonView {

        void studentList(StudentsResultInfo studentsResultInfo);
    }

    private StudentListView studentListView;

    public StudentListPresenter(StudentListView studentListView){
            this.studentListView = studentListView;
    }

    public void getStudentList() {
        if(isNetwork()) {
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            studentListView.showProgress();
            // The literals 1 and 1000 are sent on every call, and the method takes no paging
            // input, so the view receives whatever a single response holds.
            apiService.getStudents(userInfo.getClassId(), 1, 1000, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<StudentsResultInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Exceptions from the view are caught and printed so they stay inside
                            // this callback.
                            try {
                                studentListView.hideProgress();
                                studentListView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(StudentsResultInfo studentListResultInfo) {
                            try {
                                studentListView.hideProgress();
                                studentListView.studentList(studentListResultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else {
            studentListView.noNetwork();
        }
    }
}
