/*
 * Checks the parent's score screens against the test server. A parent logs on, the score list
 * shows class 11's scores, and tapping one opens its detail for the parent's own child. A
 * load-more that fails must be asked for again rather than skipped. The server must also refuse a
 * score of another class or another child. The UI tests build each screen with Robolectric, wait
 * frame by frame until rows arrive, and only then read them; the started intent of one screen is
 * replayed to build the next.
 */
package education.baby.com.babyeducation.ui;

import babyserver.Store;

import education.baby.com.babyeducation.ServerTest;
import education.baby.com.babyeducation.ui.circle.CircleTest;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScoreListActivityTest extends ServerTest {

    @Test
    public void theClassScoresAndOneScoresItemsForTheOwnChild() {
        logOn("13800000001", "123456");
        ScoreListActivity list = Robolectric.buildActivity(ScoreListActivity.class).setup().get();
        ListAdapter rows = rows(list, R.id.grow_up_list_view);
        // The list fills asynchronously, so rows are read only once both of class 11's scores have
        // arrived.
        awaitFrames(() -> rows.getCount() == 2);
        assertEquals("春季体能测试", ((TextView) rows.getView(0, null, null)).getText().toString());
        settle();
        ((ListView) list.findViewById(R.id.grow_up_list_view)).performItemClick(null, 0, 0);
        // The row click starts the detail screen; its intent is taken from the shadow and handed
        // to the next activity, so the extras are the list's own.
        Intent intent = shadowOf(list).getNextStartedActivity();

        ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, intent).setup().get();
        // The title joins the child's name with the score's title.
        assertEquals("张小宝春季体能测试", text(detail, R.id.title_view));
        // The detail list may not exist until the data is in, so the null check comes first; three
        // items are expected.
        awaitFrames(() -> detail.findViewById(R.id.list_view) != null && rows(detail, R.id.list_view).getCount() == 3);
        TextView item = (TextView) rows(detail, R.id.list_view).getView(0, null, null).findViewById(android.R.id.text2);
        assertEquals("85cm", item.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLoadMoreThatFailsAsksAgainForTheSamePage() throws Exception {
        logOn("13800000001", "123456");
        // Reflection reaches the server store's private tables so rows can be added with no server
        // call. The list is the store's own, so every added row must be removed again in the
        // finally block.
        Field tables = Store.class.getDeclaredField("tables");
        tables.setAccessible(true);
        List<JsonObject> scores = ((Map<String, List<JsonObject>>) tables.get(server.store)).get("scores");
        // The seeded count marks where the added rows begin, so the cleanup trims exactly those.
        int seeded = scores.size();
        // ten older scores more: twelve in class 11, two pages
        for (int i = 0; i < 10; i++) {
            JsonObject score = new JsonObject();
            score.addProperty("id", 800 + i);
            score.addProperty("classId", 11);
            score.addProperty("title", "测验" + i);
            // With addTime only just past 1600000000000 these rows are older than the seeded ones.
            // The last assertion expects the oldest, 测验0, at row 11, the end of page two.
            score.addProperty("addTime", 1600000000000L + i);
            scores.add(score);
        }
        try {
            ScoreListActivity activity = Robolectric.buildActivity(ScoreListActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.grow_up_list_view);
            // With twelve scores and pages of ten, the first page stops at ten rows.
            awaitFrames(() -> rows(list).getCount() == 10);
            settle();
            View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            // The footer's next load of getScoreListForParent is made to fail. Twelve rows can
            // then only arrive if the screen asks for page two again.
            CircleTest.loadMoreFails(footer, "getScoreListForParent");
            footer.performClick();
            awaitFrames(() -> rows(list).getCount() == 12);
            assertEquals("测验0", ((TextView) rows(list).getView(11, null, null)).getText().toString());
        } finally {
            // This runs even when an assertion fails, so later tests see the seeded table.
            scores.subList(seeded, scores.size()).clear();
        }
    }

    @Test
    public void aScoreOfAnotherClassOrChildIsRefused() {
        String parent = sessionOf("13800000001", "123456");
        // Result 203 asked for with student 101 must come back with the 成绩不存在 message.
        JsonObject other = call("getScoreDetail", "resultsId", "203", "studentId", "101", "sessionKey", parent, "clientId", "1");
        assertEquals("成绩不存在", other.getAsJsonArray("messages").get(0).getAsString());
        JsonObject notMine = call("getScoreDetail", "resultsId", "201", "studentId", "103", "sessionKey", parent, "clientId", "1");
        // For another child only the count of messages is checked, not their text.
        assertEquals(1, notMine.getAsJsonArray("messages").size());
    }
}
