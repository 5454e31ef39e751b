/*
 * Declares the app's HTTP API as a Retrofit interface. Each method is one form-encoded POST whose
 * relative path is the annotation string, whose body keys are the @Field names, and whose response
 * body is converted into the declared result type. Most methods return an rx Observable, so the
 * Retrofit instance that implements this interface needs an RxJava 1 call adapter; eight return
 * retrofit2.Call instead. Every method sends clientId, and all but logon, sendSms and checkPwdCode
 * also send sessionKey, so the rest need a session key in hand, such as the one UserInfo holds.
 * Several paths are declared twice as overloads that send different sets of fields.
 */
package education.baby.com.babyeducation.models;

import education.baby.com.babyeducation.entry.NetworkEntry.AcitivityResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ActivityDetailResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.AlbumInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUpdateInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BabyInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.BabyVideoInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.BaobaoInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.CheckConfirmInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.CheckPersonInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ChecksDailyInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ChecksNotOkInfos;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCheckInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCircleResult;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassScoreResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassWorkResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.CommentOperationResult;
import education.baby.com.babyeducation.entry.NetworkEntry.ContactResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ErrorCheckInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupMemberResult;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.HomePageInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.JiangyiResult;
import education.baby.com.babyeducation.entry.NetworkEntry.KQMonthInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.MyClassInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.MyInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.NFDeTailResult;
import education.baby.com.babyeducation.entry.NetworkEntry.NewsInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.NotificationInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OneCircleItemResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OneNFResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OssTokenInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.ParentsInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ParentsRelationsResult;
import education.baby.com.babyeducation.entry.NetworkEntry.PictureInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.PraiseOperationResult;
import education.baby.com.babyeducation.entry.NetworkEntry.QingjiaResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.RigisterClassResult;
import education.baby.com.babyeducation.entry.NetworkEntry.SchoolResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ScoreDetailResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.SpiritListResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.StudentsResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.WorkDetailResultInfo;
import education.baby.com.babyeducation.entry.NfNoreadInfo;
import education.baby.com.babyeducation.entry.NfScropeInfo;
import education.baby.com.babyeducation.entry.NfTypeInfo;
import education.baby.com.babyeducation.entry.NfWaysInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiService {

    /**
     * Sends no sessionKey; devKey and clientId travel with the credentials. Mobile and password go
     * out exactly as passed, and nothing here hashes or encodes them beyond form URL encoding.
     */
    @FormUrlEncoded @POST("logon")
    Observable<AppUserInfo> logon(@Field("mobile") String mobile, @Field("password") String pwd, @Field("devKey") String devKey, @Field("clientId") String clientId);

    /**
     * Both password and confirmPassword are sent as given. Nothing in this interface compares
     * them, so a mismatch is caught by the caller or by the server.
     */
    @FormUrlEncoded @POST("active")
    Observable<OperatorResult> active(@Field("password") String pwd, @Field("confirmPassword") String confirmPwd, @Field("devKey") String devKey, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("sendRegCodeVir")
    Observable<OperatorResult> sendRegCodeVir(@Field("mobile") String mobile, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getClassByCode")
    Observable<ClassInfoResult> getClassByCode(@Field("classCode") String classCode, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Sends thirteen fields. classId and schoolId are Strings here, while addStudent takes
     * schoolId as an int, so ids must be turned into text for this call. sex is a boxed Integer:
     * passing null drops the sex key entirely, whereas an int would always send a number.
     */
    @FormUrlEncoded @POST("registerUser")
    Observable<AppUserInfo> registerUser(@Field("birthday") String birthday, @Field("classId") String classId, @Field("devKey") String devKey, @Field("fullName") String fullName, @Field("mobile") String mobile, @Field("mobileCode") String mobileCode, @Field("password") String password, @Field("relation") String relation, @Field("schoolId") String schoolId, @Field("sex") Integer sex, @Field("studentName") String studentName, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Takes the same two session fields and returns the same BaobaoInfoResult as getBaobaos; only
     * the path differs, so one response model serves both.
     */
    @FormUrlEncoded @POST("getStudentByParent")
    Observable<BaobaoInfoResult> getStudentByParent(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Mixes types. classId and relation are Strings, dropped when null, while schoolId and
     * studentId are ints that are always sent. Example: addStudent(null, r, 3, 0, key, id) posts
     * relation, schoolId=3, studentId=0, sessionKey and clientId, with no classId key.
     */
    @FormUrlEncoded @POST("addStudent")
    Observable<OperatorResult> addStudent(@Field("classId") String classId, @Field("relation") String relation, @Field("schoolId") int schoolId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * distance, lat and lng are Strings, so any number formatting, including the decimal separator
     * a locale might insert, must be done before this call; the text is posted unchanged.
     */
    @FormUrlEncoded @POST("getSchoolInfos")
    Observable<SchoolResultInfo> getSchoolInfos(@Field("distance") String distance, @Field("lat") String lat, @Field("lng") String lng, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getRegisterClassInfos")
    Observable<RigisterClassResult> getRegisterClassInfos(@Field("schoolId") String schoolId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Like checkPwdCode and logon, takes no session key, so nothing on the client side ties this
     * request to a logged-in state.
     */
    @FormUrlEncoded @POST("sendSms")
    Observable<OperatorResult> sendSms(@Field("mobile") String mobile, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("checkPwdCode")
    Observable<OperatorResult> checkPwdCode(@Field("mobile") String mobile, @Field("smsCode") String smsCode, @Field("clientId") String clientId);

    /**
     * setPassword sends password and confirmPassword, but changePassword uses the key newPassword
     * plus oldPassword. When moving code between these calls, keep the key each endpoint expects.
     */
    @FormUrlEncoded @POST("setPassword")
    Observable<OperatorResult> setPassword(@Field("password") String password, @Field("confirmPassword") String confirmPassword, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("changePassword")
    Observable<OperatorResult> changePassword(@Field("newPassword") String newPassword, @Field("confirmPassword") String confirmPassword, @Field("oldPassword") String oldPassword, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The flag is posted as its decimal text. Nothing here touches UserInfo.pushVoiceFlag, so any
     * local copy must be updated separately with setPushVoiceFlag.
     */
    @FormUrlEncoded @POST("setPushVoice")
    Observable<OperatorResult> setPushVoice(@Field("pushFlag") int pushFlag, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getInfo")
    Observable<MyInfoResult> getInfo(@Field("classId") int classId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * sex is a String here, an int in updateStudentInfo and a nullable Integer in registerUser.
     * Because it is a String here, passing null omits the sex key; the parameter named name is
     * sent under the key fullName.
     */
    @FormUrlEncoded @POST("updateInfo")
    Observable<OperatorResult> updateInfo(@Field("avatar") String avatar, @Field("email") String email, @Field("fullName") String name, @Field("sex") String sex, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getStudentInfo")
    Observable<BabyInfoResult> getStudentInfo(@Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("updateStudentInfo")
    Observable<OperatorResult> updateStudentInfo(@Field("avatar") String avatar, @Field("birthday") String birthday, @Field("fullName") String name, @Field("sex") int sex, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getOssToken")
    Observable<OssTokenInfoResult> getOssToken(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getBaobaos")
    Observable<BaobaoInfoResult> getBaobaos(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Posts only the chosen studentId with the session fields. This interface keeps no state, so
     * bringing UserInfo into line takes separate setStudentId and setStudentName calls;
     * changeClass below works the same way with classId.
     */
    @FormUrlEncoded @POST("changeStudent")
    Observable<OperatorResult> changeStudent(@Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getParentInfo")
    Observable<ParentsInfo> getParentInfo(@Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getParentRelations")
    Observable<ParentsRelationsResult> getParentRelations(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("inviteParent")
    Observable<OperatorResult> inviteParent(@Field("mobile") String phone, @Field("fullName") String name, @Field("password") String pwd, @Field("relationship") String relationship, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getClassInfos")
    Observable<MyClassInfo> getClassInfos(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("changeClass")
    Observable<OperatorResult> changeClass(@Field("classId") int classId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * versionCode is an int and is always sent. platform, md5 and versionName are Strings and
     * disappear from the body when null.
     */
    @FormUrlEncoded @POST("getAppUpdateInfo")
    Observable<AppUpdateInfoResult> getAppUpdateInfo(@Field("platform") String platform, @Field("md5") String md5, @Field("versionName") String versionName, @Field("versionCode") int versionCode, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Returns Call rather than Observable, like the other seven Call methods, each of which
     * carries a picture or media URL field. Nothing is sent until execute(), which blocks and
     * throws on Android's main thread, or enqueue(), which delivers the result on a callback. A
     * Call can run once; clone() gives a fresh one for a retry.
     */
    @FormUrlEncoded @POST("changePic")
    Call<OperatorResult> changePic(@Field("classId") int classId, @Field("picUrl") String picUrl, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getContacts")
    Observable<ContactResultInfo> getContacts(@Field("classId") int classId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Group calls key on a String groupId, while class calls use an int classId. createGroup is
     * the one group call keyed by classId instead of groupId.
     */
    @FormUrlEncoded @POST("getGroupInfos")
    Observable<GroupResultInfo> getGroupInfos(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getGroupInfo")
    Observable<GroupInfoResult> getGroupInfo(@Field("groupId") String groupId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getGroupMembers")
    Observable<GroupMemberResult> getGroupMembers(@Field("groupId") String groupId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("updateGroup")
    Observable<OperatorResult> updateGroup(@Field("groupId") String groupId, @Field("groupName") String groupName, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * userIds is a single string. The interface does no joining, so the caller must build the
     * exact separated form the server parses; addGroupMembers and removeGroupMembers follow the
     * same rule.
     */
    @FormUrlEncoded @POST("createGroup")
    Observable<OperatorResult> createGroup(@Field("classId") int classId, @Field("userIds") String userIds, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The path literal must match the server route character for character. Renaming the Java
     * method does not change the request, but editing the string does.
     */
    @FormUrlEncoded @POST("disolveGroup")
    Observable<OperatorResult> disolveGroup(@Field("groupId") String groupId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("addGroupMembers")
    Observable<OperatorResult> addGroupMembers(@Field("groupId") String groupId, @Field("userIds") String userIds, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("removeGroupMembers")
    Observable<OperatorResult> removeGroupMembers(@Field("groupId") String groupId, @Field("userIds") String userIds, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Sends no on/off value, only groupId and the session fields, so the resulting state is
     * decided entirely by the server.
     */
    @FormUrlEncoded @POST("setGroupDoNotDisturb")
    Observable<OperatorResult> setGroupDoNotDisturb(@Field("groupId") String groupId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * reqTime is a long, posted as its decimal text. Here clientId comes before sessionKey, the
     * reverse of most methods; both are Strings, so arguments copied by position from a
     * neighbouring call compile but swap the two values.
     */
    @FormUrlEncoded @POST("getHomePageInfo")
    Observable<HomePageInfo> getHomePageInfo(@Field("schoolId") int schoolId, @Field("clientId") String clientId, @Field("sessionKey") String sessionKey, @Field("reqTime") long reqTime);

    /**
     * Both overloads place clientId between studentId and pageNo and put sessionKey last, so
     * String arguments out of order still compile. The seven-argument form adds createUsrId in
     * third place, and Java picks the overload by argument count.
     */
    @FormUrlEncoded @POST("getNotification")
    Observable<NotificationInfo> getNotification(@Field("classId") int classId, @Field("studentId") int studentId, @Field("clientId") String clientId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey);

    @FormUrlEncoded @POST("getNotification")
    Observable<NotificationInfo> getNotification(@Field("classId") int classId, @Field("studentId") int studentId, @Field("createUsrId") int createUsrId, @Field("clientId") String clientId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey);

    /**
     * Two overloads share one path and differ by parameter order: (int, String, String) sends
     * classId, (String, String, int) sends studentId. An int passed first resolves to the classId
     * form, so the position of the id decides which key is sent.
     */
    @FormUrlEncoded @POST("setAllNoticesReaded")
    Observable<OperatorResult> setAllNoticesReaded(@Field("classId") int classId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("setAllNoticesReaded")
    Observable<OperatorResult> setAllNoticesReaded(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId, @Field("studentId") int studentId);

    /**
     * The four-argument overload adds studentId; both return OneNFResultInfo from the same path.
     */
    @FormUrlEncoded @POST("setNfReader")
    Observable<OneNFResultInfo> setNfReader(@Field("noticeId") int noticeId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("setNfReader")
    Observable<OneNFResultInfo> setNfReader(@Field("noticeId") int noticeId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * optionIds is one String, so several chosen options must be joined by the caller before
     * posting.
     */
    @FormUrlEncoded @POST("feedbackSurvey")
    Observable<OperatorResult> feedbackSurvey(@Field("classId") int classId, @Field("noticeId") int noticeId, @Field("optionIds") String optionIds, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getNotice")
    Observable<NFDeTailResult> getNotice(@Field("noticeId") int noticeId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("deleteNotice")
    Observable<OperatorResult> deleteNotice(@Field("noticeId") int noticeId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * isFeedback is an int and always sent. NfNoreadInfo is also the result of
     * getOptionSelectPerson and both getFeedbacks overloads, so a change to that class affects all
     * four responses.
     */
    @FormUrlEncoded @POST("getNotReadPersons")
    Observable<NfNoreadInfo> getNotReadPersons(@Field("classId") int classId, @Field("noticeId") int noticeId, @Field("isFeedback") int isFeedback, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getOptionSelectPerson")
    Observable<NfNoreadInfo> getOptionSelectPerson(@Field("noticeId") int noticeId, @Field("optionId") int optionId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getNfWaysInfo")
    Observable<NfWaysInfo> getNfWaysInfo(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * parentIds and wayId are both Strings, so lists or numeric ids must be turned into text
     * first; remindHWParents below has the same shape with homeworkId in place of noticeId.
     */
    @FormUrlEncoded @POST("remindParents")
    Observable<OperatorResult> remindParents(@Field("noticeId") int noticeId, @Field("parentIds") String parentIds, @Field("wayId") String wayId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getScopesInfo")
    Observable<NfScropeInfo> getScopesInfo(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getNfTypeInfo")
    Observable<NfTypeInfo> getNfTypeInfo(@Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The eleven-argument overload adds mselectFlag and options after the same nine parameters.
     * Dropping the last two arguments silently selects the plain form. type is an int and always
     * sent; pics, scopes and way are single Strings.
     */
    @FormUrlEncoded @POST("sendNotice")
    Observable<OperatorResult> sendNotice(@Field("content") String content, @Field("pics") String pics, @Field("schoolId") int schoolId, @Field("scopes") String scopes, @Field("title") String title, @Field("type") int type, @Field("way") String way, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("sendNotice")
    Observable<OperatorResult> sendNotice(@Field("content") String content, @Field("pics") String pics, @Field("schoolId") int schoolId, @Field("scopes") String scopes, @Field("title") String title, @Field("type") int type, @Field("way") String way, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId, @Field("mselectFlag") int mselectFlag, @Field("options") String options);

    /**
     * Takes the same nine- and eleven-field sets as sendNotice but on a different path and
     * returning Call. Swapping one for the other changes both the endpoint reached and how the
     * request must be started.
     */
    @FormUrlEncoded @POST("sendNoticeExcute")
    Call<OperatorResult> sendNoticeExcute(@Field("content") String content, @Field("pics") String pics, @Field("schoolId") int schoolId, @Field("scopes") String scopes, @Field("title") String title, @Field("type") int type, @Field("way") String way, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("sendNoticeExcute")
    Call<OperatorResult> sendNoticeExcute(@Field("content") String content, @Field("pics") String pics, @Field("schoolId") int schoolId, @Field("scopes") String scopes, @Field("title") String title, @Field("type") int type, @Field("way") String way, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId, @Field("mselectFlag") int mselectFlag, @Field("options") String options);

    /**
     * Paging keys differ by endpoint. This call, getHomeworksForMe, getNotification,
     * getJiangyiList and messageLists use pageNo; the leave, score, student, spirit, video,
     * circle, album, picture and activity lists use pageIndex. A copied call must keep the key its
     * endpoint expects.
     */
    @FormUrlEncoded @POST("getHomeworks")
    Observable<ClassWorkResultInfo> getHomeworks(@Field("classId") int classId, @Field("studentId") int studentId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getHomeworksForMe")
    Observable<ClassWorkResultInfo> getHomeworksForMe(@Field("accessType") int accessType, @Field("classId") int classId, @Field("studentId") int studentId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("removeHomework")
    Observable<OperatorResult> removeHomework(@Field("homeworkId") int homeworkId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getHomework")
    Observable<WorkDetailResultInfo> getHomework(@Field("homeworkId") int homeworkId, @Field("classId") int classId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * endTime is a String posted as given, so the date format is fixed by the caller. Returns
     * Call, so nothing is sent until execute() or enqueue().
     */
    @FormUrlEncoded @POST("addHomework")
    Call<OperatorResult> addHomework(@Field("title") String title, @Field("content") String content, @Field("pics") String pics, @Field("scopes") String scopes, @Field("endTime") String endTime, @Field("way") String way, @Field("schoolId") int schoolId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * audioTime is an int and always sent, 0 included, while a null audioUrl or pics is dropped
     * from the body.
     */
    @FormUrlEncoded @POST("homeWorkFeedBack")
    Call<OperatorResult> homeWorkFeedBack(@Field("homeworkId") int homeworkId, @Field("studentId") int studentId, @Field("classId") int classId, @Field("content") String content, @Field("pics") String pics, @Field("audioUrl") String audioUrl, @Field("audioTime") int audioTime, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The overloads differ by one trailing int: the five-argument form adds studentId before the
     * session fields.
     */
    @FormUrlEncoded @POST("getFeedbacks")
    Observable<NfNoreadInfo> getFeedbacks(@Field("homeworkId") int homeworkId, @Field("classId") int classId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getFeedbacks")
    Observable<NfNoreadInfo> getFeedbacks(@Field("homeworkId") int homeworkId, @Field("classId") int classId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("remindHWParents")
    Observable<OperatorResult> remindHWParents(@Field("homeworkId") int homeworkId, @Field("parentIds") String parentIds, @Field("wayId") String wayId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * checkMonth is a String posted unchanged, so the caller decides its format.
     */
    @FormUrlEncoded @POST("getChecksMonth")
    Observable<KQMonthInfo> getChecksMonth(@Field("checkMonth") String checkMonth, @Field("classId") int classId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Two overloads told apart by parameter order: (String, int, …) sends checkDate and studentId,
     * (int, String, …) sends classId and checkDate. The id's type and position decide which key
     * goes out.
     */
    @FormUrlEncoded @POST("getChecksDaily")
    Observable<ChecksDailyInfo> getChecksDaily(@Field("checkDate") String checkDate, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getChecksDaily")
    Observable<ChecksDailyInfo> getChecksDaily(@Field("classId") int classId, @Field("checkDate") String checkDate, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("confirmCheckDaily")
    Observable<OperatorResult> confirmCheckDaily(@Field("checkDate") String checkDate, @Field("classId") int classId, @Field("schoolId") int schoolId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getChecksDailyForTeacher")
    Observable<ClassCheckInfo> getChecksDailyForTeacher(@Field("checkDate") String checkDate, @Field("classId") int classId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * type is an int and always sent; its accepted values are defined by the server.
     */
    @FormUrlEncoded @POST("getCheckPerson")
    Observable<CheckPersonInfo> getCheckPerson(@Field("checkDate") String checkDate, @Field("classId") int classId, @Field("type") int type, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * studentIds is a single String, so the caller joins several ids before posting; arriveTime
     * and checkDate are also text in the caller's format.
     */
    @FormUrlEncoded @POST("checkPersons")
    Observable<OperatorResult> checkPersons(@Field("arriveTime") String arriveTime, @Field("checkDate") String checkDate, @Field("classId") int classId, @Field("studentIds") String studentIds, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getChecksConfirmRecord")
    Observable<CheckConfirmInfo> getChecksConfirmRecord(@Field("checkDate") String checkDate, @Field("classId") int classId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The five-argument overload adds studentId; both post checkMonth as given with the int
     * classId.
     */
    @FormUrlEncoded @POST("getChecksNotOkMonth")
    Observable<ChecksNotOkInfos> getChecksNotOkMonth(@Field("checkMonth") String checkMonth, @Field("classId") int classId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getChecksNotOkMonth")
    Observable<ChecksNotOkInfos> getChecksNotOkMonth(@Field("checkMonth") String checkMonth, @Field("classId") int classId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getChecksAbnormalDaily")
    Observable<ErrorCheckInfoResult> getChecksAbnormalDaily(@Field("checkDate") String checkDate, @Field("classId") int classId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * ids is one String, so a list of records has to be joined by the caller.
     */
    @FormUrlEncoded @POST("confirmCheckAbnormal")
    Observable<OperatorResult> confirmCheckAbnormal(@Field("classId") int classId, @Field("ids") String ids, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * usrId is an int, the same type as User.getUsrId. Every int here, including pageIndex, is
     * always sent even when 0.
     */
    @FormUrlEncoded @POST("getLeavesForParent")
    Observable<QingjiaResultInfo> getLeavesForParent(@Field("usrId") int usrId, @Field("classId") int classId, @Field("studentId") int studentId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * type is a String here, while addLeave and getCheckPerson take type as an int, so values must
     * be converted to match each endpoint.
     */
    @FormUrlEncoded @POST("getLeavesForTeacher")
    Observable<QingjiaResultInfo> getLeavesForTeacher(@Field("classId") int classId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("type") String type, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * leaveId is an int and always sent, so 0 reaches the server as a value, not as a missing key.
     * count is a String. Returns Call, so nothing is sent until it is executed or enqueued.
     */
    @FormUrlEncoded @POST("addLeave")
    Call<OperatorResult> addLeave(@Field("leaveId") int leaveId, @Field("type") int type, @Field("beginTime") String beginTime, @Field("endTime") String endTime, @Field("count") String count, @Field("content") String content, @Field("pics") String pics, @Field("classId") int classId, @Field("schoolId") int schoolId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * status is an int and always sent; a null opinion is dropped from the body.
     */
    @FormUrlEncoded @POST("approve")
    Observable<OperatorResult> approve(@Field("leaveId") int leaveId, @Field("status") int status, @Field("opinion") String opinion, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("endLeave")
    Observable<OperatorResult> endLeave(@Field("leaveId") int leaveId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("backLeave")
    Observable<OperatorResult> backLeave(@Field("leaveId") int leaveId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getScoreListForParent")
    Observable<ClassScoreResultInfo> getScoreListForParent(@Field("classId") int classId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The teacher variant adds usrId ahead of classId; both post pageIndex and pageSize as ints.
     */
    @FormUrlEncoded @POST("getScoreListForTeacher")
    Observable<ClassScoreResultInfo> getScoreListForTeacher(@Field("usrId") int usrId, @Field("classId") int classId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getScoreDetail")
    Observable<ScoreDetailResultInfo> getScoreDetail(@Field("resultsId") int resultsId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getStudents")
    Observable<StudentsResultInfo> getStudents(@Field("classId") int classId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * classId and studentId are Strings here, unlike the int ids elsewhere, so a null omits them;
     * searchType and the paging values are ints and always sent.
     */
    @FormUrlEncoded @POST("getSpiritList")
    Observable<SpiritListResultInfo> getSpiritList(@Field("classId") String classId, @Field("studentId") String studentId, @Field("searchType") int searchType, @Field("startDate") String startDate, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getSpiritListForTeacher")
    Observable<SpiritListResultInfo> getSpiritListForTeacher(@Field("classId") String classId, @Field("searchType") int searchType, @Field("startDate") String startDate, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getJiangyiList")
    Observable<JiangyiResult> getJiangyiList(@Field("classId") int classId, @Field("fileType") int fileType, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Paging uses pageIndex; classId and studentId are always sent.
     */
    @FormUrlEncoded @POST("getVideos")
    Observable<BabyVideoInfoResult> getVideos(@Field("classId") int classId, @Field("studentId") int studentId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The response is read as OperatorResult, the same type the write endpoints use.
     */
    @FormUrlEncoded @POST("getVideoEndTime")
    Observable<OperatorResult> getVideoEndTime(@Field("videoId") int videoId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The eight-argument overload inserts a String time ahead of the same seven parameters, and
     * Java picks the form by argument count.
     */
    @FormUrlEncoded @POST("getClassCircleList")
    Observable<ClassCircleResult> getClassCircleList(@Field("classId") int classId, @Field("isSelf") int isSelf, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getClassCircleList")
    Observable<ClassCircleResult> getClassCircleList(@Field("time") String time, @Field("classId") int classId, @Field("isSelf") int isSelf, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Its response is also parsed as OperatorResult.
     */
    @FormUrlEncoded @POST("getClassCircleInfo")
    Observable<OperatorResult> getClassCircleInfo(@Field("classId") int classId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getOneClassCircle")
    Observable<OneCircleItemResultInfo> getOneClassCircle(@Field("circleId") int circleId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Both overloads share the path but also differ in return type: the ten-argument form sends
     * favId and returns Observable, the nine-argument form omits favId and returns Call, which
     * must be executed or enqueued to send.
     */
    @FormUrlEncoded @POST("sendNews")
    Observable<OperatorResult> sendNews(@Field("classId") int classId, @Field("favId") int favId, @Field("state") int state, @Field("recordPic") String recordPic, @Field("recordText") String recordText, @Field("recordVideo") String recordVideo, @Field("studentId") int studentId, @Field("type") int type, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("sendNews")
    Call<OperatorResult> sendNews(@Field("classId") int classId, @Field("state") int state, @Field("recordPic") String recordPic, @Field("recordText") String recordText, @Field("recordVideo") String recordVideo, @Field("studentId") int studentId, @Field("type") int type, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * state and isHidden in setCircleHidden are ints and always sent, so a 0 posts as "0".
     */
    @FormUrlEncoded @POST("shieldSns")
    Observable<OperatorResult> shieldSns(@Field("state") int state, @Field("circleId") int circleId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("setCircleHidden")
    Observable<OperatorResult> setCircleHidden(@Field("isHidden") int isHidden, @Field("circleId") int circleId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("deleteCircle")
    Observable<OperatorResult> deleteCircle(@Field("circleId") int circleId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Returns PraiseOperationResult, while cancelPraise returns the generic OperatorResult, so the
     * two responses are parsed into different types.
     */
    @FormUrlEncoded @POST("addPraise")
    Observable<PraiseOperationResult> addPraise(@Field("classId") int classId, @Field("circleId") int circleId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("cancelPraise")
    Observable<OperatorResult> cancelPraise(@Field("circleId") int circleId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * replyId is an int and always sent, 0 included; the caller picks what value stands for no
     * reply.
     */
    @FormUrlEncoded @POST("addComment")
    Observable<CommentOperationResult> addComment(@Field("content") String content, @Field("circleId") int circleId, @Field("replyId") int replyId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("delComment")
    Observable<OperatorResult> delComment(@Field("commentId") int commentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("messageLists")
    Observable<NewsInfoResult> messageLists(@Field("classId") int classId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * The path literal getAlubms must match the server route exactly; renaming the method does not
     * change it.
     */
    @FormUrlEncoded @POST("getAlubms")
    Observable<AlbumInfo> getAlubms(@Field("classId") int classId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getPics")
    Observable<PictureInfo> getPics(@Field("albumId") int albumId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("addAlbum")
    Observable<OperatorResult> addAlbum(@Field("classId") int classId, @Field("albumName") String albumName, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("editAlbum")
    Observable<OperatorResult> editAlbum(@Field("albumId") int albumId, @Field("albumName") String albumName, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("delAlbum")
    Observable<OperatorResult> delAlbum(@Field("albumId") int albumId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * picIds is one String, so several picture ids are joined by the caller; addPic below sends a
     * single picUrl.
     */
    @FormUrlEncoded @POST("delPics")
    Observable<OperatorResult> delPics(@Field("albumId") int albumId, @Field("picIds") String picIds, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("addPic")
    Observable<OperatorResult> addPic(@Field("albumId") int albumId, @Field("picUrl") String picUrl, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getActivitys")
    Observable<AcitivityResultInfo> getActivitys(@Field("classId") int classId, @Field("studentId") int studentId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * Adds itemId ahead of the same five parameters as getActivitys but posts to its own path.
     */
    @FormUrlEncoded @POST("getActivitysForMe")
    Observable<AcitivityResultInfo> getActivitysForMe(@Field("itemId") int itemId, @Field("classId") int classId, @Field("studentId") int studentId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("getEventDetail")
    Observable<ActivityDetailResultInfo> getEventDetail(@Field("activityId") int activityId, @Field("studentId") int studentId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    /**
     * way is an int here, while sendNotice and addHomework send way as a String. Returns Call, so
     * nothing is sent until execute() or enqueue().
     */
    @FormUrlEncoded @POST("addActivity")
    Call<OperatorResult> addActivity(@Field("title") String title, @Field("content") String content, @Field("type") int type, @Field("way") int way, @Field("scopes") String scopes, @Field("pics") String pics, @Field("schoolId") int schoolId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);

    @FormUrlEncoded @POST("deleteActivity")
    Observable<OperatorResult> deleteActivity(@Field("activityId") int activityId, @Field("sessionKey") String sessionKey, @Field("clientId") String clientId);
}
