/*
 * Tests the family members screen and the invitation flow. ParentActivity lists each member;
 * tapping a row opens ParentInfoActivity, and right_btn opens InvitationActivity.
 * InvitationActivity enables its confirm button only once a name, a valid mobile, a password and a
 * relation are all given. The Me fragment is shown before the invitation so the test can check
 * that its member count follows the invite without reopening. A final logon call shows the invited
 * account exists with the password that was set, but still needs activation.
 */
package education.baby.com.babyeducation.ui;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.fragment.Me;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParentActivityTest extends FamilyTest {

    @Test
    public void familyListShowsEachMemberAndOpensTheirPage() {
        String mobile = newFamily();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The first line joins name and relation, with the relation in full-width parentheses; the
        // second line is the mobile.
        assertEquals("刘妈妈（妈妈）", text(row, android.R.id.text1));
        assertEquals(mobile, text(row, android.R.id.text2));
        list.performItemClick(row, 0, 0);
        ParentInfoActivity info = next(activity, ParentInfoActivity.class);
        assertEquals("刘妈妈", text(info.getWindow().getDecorView(), R.id.parent_name_view));
        assertEquals("妈妈", text(info.getWindow().getDecorView(), R.id.guanxi_view));
        assertEquals(mobile, text(info.getWindow().getDecorView(), R.id.phone_view));
    }

    @Test
    public void invitedFamilyMemberIsListedAndCanLogOn() {
        newFamily();
        Me me = show(new Me());
        await(() -> text(me.getView(), R.id.parent_count_view).equals("1个"));
        ParentActivity parents = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ListView list = (ListView) parents.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() == 1);
        click(parents.findViewById(R.id.right_btn));
        InvitationActivity activity = next(parents, InvitationActivity.class);
        String mobile = freshMobile();
        type(activity, R.id.parent_name_view, "刘爷爷");
        type(activity, R.id.phoneNum_view, mobile);
        type(activity, R.id.init_pwd_view, "654321");
        View confirm = activity.findViewById(R.id.confirm_btn);
        // Confirm stays disabled while no relation is chosen, even with the three text fields
        // filled.
        assertFalse(confirm.isEnabled());

        click(activity.findViewById(R.id.inviate_family));
        // Running the main looper lets the relation dialog fragment be added before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        ListView relations = (ListView) dialog.getDialog().findViewById(R.id.relation_list_view);
        // The relation list is filled later, so the test waits for all seven entries; position 2
        // is "爷爷", which then becomes the button text.
        await(() -> relations.getAdapter() != null && relations.getAdapter().getCount() == 7);
        assertEquals("爷爷", relations.getAdapter().getItem(2));
        relations.performItemClick(null, 2, 2);
        await(() -> text(activity.getWindow().getDecorView(), R.id.inviate_family).equals("爷爷"));
        assertTrue(confirm.isEnabled());
        // A four-digit mobile disables confirm again, so the mobile check runs on every edit.
        type(activity, R.id.phoneNum_view, "1234");
        assertFalse(confirm.isEnabled());
        type(activity, R.id.phoneNum_view, mobile);

        // Inviting the logged-on user's own, already registered, mobile is refused with a toast,
        // and the screen stays open for another try.
        type(activity, R.id.phoneNum_view, user().getUser().getUsrMobile());
        click(confirm);
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        type(activity, R.id.phoneNum_view, mobile);
        click(confirm);
        await(activity::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // The list and the Me fragment both update without being reopened, to two rows and "2个".
        await(() -> list.getAdapter().getCount() == 2);
        await(() -> text(me.getView(), R.id.parent_count_view).equals("2个"));
        assertEquals("刘爷爷（爷爷）", text(list.getAdapter().getView(1, null, list), android.R.id.text1));
        // The invited member can log on with the password chosen in the invitation, but the answer
        // asks for activation first.
        assertTrue(response("logon", "mobile", mobile, "password", "654321", "devKey", "test", "clientId", "1")
                .getAsJsonObject().get("needActive").getAsBoolean());
    }
}
