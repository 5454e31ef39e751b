/*
 * Tests the child profile screen against the server: the fields it shows, edits of sex, birthday
 * and name, and avatar uploads from camera or album. Each test makes a new family, opens
 * BabyInfoActivity and waits until the name is shown, because the profile loads asynchronously.
 * Results are checked on screen and through child(), which reads the student record straight from
 * the server. Dialog fragments are reached by their tag through choose, and the picker, camera and
 * album results are driven through Robolectric's shadows.
 */
package education.baby.com.babyeducation.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import com.google.gson.JsonObject;

import education.baby.com.babyeducation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BabyInfoActivityTest extends FamilyTest {

    private static JsonObject child() {
        // Reads the record with the current family's student id and session key, so it shows what
        // the screen saved, not what it displays.
        return response("getStudentInfo", "studentId", "" + user().getStudentId(), "sessionKey", sessionKey(),
                "clientId", "1").getAsJsonObject();
    }

    private static BabyInfoActivity openBabyInfo() {
        BabyInfoActivity activity = Robolectric.buildActivity(BabyInfoActivity.class).setup().get();
        await(() -> !text(activity, R.id.baby_name_view).isEmpty());
        return activity;
    }

    /** Clicks a button of the dialog fragment that the screen showed under this tag. */
    private static void choose(BabyInfoActivity activity, String tag, int button) {
        // Runs pending main-looper work first, so the fragment committed by the preceding click is
        // in the manager before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        click(dialog.getDialog().findViewById(button));
    }

    @Test
    public void sexBirthdayAndNameAreSavedAndShown() {
        newFamily();
        BabyInfoActivity activity = openBabyInfo();
        assertEquals("刘小天", text(activity, R.id.baby_name_view));
        assertEquals("男", text(activity, R.id.sex_view));
        assertEquals("2019-03-01", text(activity, R.id.birth_view));
        assertEquals("大一班", text(activity, R.id.six_view));
        assertEquals("阳光幼儿园", text(activity, R.id.school_view));

        click(activity.findViewById(R.id.sex_set_btn));
        choose(activity, "sex", R.id.female_btn);
        await(() -> text(activity, R.id.sex_view).equals("女"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.birth_set_btn));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero: 4 is May, so the screen must show 2019-05-06.
        picker.updateDate(2019, 4, 6);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> text(activity, R.id.birth_view).equals("2019-05-06"));

        click(activity.findViewById(R.id.name_btn));
        ModifyInfoActivity name = next(activity, ModifyInfoActivity.class);
        type(name, R.id.input_view, "刘天天");
        click(name.findViewById(R.id.confirm_btn));
        await(name::isFinishing);
        // Once ModifyInfoActivity finishes, the profile screen must already show the new name
        // without being reopened.
        assertEquals("刘天天", text(activity, R.id.baby_name_view));

        JsonObject child = child();
        assertEquals("刘天天", child.get("fullName").getAsString());
        // Sex is stored as a number: 2 after choosing female, while the other test expects 1 for
        // the unchanged male.
        assertEquals(2, child.get("sex").getAsInt());
        // The birthday comes back as epoch milliseconds and is formatted in the JVM's default time
        // zone.
        assertEquals("2019-05-06", new SimpleDateFormat("yyyy-MM-dd").format(child.get("birthday").getAsLong()));
    }

    @Test
    public void beforeTheProfileLoadsABirthdayOrSexPickSendsNothing() {
        newFamily();
        BabyInfoActivity[] opened = new BabyInfoActivity[1];
        // getStudentInfo is made to fail with this message only while the block runs, so the
        // screen opens without its profile and the wait is for that toast.
        failing("getStudentInfo", "学生信息不存在", () -> {
            opened[0] = Robolectric.buildActivity(BabyInfoActivity.class).setup().get();
            await(() -> "学生信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        });
        BabyInfoActivity activity = opened[0];
        click(activity.findViewById(R.id.birth_set_btn));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2019, 4, 6);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Without a loaded profile, the birthday pick is stopped on the screen with a toast.
        assertEquals("学生信息未获取成功", ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.sex_set_btn));
        choose(activity, "sex", R.id.female_btn);
        assertEquals("学生信息未获取成功", ShadowToast.getTextOfLatestToast());
        // Sex is still 1 on the server, which shows the sex pick sent nothing.
        assertEquals(1, child().get("sex").getAsInt());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedIsUploaded() throws Exception {
        newFamily();
        cameraApp();
        // The controller is kept instead of only the activity so the screen can be recreated;
        // screen.get() then returns the new instance.
        ActivityController<BabyInfoActivity> screen = Robolectric.buildActivity(BabyInfoActivity.class).setup();
        await(() -> !text(screen.get(), R.id.baby_name_view).isEmpty());
        click(screen.get().findViewById(R.id.header_btn));
        choose(screen.get(), "head", R.id.btn_camera);
        Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // Writes a few bytes that begin like a JPEG into the file the capture intent named, as a
        // camera app would, before the result is delivered.
        Files.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        // the camera app is in front while the screen is recreated
        screen.recreate();
        await(() -> !text(screen.get(), R.id.baby_name_view).isEmpty());
        // The result reaches the recreated activity with the original request intent, so the
        // screen must still find the output file after recreation; a saved avatar ending in .jpg
        // shows the upload happened.
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, null);
        await(() -> child().get("avatar").getAsString().endsWith(".jpg"));
    }

    @Test
    public void photoFromTheAlbumIsUploadedAndSaved() throws Exception {
        newFamily();
        File file = picture(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 1});
        BabyInfoActivity activity = openBabyInfo();
        click(activity.findViewById(R.id.header_btn));
        choose(activity, "head", R.id.btn_xc);
        pick(activity, file);
        // Waits for the avatar and then for the toast; the unchanged name shows that the upload
        // saves only the avatar.
        await(() -> !child().get("avatar").getAsString().isEmpty());
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(child().get("avatar").getAsString().endsWith(".png"));
        assertEquals("刘小天", child().get("fullName").getAsString());
    }

    @Test
    public void aFailedUploadSavesNothingAndEndsTheProgress() {
        newFamily();
        BabyInfoActivity activity = openBabyInfo();
        click(activity.findViewById(R.id.header_btn));
        choose(activity, "head", R.id.btn_xc);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty select_result list is refused at once with a toast and nothing is uploaded.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<String>()));
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast());
        // The picked file is gone before the upload reads it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/nowhere/gone.png"))));
        // A path to a missing file still starts the upload with the progress dialog shown; the
        // dialog must close when it fails, and the avatar stays empty.
        assertTrue(activity.progressDialog.isShowing());
        await(() -> !activity.progressDialog.isShowing());
        assertEquals("", child().get("avatar").getAsString());
    }
}
