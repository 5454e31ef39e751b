/*
 * Tests the class camera list and the camera pager. RtspVideoListActivity shows the logged-on
 * user's two cameras, and tapping row 1 starts RtspVideoPagerActivity, which the test builds from
 * the captured intent. It then waits for the fragment of that camera to finish loading. Next it
 * covers the single tap that hides the top bar, swiping to another camera, orientation driven by
 * the accelerometer, and the wake lock across the lifecycle. tiltSensor runs before the pager is
 * built, and both static helpers are package-visible so other video screen tests can reuse them.
 */
package education.baby.com.babyeducation.ui;

import education.baby.com.babyeducation.ServerTest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.video.RtspVideoPagerActivity;
import education.baby.com.babyeducation.view.VideoViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RtspVideoListActivityTest extends ServerTest {

    @Test
    public void theClassCamerasAndOneCameraPlaying() {
        logOn("13800000001", "123456");
        RtspVideoListActivity list = Robolectric.buildActivity(RtspVideoListActivity.class).setup().get();
        ListAdapter rows = rows(list, R.id.list_view);
        awaitFrames(() -> rows.getCount() == 2);
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();

        SensorManager sensors = tiltSensor();
        ActivityController<RtspVideoPagerActivity> controller = Robolectric.buildActivity(RtspVideoPagerActivity.class, intent).setup();
        RtspVideoPagerActivity pager = controller.get();
        assertEquals("操场", text(pager, R.id.title_view));
        // A one-element array lets the lambda hand the found view back out.
        View[] page = {null};
        awaitFrames(() -> {
            for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
                // The pager may hold fragments for neighbouring cameras too, so the page is picked
                // by its video_index argument of 1.
                if (fragment.getArguments().getInt("video_index") == 1) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null && page[0].findViewById(R.id.loading_view).getVisibility() == View.GONE;
        });
        settle();
        // Once loading ends, no tip is shown, meaning playback started without an error.
        assertEquals(View.GONE, page[0].findViewById(R.id.tip_view).getVisibility());

        // A single tap hides the top bar.
        pager.onSingleTap();
        awaitFrames(() -> pager.findViewById(R.id.top_view).getVisibility() == View.GONE);
        ((VideoViewPager) pager.findViewById(R.id.video_view_pager)).setCurrentItem(0);
        assertEquals("大一班教室", text(pager, R.id.title_view));

        // enlarged while held upright, the video stays in landscape until the phone is turned
        enlargeHeldUpright(controller, sensors);
        // Gravity along the width (9.8, 0) means the phone is on its side; returning to (0, 9.8)
        // means upright, which brings the screen back to portrait.
        tilt(sensors, 9.8f, 0);
        tilt(sensors, 0, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, pager.getRequestedOrientation());

        // the screen is kept on only while the cameras are shown
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The wake lock is released on pause, and after a second resume and pause, then stop and
        // destroy, it is still not held.
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume().pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    /** The tilt sensor that a video screen made after this listens to. */
    static SensorManager tiltSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    /** Taps the enlarge button of a video screen held upright; the screen turns and stays in landscape. */
    static void enlargeHeldUpright(ActivityController<? extends Activity> controller, SensorManager sensors) {
        // The phone is reported upright before the tap, so the switch to landscape comes from the
        // button alone.
        tilt(sensors, 0, 9.8f);
        click(controller.get().findViewById(R.id.btn_enlarge));
        // Robolectric does not rotate by itself, so the landscape qualifier and
        // configurationChange stand in for the turn the request would cause.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // A reading still close to upright (0.5, 9.8) must not pull the screen back to portrait.
        tilt(sensors, 0.5f, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
    }

    /** The tilt sensor reads gravity along the phone's width and height (0, 9.8: upright). */
    private static void tilt(SensorManager sensors, float x, float y) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Only x and y are used; z is always 0.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, y, 0}).build());
    }
}
