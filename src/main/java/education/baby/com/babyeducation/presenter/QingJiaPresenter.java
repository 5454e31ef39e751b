/*
 * Drives the parent and teacher leave screens by turning view requests into calls on the inherited
 * apiService and sending the results back to one QingJiaView. Each public method first checks
 * isNetwork() and reports noNetwork() when offline. Otherwise it runs its request on an io thread
 * and delivers onNext or onError on the Android main thread. Every view callback sits in a
 * try/catch, so an exception thrown by the view is printed rather than passed back into the
 * subscriber. addLeave is the one multi-step flow: it fetches an OSS token, uploads local
 * pictures, joins their URLs and then posts the leave synchronously inside the same chain.
 */
package education.baby.com.babyeducation.presenter;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OssTokenInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.QingjiaResultInfo;
import education.baby.com.babyeducation.entry.OssTokenInfo;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every method reads the stored user from BabyApplication at call time rather than caching it, so
 * a session key changed after construction is used by the next request. A user must be stored,
 * because getUserInfo().getData().getResponse() is dereferenced here without a null check.
 */
public class QingJiaPresenter extends CommonPresenter {
    /**
     * The only consumer of results. It is set once by the constructor and captured by every
     * subscriber created here, so it stays reachable until each pending request ends.
     */
    private QingJiaView qingJiaView;

    public QingJiaPresenter(QingJiaView qingJiaView) {
        this.qingJiaView = qingJiaView;
    }

