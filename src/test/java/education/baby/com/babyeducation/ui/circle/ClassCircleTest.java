package education.baby.com.babyeducation.ui.circle;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ServerTest;
import education.baby.com.babyeducation.adapter.ClassCircleAdapter;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.ui.MainActivity;
import education.baby.com.babyeducation.ui.fragment.ClassCircle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class ClassCircleTest extends ServerTest {

    private ListView list;

    private ClassCircleAdapter openFeed() {
        logOn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClassCircle feed = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassCircle) {
                feed = (ClassCircle) f;
            }
        }
        list = (ListView) feed.getView().findViewById(R.id.circle_list_view);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (ClassCircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View row(ClassCircleAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i).getRecordText())) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void feedShowsTheClassPosts() {
        String teacher = sessionOf("13900000001", "123456");
        response("sendNews", "classId", "11", "favId", "0", "state", "0", "recordPic", "", "recordText", "今天做手工",
                "recordVideo", "", "studentId", "0", "type", "2", "sessionKey", teacher, "clientId", "1");
        ClassCircleAdapter adapter = openFeed();
        await(() -> row(adapter, "今天做手工") != null);
        View row = row(adapter, "今天做手工");
        assertEquals("王老师", ((TextView) row.findViewById(R.id.name_item_view)).getText().toString());
    }
}
