/*
 * Checks the settings and about screens for a fresh family account. Turning push sound off and on
 * must reach the server, the in-memory user and the stored user JSON, and a refused change must
 * put the check box back. Clearing the cache deletes files, and calling from the about screen
 * needs the phone permission. Logging out clears the stored session and user info and returns to
 * the logon screen with a new task. Server state is read back through a fresh logon, not the app's
 * cached user.
 */
package education.baby.com.babyeducation.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.utils.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends FamilyTest {

    /**
     * A new logon returns the account's current pushVoiceFlag as stored by the server, not as
     * cached by the app.
     */
    private static int serverFlag(String mobile) {
        return response("logon", "mobile", mobile, "password", "123456", "devKey", "test", "clientId", "1")
                .getAsJsonObject().get("pushVoiceFlag").getAsInt();
    }

    private static void confirmDialog() {
        // Each confirmation here is the latest dialog shown, and its confirm button is
        // custom_dialog_confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.custom_dialog_confirm));
    }

    @Test
    public void pushSoundIsTurnedOffAndOnAtTheServer() {
        String mobile = newFamily();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox box = (CheckBox) activity.findViewById(R.id.audio_check_box);
        // A new family starts with push sound on, flag 1.
        assertTrue(box.isChecked());
        click(box);
        // The change arrives asynchronously, so the test waits on the in-memory user before asking
        // the server.
        await(() -> user().getPushVoiceFlag() == 0);
        assertEquals(0, serverFlag(mobile));
        assertFalse(box.isChecked());
        // The user is also saved as JSON under app_user_info, and the stored copy must carry the
        // new flag.
        assertTrue(SharedPreferences.getInstance().getString("app_user_info", "").contains("\"pushVoiceFlag\":0"));
        click(box);
        await(() -> user().getPushVoiceFlag() == 1);
        assertEquals(1, serverFlag(mobile));
    }

    @Test
    public void refusedPushSoundChangeRestoresTheBox() {
        String mobile = newFamily();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox box = (CheckBox) activity.findViewById(R.id.audio_check_box);
        // An invalid session key makes the server refuse the change and the screen show its 登录已失效
        // toast.
        user().setSessionKey("expired");
        click(box);
        await(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the box, the user's flag and the server all stay at 1.
        assertTrue(box.isChecked());
        assertEquals(1, user().getPushVoiceFlag());
        assertEquals(1, serverFlag(mobile));
    }

    @Test
    public void clearingTheCacheDeletesItsFiles() throws Exception {
        newFamily();
        Application app = RuntimeEnvironment.getApplication();
        // 2048 bytes in the app's external cache make the shown size something other than 0B
        // before clearing.
        File cached = new File(app.getExternalCacheDir(), "hua_dai_baby/page.html");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(text(activity, R.id.cache_text_view).equals("0B"));
        click(activity.findViewById(R.id.clear_cache_btn));
        // Clearing asks first; nothing is deleted until the dialog is confirmed.
        assertEquals("确认清除缓存?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        confirmDialog();
        await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertEquals("0B", text(activity, R.id.cache_text_view));
    }

    @Test
    public void aboutShowsTheVersionAndCallsOnlyWithThePermission() {
        newFamily();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.about_us_btn));
        AboutUsActivity activity = next(settings, AboutUsActivity.class);
        // The version text is fixed at 1.0.7.
        assertEquals("1.0.7", text(activity, R.id.verson_view));
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.app_name_view));
        click(activity.findViewById(R.id.call_me_btn));
        confirmDialog();
        // Without CALL_PHONE the confirm only shows a toast and starts no activity.
        assertEquals("电话权限未获取", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the permission granted, the same steps must start an ACTION_CALL to the support
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity.findViewById(R.id.call_me_btn));
        confirmDialog();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-123-456", call.getDataString());
    }

    @Test
    public void logOutForgetsTheSessionAndGoesBackToLogOn() {
        newFamily();
        // The chat client is logged on too, so the logout must end that session as well.
        imLogOn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity.findViewById(R.id.logon_off_btn));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK empties the back stack, so back cannot return to the settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(activity.isFinishing());
        // Both stored keys read back as the empty default after logout.
        assertEquals("", SharedPreferences.getInstance().getString("session_key", ""));
        assertEquals("", SharedPreferences.getInstance().getString("app_user_info", ""));
        // The check expects null even though the call allows creating the conversation.
        assertNull(com.hyphenate.chat.EMClient.getInstance().chatManager().getConversation("x",
                com.hyphenate.chat.EMConversation.EMConversationType.Chat, true));
    }
}
