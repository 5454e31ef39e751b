/*
 * Tests the Me fragment for a family set up by FamilyTest's newFamily. It checks the profile
 * shown, then that the photo and each button start the expected screen, the photo passing the
 * user's MyInfo. It also checks that the customer-service chat keeps a sent message for a new chat
 * screen and ignores a blank one.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.MyInfo;
import education.baby.com.babyeducation.ui.fragment.Me;
import education.baby.com.babyeducation.ui.register.RegisterOneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends FamilyTest {

    private static String text(Me me, int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void myPageShowsTheProfileAndOpensEachPart() {
        String mobile = newFamily();
        Me me = show(new Me());
        // The parent count "1个" is awaited as the sign the profile has loaded before the other
        // fields are read.
        await(() -> text(me, R.id.parent_count_view).equals("1个"));
        assertEquals("刘妈妈", text(me, R.id.user_name_view));
        assertEquals("手机号：" + mobile, text(me, R.id.tele_view));
        assertEquals("刘小天", text(me, R.id.baby_name_view));

        click(me.getView().findViewById(R.id.user_photo));
        Intent intent = shadowOf(me.getActivity()).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The info screen gets the profile as a MyInfo parcel under "my_info".
        assertEquals(mobile, ((MyInfo) intent.getParcelableExtra("my_info")).getMobile());
        // Buttons and screens pair by index, so both arrays must keep the same length and order.
        int[] buttons = {R.id.baby_btn, R.id.parent_btn, R.id.setting_btn, R.id.add_class_btn};
        Class<?>[] screens = {BabyInfoActivity.class, ParentActivity.class, SettingActivity.class,
                RegisterOneActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(me.getView().findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void serviceChatKeepsTheMessagesSent() {
        newFamily();
        imLogOn();
        Me me = show(new Me());
        click(me.getView().findViewById(R.id.contact_btn));
        Intent intent = shadowOf(me.getActivity()).getNextStartedActivity();
        // The service chat is opened with the user id "android_kefu".
        assertEquals("android_kefu", intent.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("客服", ((TextView) chat.findViewById(R.id.title_view)).getText().toString());
        // Two spaces are typed and sent first; the count of one below shows a blank message is not
        // kept.
        type(chat, R.id.input_view, "  ");
        click(chat.findViewById(R.id.send_btn));
        type(chat, R.id.input_view, "请问明天几点接孩子?");
        click(chat.findViewById(R.id.send_btn));

        // A second chat screen built from the same intent must show the message, so it was stored
        // rather than held by the first screen.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = (ListView) again.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("请问明天几点接孩子?", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // The sender line begins with "我 " for the user's own messages.
        assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().toString().startsWith("我 "));
    }
}
