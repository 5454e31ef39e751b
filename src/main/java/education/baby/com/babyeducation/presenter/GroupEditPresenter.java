/*
 * Runs the group management requests for a GroupEditView: rename, create, dissolve, add or remove
 * members, do-not-disturb, group info and member list. Every public method first checks the
 * inherited isNetwork and calls noNetwork instead of sending anything when it fails. Otherwise the
 * method usually shows progress and calls one apiService endpoint with the session key and
 * AppCommonValue.CLIENT_ID, running on Schedulers.io(). The single result comes back on the
 * Android main thread, where progress is hidden and exactly one matching view callback fires, or
 * requestFailure on error. The presenter holds only the view reference, so several requests can
 * run at once and finish in any order.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupMemberResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupEditPresenter extends CommonPresenter {

    private GroupEditView groupEditView;

    public GroupEditPresenter(GroupEditView groupEditView) {
        this.groupEditView = groupEditView;
    }

    /**
     * Callbacks for the presenter's results; each success method receives the raw server result
     * and is only invoked from onNext, after any progress has been hidden.
     */
    public interface GroupEditView extends CommonView {
        /**
         * Called by dissolveGrouup when the dissolve request returns.
         */
        void disolveGroupSuccess(OperatorResult operatorResult);

        /**
         * Called by getGroupInfo; this is the only callback with no progress or failure pairing.
         */
        void groupInfo(GroupInfoResult groupInfoResult);

        /**
         * Called by setGroupDoNotDisturb when the server answers.
         */
        void groupStateSuccess(OperatorResult operatorResult);

        /**
         * Called by removeMember with the server's operation result.
         */
        void removeMemberSuccess(OperatorResult operatorResult);

        /**
         * Called by getGroupMembers, whether or not a progress dialog was shown.
         */
        void groupList(GroupMemberResult groupMemberResult);

        /**
         * Called by addGroupMembers with the server's operation result.
         */
        void addMemberSuccess(OperatorResult operatorResult);

        /**
         * Called by createGroup with the server's operation result.
         */
        void createGroupSuccess(OperatorResult operatorResult);

        /**
         * Called by updateName with the server's operation result.
         */
        void updateGroupName(OperatorResult operatorResult);

    }

    /**
     * Renames a group; both strings are passed to the server unchanged, so any trimming or length
     * checks belong to the caller.
     */
    public void updateName(String groupId, String groupName) {
        if (!isNetwork()) {
            groupEditView.noNetwork();
            return;
        }
        groupEditView.showProgress();
        // The session key is read on the calling thread before subscribing, with no null guard, so
        // these methods require user info to be loaded; network work then runs on the IO scheduler
        // and callbacks on the main thread because the view touches UI.
        apiService.updateGroup(groupId,
                groupName,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey()
                , AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides progress before reporting failure; the catch keeps a view
                        // exception, such as one from a screen already torn down, from propagating
                        // into RxJava.
                        try {
                            groupEditView.hideProgress();
                            groupEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.updateGroupName(operatorResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates a group in the current user's class: the class id comes from the stored user info,
     * and userIds is sent as one string in whatever format the caller built.
     */
    public void createGroup(String userIds) {
        if (!isNetwork()) {
            groupEditView.noNetwork();
            return;
        }
        groupEditView.showProgress();
        apiService.createGroup(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(),
                userIds,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        try {
                            groupEditView.hideProgress();
                            groupEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.createGroupSuccess(operatorResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Dissolves the group with the given id; the outcome goes to disolveGroupSuccess, so the view
     * must inspect the OperatorResult for a server-side refusal.
     */
    public void dissolveGrouup(String groupId) {
        if (!isNetwork()) {
            groupEditView.noNetwork();
            return;
        }
        groupEditView.showProgress();
        apiService.disolveGroup(groupId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.disolveGroupSuccess(operatorResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * Adds the users in userIds to groupId; userIds is passed through as a single string, exactly
     * as in createGroup and removeMember.
     */
    public void addGroupMembers(String groupId,String userIds){

        if (!isNetwork()) {
            groupEditView.noNetwork();
            return;
        }
        groupEditView.showProgress();
        apiService.addGroupMembers(groupId,
                userIds,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.addMemberSuccess(operatorResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Removes the users in userIds from groupId, using the same progress and failure handling as
     * the other mutating calls.
     */
    public void removeMember(String groupId,String userIds){
        if (!isNetwork()) {
            groupEditView.noNetwork();
            return;
        }
        groupEditView.showProgress();
        apiService.removeGroupMembers(groupId,
                userIds,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.removeMemberSuccess(operatorResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }





    /**
     * Sends only the group id, with no on/off flag, and passes the server's answer to
     * groupStateSuccess.
     */
    public void setGroupDoNotDisturb(String groupId){
        if (!isNetwork()) {
            groupEditView.noNetwork();
            return;
        }
        groupEditView.showProgress();
        apiService.setGroupDoNotDisturb(groupId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            groupEditView.hideProgress();
                            groupEditView.groupStateSuccess(operatorResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }




    /**
     * Fetches group details without any progress or failure UI, although a missing network is
     * still reported through noNetwork.
     */
    public void getGroupInfo(String groupId){
        if (!isNetwork()) {
            groupEditView.noNetwork();
            return;
        }
        // Loaded silently: no progress dialog and errors are ignored
        apiService.getGroupInfo(groupId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupInfoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Left empty, so a failed info request leaves the view unchanged and no
                    // requestFailure is shown.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GroupInfoResult result) {
                        try {
                            groupEditView.groupInfo(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * isShowDialog controls both showProgress here and hideProgress in the callbacks, so a quiet
     * refresh (false) never touches the dialog while a visible load (true) always closes it.
     */
    public void getGroupMembers(String groupId, final boolean isShowDialog){
        if (!isNetwork()) {
            groupEditView.noNetwork();
            return;
        }
        if (isShowDialog) {
            groupEditView.showProgress();
        }
        apiService.getGroupMembers(groupId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupMemberResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Only hides the dialog this call opened, leaving alone any progress
                            // another request may be showing.
                            if (isShowDialog) {
                                groupEditView.hideProgress();
                            }
                            // Unlike progress, the failure is reported in both modes, so even a
                            // silent refresh surfaces errors.
                            groupEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(GroupMemberResult result) {
                        try {
                            if(isShowDialog) {
                                groupEditView.hideProgress();
                            }
                            groupEditView.groupList(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
