/*
 * Drives GroupEditPresenter against the test server and checks what its view callbacks receive.
 * One presenter is built with an anonymous view whose success callbacks each store one value in
 * the shared field answer. The no-network and failure callbacks throw instead, so those outcomes
 * never count as an answer. The helper run clears answer, starts one presenter call and waits
 * until a callback fills it, so calls must be made one after another. The test takes one group
 * through creation, renaming, member changes, do-not-disturb and dissolution, and checks the
 * owner's rights with a second parent.
 */
package education.baby.com.babyeducation.presenter;

import com.google.gson.JsonArray;

import education.baby.com.babyeducation.entry.NetworkEntry.GroupInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupMemberResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.ui.FamilyTest;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class GroupEditPresenterTest extends FamilyTest {

    /** The messages of the last answer, or the name of the group asked for. */
    private Object answer;

    private final GroupEditPresenter presenter = new GroupEditPresenter(new GroupEditPresenter.GroupEditView() {
        public void disolveGroupSuccess(OperatorResult result) {
            answer = result.getMessages();
        }

        public void groupInfo(GroupInfoResult result) {
            // A successful answer stores the group name as a String and a refusal stores the
            // messages List, so one field can hold either and the assertions tell them apart.
            answer = result.getMessages().isEmpty() ? result.getData().getResponse().getGroupName() : result.getMessages();
        }

        public void groupStateSuccess(OperatorResult result) {
            answer = result.getMessages();
        }

        public void removeMemberSuccess(OperatorResult result) {
            answer = result.getMessages();
        }

        public void groupList(GroupMemberResult result) {
            // Only the number of member rows is kept, as an Integer, which the test compares with
            // 3 and 2.
            answer = result.getData().getResponse().getRows().size();
        }

        public void addMemberSuccess(OperatorResult result) {
            answer = result.getMessages();
        }

        public void createGroupSuccess(OperatorResult result) {
            answer = result.getMessages();
        }

        public void updateGroupName(OperatorResult result) {
            answer = result.getMessages();
        }

        public void showProgress() {
        }

        public void hideProgress() {
        }

        // Throws an AssertionError rather than setting answer, so a failed request is never taken
        // for a reply.
        public void noNetwork() {
            throw new AssertionError("no network");
        }

        public void requestFailure() {
            throw new AssertionError("request failed");
        }
    });

    /**
     * Clears answer before the call so a value left by the previous call cannot end the wait; it
     * returns whatever the first callback stored.
     */
    private Object run(Runnable call) {
        answer = null;
        call.run();
        await(() -> answer != null);
        return answer;
    }

    /**
     * Gives the first server message, or "" when the list is empty, which means the request
     * succeeded; the casts assume answer holds a List, so this only suits callbacks that store
     * messages.
     */
    private static String messages(Object answer) {
        return ((List<?>) answer).isEmpty() ? "" : (String) ((List<?>) answer).get(0);
    }

    @Test
    public void groupsAreNamedFilledEmptiedAndDissolvedByTheirOwner() {
        newFamily();
        // Keeps the id and session key of the first family's parent before the second newFamily
        // changes what user() and sessionKey() return; that parent is later added as a member and
        // tries to dissolve the group without being its owner.
        String other = "" + user().getUser().getUsrId();
        String otherSession = sessionKey();
        newFamily();
        // An empty member list is refused with a message, while member "1" gives an empty message
        // list.
        assertEquals("请选择群成员", messages(run(() -> presenter.createGroup(""))));
        assertEquals("", messages(run(() -> presenter.createGroup("1"))));
        // createGroup's callback carries only messages, so the group id is read from the server's
        // group list, taking its first row.
        JsonArray groups = response("getGroupInfos", "sessionKey", sessionKey(), "clientId", "1").getAsJsonObject().getAsJsonArray("rows");
        String groupId = groups.get(0).getAsJsonObject().get("groupId").getAsString();
        // A group with no name of its own is reported under its members' names joined by 、.
        assertEquals("刘妈妈、王老师", run(() -> presenter.getGroupInfo(groupId)));

        // A blank name of one space is refused; a real name is then saved and read back.
        assertEquals("群名称不能为空", messages(run(() -> presenter.updateName(groupId, " "))));
        assertEquals("", messages(run(() -> presenter.updateName(groupId, "接送小分队"))));
        assertEquals("接送小分队", run(() -> presenter.getGroupInfo(groupId)));

        // Member ids go as one comma-separated string. User 1 is already a member, so a count of 3
        // shows that it is not added a second time.
        run(() -> presenter.addGroupMembers(groupId, other + ",1"));
        assertEquals(3, run(() -> presenter.getGroupMembers(groupId, false)));
        run(() -> presenter.removeMember(groupId, "1," + user().getUser().getUsrId()));
        assertEquals(2, run(() -> presenter.getGroupMembers(groupId, true)));
        assertEquals("", messages(run(() -> presenter.setGroupDoNotDisturb(groupId))));

        // Dissolving is sent straight to the server under the other parent's session and refused.
        // The owner's dissolve then succeeds, and afterwards the group can no longer be read.
        assertEquals("只有群主可以操作", call("disolveGroup", "groupId", groupId, "sessionKey", otherSession,
                "clientId", "1").getAsJsonArray("messages").get(0).getAsString());
        assertEquals("", messages(run(() -> presenter.dissolveGrouup(groupId))));
        assertEquals("您不在该群中", messages(run(() -> presenter.getGroupInfo(groupId))));
    }
}
