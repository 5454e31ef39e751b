/*
 * Checks that MainActivity's chat tab lists a class group and a contact, and that each row opens
 * ChatActivity with the right id and chat type. Using the teacher's session, the test first
 * creates a group for class 11 with user 2 straight on the server and gives it a name made unique
 * by its id. The parent then logs on, and the test finds the list inside the Communication
 * fragment. It waits until the contacts and the group have reached the app, then switches tabs and
 * finds rows by their shown names.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ServerTest;
import education.baby.com.babyeducation.models.database.ConstactDao;
import education.baby.com.babyeducation.ui.fragment.Communication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunicationTest extends ServerTest {

    @Test
    public void chatTabListsTheClassGroupsAndContactsAndOpensTheirChats() {
        String teacher = sessionOf("13900000001", "123456");
        response("createGroup", "classId", "11", "userIds", "2", "sessionKey", teacher, "clientId", "1");
        JsonArray groups = response("getGroupInfos", "sessionKey", teacher, "clientId", "1").getAsJsonObject().getAsJsonArray("rows");
        // Takes the last row as the group just created; adding its id to the name keeps rows of
        // other groups from matching.
        String groupId = groups.get(groups.size() - 1).getAsJsonObject().get("groupId").getAsString();
        String name = "大一班家长群" + groupId;
        response("updateGroup", "groupId", groupId, "groupName", name, "sessionKey", teacher, "clientId", "1");

        logOn("13800000001", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = null;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Communication) {
                list = (ListView) fragment.getView().findViewById(R.id.list_view);
            }
        }
        final ListView chats = list;
        // the contacts are kept in ConstactDao and the groups in the UserManager as they arrive
        await(() -> new ConstactDao(activity).get("1") != null
                && new Gson().toJson(BabyApplication.getApplicationComponent().getUserManager().getResultInfo()).contains(name));
        ((ViewGroup) activity.findViewById(R.id.main_tablayout)).getChildAt(2).performClick();
        assertTrue(row(chats, name + "（群）") >= 0);

        // performItemClick needs only the position here, so the view is null; the intent it starts
        // is then taken off the queue.
        chats.performItemClick(null, row(chats, name + "（群）"), 0);
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
        // For a group, the group id goes in the userId extra with CHATTYPE_GROUP; the contact row
        // gives user id "1" with CHATTYPE_SINGLE.
        assertEquals(groupId, group.getStringExtra("userId"));
        assertEquals(ChatActivity.CHATTYPE_GROUP, group.getIntExtra("chatType", 0));

        chats.performItemClick(null, row(chats, "王老师"), 0);
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", person.getStringExtra("userId"));
        assertEquals(ChatActivity.CHATTYPE_SINGLE, person.getIntExtra("chatType", 0));
    }

    /** The position of the row that shows this name, or -1. */
    private static int row(ListView list, String name) {
        // Builds each row through the adapter with no view to reuse and compares the name_view
        // text exactly, so the （群） suffix must be part of the name searched for.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView nameView = (TextView) adapter.getView(i, null, list).findViewById(R.id.name_view);
            if (name.equals(nameView.getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
