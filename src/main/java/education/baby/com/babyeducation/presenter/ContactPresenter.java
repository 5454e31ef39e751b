/*
 * Fetches the class contact list and the user's group info, stores them locally, and passes them
 * to a ContactView. For contacts, a doOnNext step runs on the io thread before results move to the
 * main thread; when the reply has no messages, it merges parents and teachers and adds each one
 * through ConstactDao. Group info is written as JSON to the app's SharedPreferences under
 * "group_info" under the same no-messages check. In both flows the stored copy is written before
 * the view receives the result.
 */
package education.baby.com.babyeducation.presenter;

import com.google.gson.Gson;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.ConstactInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ContactResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupResultInfo;
import education.baby.com.babyeducation.models.database.ConstactDao;
import education.baby.com.babyeducation.utils.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContactPresenter extends CommonPresenter{

    /**
     * Set once in the constructor; every callback in both requests reports here.
     */
    private ContactView contactView;

    public ContactPresenter(ContactView view){
        contactView = view;
    }

    /**
     * 获取联系人
     */
    public void getContactList(final boolean isShowDialog){
        // isShowDialog only controls the progress indicator; the offline check happens either way.
        if(!isNetwork()){
            contactView.noNetwork();
        }else {
            if (isShowDialog) {
                contactView.showProgress();
            }
            // The contacts are requested for the class id stored in the logged-in user's info.
            apiService.getContacts(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .doOnNext(new Action1<ContactResultInfo>() {
                        // This runs after subscribeOn and before observeOn, so the database writes
                        // happen on the io thread, not the main thread.
                        @Override
                        public void call(ContactResultInfo resultInfo) {
                            // A null or empty message list is treated as success; any messages
                            // skip storage, but the result still reaches loadSuccess.
                            if(resultInfo.getMessages()==null||resultInfo.getMessages().size()==0){
                                List<ConstactInfo> constactInfos = new ArrayList<>();
                                constactInfos.addAll(resultInfo.getData().getResponse().getParents());
                                // Teachers get "#" as their prefix letter before being stored;
                                // parents keep whatever prefix they arrived with.
                                for (ConstactInfo info : resultInfo.getData().getResponse().getTeachers()) {
                                    info.setFullNamePrefixLetter("#");
                                }
                                constactInfos.addAll(resultInfo.getData().getResponse().getTeachers());
                                // A new DAO is built for each reply, and every contact is added
                                // one by one; this code does not check for existing entries.
                                ConstactDao constactDao = new ConstactDao(BabyApplication.getInstance());
                                for (ConstactInfo constactInfo : constactInfos) {
                                    constactDao.add(constactInfo);
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContactResultInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Progress is hidden only if this call showed it.
                                if (isShowDialog) {
                                    contactView.hideProgress();
                                }
                                contactView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(ContactResultInfo resultInfo) {
                            try {
                                contactView.hideProgress();
                                contactView.loadSuccess(resultInfo);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void getGroupInfos(){
        if(!isNetwork()){
            contactView.noNetwork();
        }else {
            // doOnNext comes before subscribeOn, but subscribeOn moves the whole upstream, so this
            // save also runs on the io thread.
            apiService.getGroupInfos(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).doOnNext(new Action1<GroupResultInfo>() {
                @Override
                public void call(GroupResultInfo resultInfo) {
                    if(resultInfo.getMessages()==null||resultInfo.getMessages().size()==0){
                        Gson gson = new Gson();
                        // The whole result, not just its data, is serialized with Gson and stored
                        // under "group_info", replacing any earlier value.
                        SharedPreferences.getInstance().putString("group_info", gson.toJson(resultInfo));
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GroupResultInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try{
                                // A failure is reported without any progress handling, since this
                                // request never shows progress.
                                contactView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(GroupResultInfo resultInfo) {
                            try {
                                contactView.loadGroupInfo(resultInfo);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    public interface ContactView extends CommonView{
        void loadSuccess(ContactResultInfo response);
        void loadGroupInfo(GroupResultInfo groupResult);
    }
}
