package education.baby.com.babyeducation.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ServerTest;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * What the notice and homework tests share: the teacher publishes through the server's calls, a
 * parent of a new child of class 11 logs on, and list screens refresh.
 */
public abstract class SchoolTestBase extends ServerTest {

    private static int serial;

    /** A title no other test uses. */
    protected static String unique(String title) {
        return title + " " + System.nanoTime() % 1000000 + "-" + (++serial);
    }

    /** The teacher sends a notice to class 11; options make it a survey (type 6). */
    protected static void publishNotice(String title, int type, boolean multiple, String... options) {
        StringBuilder json = new StringBuilder("[");
        for (String option : options) {
            json.append(json.length() > 1 ? "," : "").append("{\"content\":\"").append(option).append("\"}");
        }
        response("sendNotice", "content", title + "的内容", "pics", "", "schoolId", "1", "scopes", "11", "title", title,
                "type", String.valueOf(type), "way", "1", "sessionKey", sessionOf("13900000001", "123456"), "clientId", "1",
                "mselectFlag", multiple ? "1" : "0", "options", json.append("]").toString());
    }

    /** The teacher gives class 11 a homework due on the given day. */
    protected static void publishHomework(String title, String pics, String endTime) {
        response("addHomework", "title", title, "content", title + "的要求", "pics", pics, "scopes", "11", "endTime", endTime,
                "way", "1", "schoolId", "1", "sessionKey", sessionOf("13900000001", "123456"), "clientId", "1");
    }

    /** The id of the newest homework of class 11, as the server lists it to the logged-on parent. */
    protected static int newestHomework() {
        return response("getHomeworks", "classId", "11", "pageNo", "1", "pageSize", "1", "sessionKey", sessionKey(), "clientId", "1")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject().get("id").getAsInt();
    }

    protected static int studentId() {
        return BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId();
    }

    /**
     * Pulls a list screen's refresh at once. The screens post their own pull 150 ms after start;
     * the tests never let the clock run, since the pull's scroller reposts itself until time passes.
     */
    protected static void refresh(Activity activity) {
        ((PtrFrameLayout) activity.findViewById(R.id.pull_update_view)).autoRefresh(true, 0);
    }

    /** The text a view of a list row shows. */
    protected static String rowText(ListView list, int position, int id) {
        View row = rows(list).getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
