/*
 * Backs the registration screens: sending a verification code, looking up a class by code, listing
 * and adding students, and registering a new user, each reported to one RegisterView. Every method
 * checks isNetwork() first. Each sends the stored user's session key, or an empty string when
 * BabyApplication holds no user. Requests run on an io thread and deliver on the main thread, with
 * view callbacks wrapped in try/catch. register differs by saving the returned user's session and
 * profile on the io thread before the view is told, so later calls pick up the new session.
 */
package education.baby.com.babyeducation.presenter;

import com.google.gson.Gson;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BaobaoInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.RegisterParamInfo;
import education.baby.com.babyeducation.utils.SharedPreferences;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RegisterPresenter extends CommonPresenter {
    /**
     * Receives every result; it is set once in the constructor and captured by each subscriber.
     */
    private RegisterView registerView;

    public RegisterPresenter(RegisterView registerView) {
        this.registerView = registerView;
    }

    /**
     * 验证码
     *
     * @param tel
     */
    public void sendSms(String tel) {
        if (!isNetwork()) {
            registerView.noNetwork();
        } else {
            registerView.showProgress();
            // Only a missing user falls back to the empty key. When a user is stored, its data and
            // response must be present, because both are dereferenced on the calling thread before
            // any request is made.
            String sessionKey ="";
            if (BabyApplication.getInstance().getUserInfo()!=null){
                sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
            }
            // smsCode receives the server's OperatorResult as it is; this presenter does not
            // inspect its content.
            apiService.sendRegCodeVir(tel, sessionKey, AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<OperatorResult>() {
                          @Override
                          public void onCompleted() {

                          }

                          @Override
                          public void onError(Throwable e) {
                              try {
                                  registerView.hideProgress();
                                  registerView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(OperatorResult operatorResult) {
                              try {
                                  registerView.hideProgress();
                                  registerView.smsCode(operatorResult);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * 显示班级信息
     *
     * @param classCode
     */
    public void getClassByCode(String classCode) {
        if (!isNetwork()) {
            registerView.noNetwork();
        } else {
            registerView.showProgress();
            String sessionKey = "";
            if (BabyApplication.getInstance().getUserInfo() != null) {
                sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
            }
            // The class code is sent unchanged, and the ClassInfoResult goes straight to classInfo
            // without any check here.
            apiService.getClassByCode(classCode, sessionKey, AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<ClassInfoResult>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              try {
                                  registerView.hideProgress();
                                  registerView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(ClassInfoResult classInfoResult) {
                              try {
                                  registerView.hideProgress();
                                  registerView.classInfo(classInfoResult);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * 添加学生
     */
    public void addStudent(String classId, String relation, int schoolId, int studentId) {
        if (!isNetwork()) {
            registerView.noNetwork();
        } else {
            registerView.showProgress();
            String sessionKey = "";
            if (BabyApplication.getInstance().getUserInfo() != null) {
                sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
            }
            apiService.addStudent(classId, relation, schoolId, studentId, sessionKey, AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<OperatorResult>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              // Failures on this path are printed before the view is told, unlike
                              // in sendSms and getClassByCode.
                              e.printStackTrace();
                              try {
                                  registerView.hideProgress();
                                  registerView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(OperatorResult operatorResult) {
                              try {
                                  registerView.hideProgress();
                                  registerView.addStudentSuccess(operatorResult);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * 家长绑定的学生信息
     */
    public void getBabyList() {
        if (!isNetwork()) {
            registerView.noNetwork();
        } else {
            // No progress indicator is shown for this lookup, so onError calls only requestFailure
            // and never hideProgress.
            String sessionKey = "";
            if (BabyApplication.getInstance().getUserInfo() != null) {
                sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
            }
            apiService.getStudentByParent(sessionKey, AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<BaobaoInfoResult>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              e.printStackTrace();
                              try {
                                  registerView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(BaobaoInfoResult babyInfoResult) {
                              try {
                                  registerView.babyInfos(babyInfoResult);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * 注册
     */
    public void register(final RegisterParamInfo info) {
        if (!isNetwork()) {
            registerView.noNetwork();
        } else {
            registerView.showProgress();
            String sessionKey = "";
            if (BabyApplication.getInstance().getUserInfo() != null) {
                sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
            }
            // All registration fields come from info in a single call. info must be non-null,
            // because its getters run on the calling thread before any network work starts.
            apiService.registerUser(info.getBirthday(), info.getClassId(),
                    info.getDevKey(), info.getFullName(), info.getMobile(),
                    info.getMobileCode(), info.getPassword(),
                    info.getRelation(), info.getSchoolId(), info.getSex(), info.getStudentName(),
                    sessionKey, AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(Schedulers.io())
                      .doOnNext(new Action1<AppUserInfo>() {
                          @Override
                          public void call(AppUserInfo appUserInfo) {
                              //成功后，先保存sessionKey；
                              if ((appUserInfo.getMessages() == null || appUserInfo.getMessages().size() == 0) && appUserInfo.getData() != null) {
                                  // A null response inside data would throw here, and doOnNext
                                  // routes that exception to onError, so the view then sees
                                  // requestFailure.
                                  if (appUserInfo.getData().getResponse().isFlag()) {
                                      String sessionKey = appUserInfo.getData().getResponse().getSessionKey();
                                      // The session key and the whole AppUserInfo as JSON are
                                      // stored under "session_key" and "app_user_info", and the
                                      // in-memory user is replaced. All of this happens before
                                      // onNext, so a request started from registerSuccess already
                                      // uses the new session.
                                      SharedPreferences.getInstance().putString("session_key", sessionKey);
                                      Gson gson = new Gson();
                                      SharedPreferences.getInstance().putString("app_user_info", gson.toJson(appUserInfo));
                                      BabyApplication.getInstance().setUserInfo(appUserInfo);
                                  }
                              }
                          }
                      })
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<AppUserInfo>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              e.printStackTrace();
                              try {
                                  registerView.hideProgress();
                                  registerView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(AppUserInfo result) {
                              try {
                                  registerView.hideProgress();
                                  registerView.registerSuccess(result);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * Registration-specific callbacks, all called on the main thread. The network, progress and
     * failure callbacks used above come from CommonView.
     */
    public interface RegisterView extends CommonView {
        void smsCode(OperatorResult result);

        void classInfo(ClassInfoResult result);

        void registerSuccess(AppUserInfo appUserInfo);

        void babyInfos(BaobaoInfoResult babyInfoResult);

        void addStudentSuccess(OperatorResult operatorResult);


    }
}
