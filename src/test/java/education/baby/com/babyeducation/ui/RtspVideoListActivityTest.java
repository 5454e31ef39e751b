package education.baby.com.babyeducation.ui;

import education.baby.com.babyeducation.ServerTest;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.video.RtspVideoPagerActivity;
import education.baby.com.babyeducation.view.VideoViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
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

        RtspVideoPagerActivity pager = Robolectric.buildActivity(RtspVideoPagerActivity.class, intent).setup().get();
        assertEquals("操场", text(pager, R.id.title_view));
        View[] page = {null};
        awaitFrames(() -> {
            for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
                if (fragment.getArguments().getInt("video_index") == 1) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null && page[0].findViewById(R.id.loading_view).getVisibility() == View.GONE;
        });
        settle();
        assertEquals(View.GONE, page[0].findViewById(R.id.tip_view).getVisibility());

        pager.onSingleTap();
        awaitFrames(() -> pager.findViewById(R.id.top_view).getVisibility() == View.GONE);
        ((VideoViewPager) pager.findViewById(R.id.video_view_pager)).setCurrentItem(0);
        assertEquals("大一班教室", text(pager, R.id.title_view));
    }
}
