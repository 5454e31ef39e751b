/*
 * Tests editing the user's own profile. Name and email are changed through ModifyInfoActivity, and
 * each result is checked on the info screen, on the Me fragment and in the server's getInfo
 * record. Invalid names and emails must be refused with a toast before anything reaches the
 * server. A picked photo must be uploaded and served back byte for byte as the avatar.
 */
package education.baby.com.babyeducation.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.fragment.Me;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyInfoActivityTest extends FamilyTest {

    /**
     * Reads the server's profile for the current class and student, so tests can check what was
     * really saved.
     */
    private static JsonObject info() {
        return response("getInfo", "classId", "" + user().getClassId(), "studentId", "" + user().getStudentId(),
                "sessionKey", sessionKey(), "clientId", "1").getAsJsonObject();
    }

    private static MyInfoActivity openMyInfo() {
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // The info screen has loaded once the phone number is shown.
        await(() -> !text(activity, R.id.phone_view).isEmpty());
        return activity;
    }

    @Test
    public void nameAndEmailAreSavedAndShown() {
        newFamily();
        // The Me fragment is shown first so the test can check it updates after the name is
        // changed.
        Me me = show(new Me());
        MyInfoActivity activity = openMyInfo();
        assertEquals("刘妈妈", text(activity, R.id.name_view));

        click(activity.findViewById(R.id.name_btn));
        ModifyInfoActivity name = next(activity, ModifyInfoActivity.class);
        assertEquals("刘妈妈", text(name, R.id.input_view));
        type(name, R.id.input_view, "刘晓燕");
        click(name.findViewById(R.id.confirm_btn));
        await(name::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("刘晓燕", text(activity, R.id.name_view));
        assertEquals("刘晓燕", ((TextView) me.getView().findViewById(R.id.user_name_view)).getText().toString());

        click(activity.findViewById(R.id.email_btn));
        ModifyInfoActivity email = next(activity, ModifyInfoActivity.class);
        assertEquals("邮箱", text(email, R.id.title_view));
        type(email, R.id.input_view, "liu@example.com");
        click(email.findViewById(R.id.confirm_btn));
        await(email::isFinishing);
        assertEquals("liu@example.com", text(activity, R.id.email_view));
        assertEquals("刘晓燕", info().get("fullName").getAsString());
        assertEquals("liu@example.com", info().get("email").getAsString());
    }

    @Test
    public void namesAndEmailsAreCheckedBeforeSending() {
        newFamily();
        MyInfoActivity activity = openMyInfo();
        click(activity.findViewById(R.id.name_btn));
        ModifyInfoActivity name = next(activity, ModifyInfoActivity.class);
        // Each pair is the input and the toast it must produce: empty and one character are both
        // refused.
        String[][] cases = {{"", "请输入名字"}, {"刘", "亲 名字太短了"}};
        for (String[] c : cases) {
            type(name, R.id.input_view, c[0]);
            click(name.findViewById(R.id.confirm_btn));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        EditText input = (EditText) name.findViewById(R.id.input_view);
        input.setText("一二三四五六七八九十一二三四五六七");
        // The text is 17 characters, and setSelection(17) puts the cursor at its end, so the
        // append adds an 18th.
        input.setSelection(17);
        input.append("八");
        // The 18th character is refused with a toast, and the text stays at 17.
        assertEquals("亲 你的名字太长了", ShadowToast.getTextOfLatestToast());
        assertEquals("一二三四五六七八九十一二三四五六七", input.getText().toString());

        click(activity.findViewById(R.id.email_btn));
        ModifyInfoActivity email = next(activity, ModifyInfoActivity.class);
        type(email, R.id.input_view, "");
        click(email.findViewById(R.id.confirm_btn));
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        type(email, R.id.input_view, "liu@");
        click(email.findViewById(R.id.confirm_btn));
        assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
        assertTrue(!name.isFinishing() && !email.isFinishing());
        // The server still has the old name and an empty email, so no refused input was sent.
        assertEquals("刘妈妈", info().get("fullName").getAsString());
        assertEquals("", info().get("email").getAsString());
    }

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheAvatar() throws Exception {
        newFamily();
        // The bytes begin with the PNG signature's first four bytes, so the avatar is expected to
        // end in ".png".
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 9, 8, 7};
        File file = picture(bytes);
        MyInfoActivity activity = openMyInfo();
        click(activity.findViewById(R.id.head_btn));
        pick(activity, file);
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = info().get("avatar").getAsString();
        assertTrue(avatar, avatar.endsWith(".png"));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(avatar).openStream()) {
            byte[] buffer = new byte[256];
            // Reads until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                served.write(buffer, 0, n);
            }
        }
        // The served file must equal the bytes picked, so the photo is uploaded unchanged.
        assertArrayEquals(bytes, served.toByteArray());
    }
}
