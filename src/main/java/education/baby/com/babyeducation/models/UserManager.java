/*
 * Keeps the last group list handed in through setResultInfo and resolves chat names and pictures.
 * getEaseUser looks a user up in the local contacts table, and getGroupCovers scans the stored
 * group rows. Nothing is fetched here, so covers stay empty until a group list has been set.
 */
package education.baby.com.babyeducation.models;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import education.baby.com.babyeducation.entry.ConstactInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupResultInfo;
import education.baby.com.babyeducation.models.database.ConstactDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Names and pictures of the chat partners: people from the contacts kept in ConstactDao, groups
 * from the last group list the server sent.
 */
public class UserManager {

    private Context context;

    /**
     * volatile so a list set on one thread is seen by readers on another.
     */
    private volatile GroupResultInfo resultInfo;

    public UserManager(Context context) {
        this.context = context;
    }

    public void setResultInfo(GroupResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public GroupResultInfo getResultInfo() {
        return resultInfo;
    }

    /**
     * Uses the account name as the nick when no contact row matches. A new ConstactDao is opened
     * on each call.
     */
    public EaseUser getEaseUser(String username) {
        EaseUser easeUser = new EaseUser(username);
        ConstactInfo info = new ConstactDao(context).get(username);
        if (info != null) {
            easeUser.setNick(info.getFullName());
        } else {
            easeUser.setNick(username);
        }
        return easeUser;
    }

    /**
     * The member avatars of the group, empty when the group is unknown.
     */
    public List<String> getGroupCovers(String groupId) {
        // Read once into a local so a concurrent setResultInfo cannot swap the list between the
        // null checks and the loop.
        GroupResultInfo info = resultInfo;
        if (info != null && info.getData() != null && info.getData().getResponse() != null
                && info.getData().getResponse().getRows() != null) {
            for (GroupResultInfo.DataBean.ResponseBean.RowsBean group : info.getData().getResponse().getRows()) {
                if (group.getGroupId() != null && group.getGroupId().equals(groupId) && group.getCovers() != null) {
                    return group.getCovers();
                }
            }
        }
        return new ArrayList<>();
    }
}
