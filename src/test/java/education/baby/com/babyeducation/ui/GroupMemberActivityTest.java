/*
 * Drives the group chat settings screen against the test server. A fresh family logs on to the IM
 * service, creates a class group, sends one message from ChatActivity, then opens
 * GroupMemberActivity through the chat's right button. The settings test toggles the no-notice box
 * twice and clears the history through a confirm dialog, checking both the IM client's group state
 * and its local conversation. A second test starts the settings screen with a group id the new
 * family is expected not to find, and expects the screen to refuse it.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.im.GroupMemberActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupMemberActivityTest extends FamilyTest {

    @Test
    public void groupChatSettingsBlockMessagesAndClearTheHistory() {
        newFamily();
        imLogOn();
        // The group is created for class 11 with user 1 as a member, then read back from
        // getGroupInfos; the test takes row 0 as the new group, so it relies on the new family
        // having this as its first group.
        response("createGroup", "classId", "11", "userIds", "1", "sessionKey", sessionKey(), "clientId", "1");
        JsonObject group = response("getGroupInfos", "sessionKey", sessionKey(), "clientId", "1").getAsJsonObject()
                .getAsJsonArray("rows").get(0).getAsJsonObject();
        String groupId = group.get("groupId").getAsString();
        // The group id goes in the "userId" extra, and CHATTYPE_GROUP makes ChatActivity open it
        // as a group conversation rather than a single chat.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("userId", groupId).putExtra("chatType", ChatActivity.CHATTYPE_GROUP)).setup().get();
        type(chat, R.id.input_view, "大家好");
        click(chat.findViewById(R.id.send_btn));
        // The message just sent is the conversation's only message, so the list holds exactly 1
        // row.
        assertEquals(1, ((ListView) chat.findViewById(R.id.list_view)).getAdapter().getCount());

        click(chat.findViewById(R.id.right_btn));
        GroupMemberActivity activity = next(chat, GroupMemberActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // Members load asynchronously, so the test waits for 2 cells before checking that the
        // title counts the same 2.
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("群成员(2)", ((TextView) activity.findViewById(R.id.title_view)).getText().toString());

        CheckBox quiet = (CheckBox) activity.findViewById(R.id.no_notice_box);
        // Each click flips blocking, and the IM client's group reflects it only later, hence the
        // awaits; the second click lifts the block again.
        click(quiet);
        await(() -> EMClient.getInstance().groupManager().getGroup(groupId).isMsgBlocked());
        click(quiet);
        await(() -> !EMClient.getInstance().groupManager().getGroup(groupId).isMsgBlocked());

        click(activity.findViewById(R.id.clear_record_btn));
        // Nothing is cleared until the dialog's confirm is pressed; only then do the 清除成功 toast
        // and the empty conversation follow.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(EMClient.getInstance().chatManager()
                .getConversation(groupId, EMConversation.EMConversationType.GroupChat).getAllMessages().isEmpty());
    }

    @Test
    public void aGroupThatCannotBeFoundClosesTheScreen() {
        newFamily();
        // Group id "1" is expected to match no group of the new family, so the screen toasts 参数错误
        // and finishes instead of showing members.
        GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class,
                new Intent().putExtra("group_id", "1")).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