    /**
     * 拿家长的请假列表
     *
     * @param pageIndex
     * @param pageSize
     * @param isUpdate
     */
    public void getQingJiaListForParent(int pageIndex, int pageSize, final boolean isUpdate) {
        // An offline call returns at once with noNetwork() and starts no request and no progress
        // indicator.
        if (!isNetwork()) {
            qingJiaView.noNetwork();
        } else {
            // The parent listing is scoped by user id, class id and student id from the stored
            // user. The teacher variant below sends only the class id plus the caller's type
            // value.
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            apiService.getLeavesForParent(userInfo.getUser().getUsrId(), userInfo.getClassId(), userInfo.getStudentId(), pageIndex, pageSize, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<QingjiaResultInfo>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              e.printStackTrace();
                              try {
                                  // isUpdate is handed back unchanged on both success and failure,
                                  // so the view can tell which of its loads ended. The list calls
                                  // show no progress indicator, so this path calls only
                                  // updateError and never hideProgress.
                                  qingJiaView.updateError(isUpdate);
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(QingjiaResultInfo listQinjiaResult) {
                              try {
                                  qingJiaView.qingjiaList(listQinjiaResult, isUpdate);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * 拿老师的请假列表
     *
     * @param type
     * @param pageIndex
     * @param pageSize
     * @param isUpdate
     */
    public void getQingJiaListForTeacher(String type, int pageIndex, int pageSize, final boolean isUpdate) {
        if (!isNetwork()) {
            qingJiaView.noNetwork();
        } else {
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // type is sent exactly as given; this method applies no check or default to it.
            apiService.getLeavesForTeacher(userInfo.getClassId(), pageIndex, pageSize, type, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<QingjiaResultInfo>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              e.printStackTrace();
                              try {
                                  qingJiaView.updateError(isUpdate);
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(QingjiaResultInfo listQinjiaResult) {
                              try {
                                  qingJiaView.qingjiaList(listQinjiaResult, isUpdate);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * 添加（请假）
     * 通过OSS上传图片至数据服务器，并取得URL
     *
     * @param id
     * @param type
     * @param beginTime
     * @param endTime
     * @param count
     * @param desc
     * @param piclistpath
     */
    public void addLeave(final int id, final int type, final String beginTime, final String endTime,
                         final String count, final String desc, final List<String> piclistpath) {
        if (!isNetwork()) {
            qingJiaView.noNetwork();
        } else {
            // Progress is shown before the token request and hidden in both onNext and onError. A
            // failure in the token fetch, in the uploads or in the final post therefore still
            // clears it.
            qingJiaView.showProgress();
            // Declared final because both map functions capture it. It is read once on the calling
            // thread, so the whole chain uses the same session key, class, school and student.
            final UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            apiService.getOssToken(userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .map(new Func1<OssTokenInfoResult, List<String>>() {
                          @Override
                          public List<String> call(OssTokenInfoResult ossTokenInfoResult) {
                              OssTokenInfo ossTokenInfo = ossTokenInfoResult.getData().getResponse();
                              // The STS values from the token (access key id, secret and security
                              // token) authenticate the OSS client. A new client and configuration
                              // are built on every addLeave call, so no client outlives one
                              // submission.
                              OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossTokenInfo.getAccessKeyId(),
                                      ossTokenInfo.getAccessKeySecret(), ossTokenInfo.getSecurity());
                              ClientConfiguration conf = new ClientConfiguration();
                              conf.setConnectionTimeout(15 * 1000); // 连接超时
                              conf.setSocketTimeout(15 * 1000); // socket超时
                              conf.setMaxConcurrentRequest(5); // 最大并发请求数
                              conf.setMaxErrorRetry(2); // 失败后最大重试次数
                              // Turns on the OSS SDK's logging each time this chain runs.
                              OSSLog.enableLog();
                              final OSSClient oss = new OSSClient(BabyApplication.getInstance(), ossTokenInfo.getEndPointForImg(),
                                      credentialProvider, conf);
                              List<String> piclist = new ArrayList<String>();
                              // A null list is allowed and yields an empty URL list, which later
                              // becomes an empty pics string.
                              if (piclistpath != null) {
                                  for (String path : piclistpath) {
                                      // A path whose lowercase form starts with "http" is treated
                                      // as already uploaded and kept as it is. Any other path is a
                                      // local file: BitmapUtil scales it, and the scaled file's
                                      // path, not the original, is uploaded. The input order is
                                      // kept in the result.
                                      if (path.toLowerCase().startsWith("http")) {
                                          piclist.add(path);
                                      } else {
                                          //这里是拍照后的压缩操作
                                          String scalPath = BitmapUtil.scalPicture(path).getAbsolutePath();
                                          // The upload runs synchronously on this io thread, so
                                          // pictures go up one after another. Any exception thrown
                                          // here or by scalPicture ends the chain in onError
                                          // before the leave is posted.
                                          String url = putFileToOSS(oss, ossTokenInfo.getBuketName(), scalPath);
                                          LogUtil.d("-------图片" + url);
                                          piclist.add(url);
                                      }
                                  }
                              }
                              return piclist;
                          }
                      })
                      .map(new Func1<List<String>, OperatorResult>() {
                          @Override
                          public OperatorResult call(List<String> urls) {
                              // Joins the non-empty URLs with commas. For example, ["a", "", "b"]
                              // builds "a,b,"; the last comma is at index 3, so the substring
                              // gives "a,b".
                              StringBuilder stringBuilder = new StringBuilder();
                              for (String url : urls) {
                                  if (!TextUtils.isEmpty(url)) {
                                      stringBuilder.append(url).append(",");
                                  }
                              }
                              int indexOf = stringBuilder.lastIndexOf(",");
                              String pics = stringBuilder.toString();
                              // With no URLs the builder is empty, lastIndexOf returns -1 and pics
                              // stays "", so the leave is posted with no pictures. A non-empty
                              // builder always ends in a comma at index 1 or later, so the trim
                              // applies whenever any URL was added.
                              if (indexOf > 0) {
                                  pics = stringBuilder.toString().substring(0, indexOf);
                              }
                              OperatorResult operatorResult = null;
                              try {
                                  // This call is blocking, which is allowed only because the whole
                                  // chain above the observeOn runs on an io thread, chosen by the
                                  // first subscribeOn. If it throws, the failure goes on to
                                  // onError; if the body is null, operatorResult stays null and
                                  // onNext still delivers it, so addLeaveSuccess must cope with a
                                  // null result.
                                  Call<OperatorResult> call = apiService.addLeave(id, type, beginTime,
                                          endTime, count, desc, pics, userInfo.getClassId(), userInfo.getSchoolId(),
                                          userInfo.getStudentId(), userInfo.getSessionKey(), AppCommonValue.CLIENT_ID);
                                  operatorResult = call.execute().body();
                              } catch (Exception e) {
                                  // Exceptions.propagate rethrows runtime exceptions and errors as
                                  // they are. It wraps checked ones, such as an IOException from
                                  // execute(), in a RuntimeException, because Func1.call cannot
                                  // declare them.
                                  throw Exceptions.propagate(e);
                              }
                              return operatorResult;
                          }
                      })
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<OperatorResult>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              try {
                                  qingJiaView.hideProgress();
                                  // Every failure in the chain, whether from the token, an upload
                                  // or the post, ends in the same requestFailure(), and the cause
                                  // is not printed on this path.
                                  qingJiaView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(OperatorResult operatorResult) {
                              try {
                                  qingJiaView.hideProgress();
                                  qingJiaView.addLeaveSuccess(operatorResult);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * (审核)
     *
     * @param id
     * @param sp
     * @param spyj
     */
    public void approveLeave(final int id, final int sp, final String spyj) {
        if (!isNetwork()) {
            qingJiaView.noNetwork();
        } else {
            qingJiaView.showProgress();
            // The session key is read at call time. id and sp are captured by the subscriber, so
            // approveSuccess receives the same values that were sent, together with the server's
            // result.
            apiService.approve(id, sp, spyj, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<OperatorResult>() {
                          @Override
                          public void onCompleted() {

                          }

                          @Override
                          public void onError(Throwable e) {
                              try {
                                  qingJiaView.hideProgress();
                                  qingJiaView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(OperatorResult operatorResult) {
                              try {
                                  qingJiaView.hideProgress();
                                  qingJiaView.approveSuccess(id, sp, operatorResult);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * (销假(对应家长端请假))
     *
     * @param id
     */
    public void endLeave(final int id) {
        if (!isNetwork()) {
            qingJiaView.noNetwork();
        } else {
            qingJiaView.showProgress();
            // endLeave and backLeave below have the same shape. They differ only in the endpoint
            // called and the success callback, so the view can tell the two results apart.
            apiService.endLeave(id, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<OperatorResult>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              try {
                                  qingJiaView.hideProgress();
                                  qingJiaView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(OperatorResult operatorResult) {
                              try {
                                  qingJiaView.hideProgress();
                                  qingJiaView.endLeaveSuccess(operatorResult);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }

    /**
     * (销假(家长端请假))
     *
     * @param id
     */
    public void backLeave(final int id) {
        if (!isNetwork()) {
            qingJiaView.noNetwork();
        } else {
            qingJiaView.showProgress();
            apiService.backLeave(id, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Subscriber<OperatorResult>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              try {
                                  qingJiaView.hideProgress();
                                  qingJiaView.requestFailure();
                              } catch (Exception ex) {
                                  ex.printStackTrace();
                              }
                          }

                          @Override
                          public void onNext(OperatorResult operatorResult) {
                              try {
                                  qingJiaView.hideProgress();
                                  qingJiaView.backLeaveSuccess(operatorResult);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      });
        }
    }


    /**
     * Callbacks driven by the presenter, all called on the main thread. noNetwork, showProgress,
     * hideProgress and requestFailure, which are also called above, come from CommonView, because
     * this interface does not declare them.
     */
    public interface QingJiaView extends CommonView {
        void qingjiaList(QingjiaResultInfo listQinjiaResult, boolean isUpdate);

        void updateError(boolean isUpdate);

        void addLeaveSuccess(OperatorResult operatorResult);

        void approveSuccess(int id, int sp, OperatorResult operatorResult);

        void endLeaveSuccess(OperatorResult operatorResult);

        void backLeaveSuccess(OperatorResult operatorResult);

    }
}
