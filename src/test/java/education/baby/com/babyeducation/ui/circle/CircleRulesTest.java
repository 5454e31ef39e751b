/*
 * Checks server rules behind the class-circle screens by calling the server directly, with no
 * screen involved. Each test makes a fresh post through the shared post helper. It then queries as
 * the parent or the teacher account and compares the returned rows, per-viewer flags and refusal
 * messages. The message, feed and has helpers turn a raw answer into its first refusal text, a
 * class 11 row list, and an id lookup.
 */
package education.baby.com.babyeducation.ui.circle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server's rules that the class-circle screens rest on. */
public class CircleRulesTest extends CircleTest {

    /**
     * Refusals arrive in a messages array. When the array is empty the result is an empty string,
     * because get(0) on an empty JsonArray would throw rather than let the assertion compare
     * texts.
     */
    private static String message(JsonObject answer) {
        return answer.getAsJsonArray("messages").size() == 0 ? "" : answer.getAsJsonArray("messages").get(0).getAsString();
    }

    /**
     * Lists class 11 as the given session sees it: page 1, up to 100 rows. A post made in this
     * test is therefore not pushed off the page by many others. The time argument is passed
     * through unchanged as the month filter.
     */
    private static JsonArray feed(String session, String time) {
        return response("getClassCircleList", "time", time, "classId", "11", "isSelf", "0", "pageIndex", "1",
                "pageSize", "100", "studentId", "0", "sessionKey", session, "clientId", "1").getAsJsonObject().getAsJsonArray("rows");
    }

    /**
     * Compares each row's integer id in turn; an empty list gives false.
     */
    private static boolean has(JsonArray rows, int id) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void privatePostsStayInTheGrowthRecordUntilMadePublic() {
        // State 1 makes the post private, so the teacher neither finds it in the class list nor
        // can open it. The circle helper returns null when the server's response is not an object.
        int id = post(PARENT, 2, "只给自己看", "", 1).get("id").getAsInt();
        String teacher = sessionOf(TEACHER, "123456");
        assertFalse(has(feed(teacher, ""), id));
        assertNull(circle(TEACHER, id));
        // Setting isHidden to 0 as the parent, who wrote the post, makes it public, after which
        // the teacher's unfiltered list contains it.
        response("setCircleHidden", "isHidden", "0", "circleId", String.valueOf(id), "sessionKey", sessionOf(PARENT, "123456"), "clientId", "1");
        assertTrue(has(feed(teacher, ""), id));
        // a month filters the list; a bad month is refused
        assertFalse(has(feed(teacher, "2020-01"), id));
        // call is used here because it returns the whole answer, including the messages array that
        // carries the refusal text.
        assertEquals("日期格式错误", message(call("getClassCircleList", "time", "2020/01", "classId", "11", "isSelf", "0",
                "pageIndex", "1", "pageSize", "10", "studentId", "0", "sessionKey", teacher, "clientId", "1")));
        // only the poster may change it
        assertEquals("该记录不存在或已删除", message(call("deleteCircle", "circleId", String.valueOf(id), "sessionKey", teacher, "clientId", "1")));
    }

    @Test
    public void likesCountOncePerUserAndShowOnlyTheirOwnFlag() {
        // A public teacher post. The parent likes it for student 101 with one argument array used
        // twice, so the second call is an exact duplicate.
        int id = post(TEACHER, 2, "点赞规则", "", 0).get("id").getAsInt();
        String parent = sessionOf(PARENT, "123456");
        String[] like = {"classId", "11", "circleId", String.valueOf(id), "studentId", "101", "sessionKey", parent, "clientId", "1"};
        // A successful like answers with the liker's display name.
        assertEquals("张小宝妈妈", response("addPraise", like).getAsJsonObject().get("usrName").getAsString());
        assertEquals("您已经赞过了", message(call("addPraise", like)));
        // isFraise depends on the viewer: true for the parent who liked the post, false for the
        // teacher looking at the same post.
        assertTrue(circle(PARENT, id).get("isFraise").getAsBoolean());
        assertFalse(circle(TEACHER, id).get("isFraise").getAsBoolean());
        // The teacher never liked this post, so cancelling is refused.
        assertEquals("您还没有赞过", message(call("cancelPraise", "circleId", String.valueOf(id),
                "sessionKey", sessionOf(TEACHER, "123456"), "clientId", "1")));
    }

    @Test
    public void repliesNameTheirAddresseeAndOnlyTheWriterDeletesAComment() {
        int id = post(PARENT, 2, "评论规则", "", 0).get("id").getAsInt();
        String teacher = sessionOf(TEACHER, "123456");
        String parent = sessionOf(PARENT, "123456");
        // The teacher's top-level comment goes out with replyId 0. Its id is kept for the parent's
        // delete attempt below.
        int teachers = response("addComment", "content", "不错", "circleId", String.valueOf(id), "replyId", "0", "studentId", "0",
                "sessionKey", teacher, "clientId", "1").getAsJsonObject().get("id").getAsInt();
        JsonObject reply = response("addComment", "content", "谢谢", "circleId", String.valueOf(id), "replyId", "1",
                "studentId", "101", "sessionKey", parent, "clientId", "1").getAsJsonObject();
        // The parent's reply passes replyId 1, and the answer names the addressee in replyName.
        assertEquals("王老师", reply.get("replyName").getAsString());
        // The parent may not delete the teacher's comment. A content of only a space is refused as
        // empty.
        assertEquals("只能删除自己的评论", message(call("delComment", "commentId", String.valueOf(teachers), "sessionKey", parent, "clientId", "1")));
        assertEquals("评论内容不能为空", message(call("addComment", "content", " ", "circleId", String.valueOf(id), "replyId", "0",
                "studentId", "101", "sessionKey", parent, "clientId", "1")));
        // the teacher's comment is a message to the poster, the poster's own reply is not
        JsonArray messages = response("messageLists", "classId", "11", "pageNo", "1", "pageSize", "100", "studentId", "101",
                "sessionKey", parent, "clientId", "1").getAsJsonObject().getAsJsonArray("rows");
        // The first message row is the teacher's comment and points back to the post through
        // circleId.
        assertEquals("不错", messages.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(id, messages.get(0).getAsJsonObject().get("circleId").getAsInt());
        // msgCount is read from a one-row class list fetched after the message list, and must be
        // 0.
        assertEquals(0, response("getClassCircleList", "classId", "11", "isSelf", "0", "pageIndex", "1", "pageSize", "1",
                "studentId", "101", "sessionKey", parent, "clientId", "1").getAsJsonObject().get("msgCount").getAsInt());
    }

    @Test
    public void aPostIsCollectedOncePerUser() {
        int id = post(TEACHER, 2, "收藏规则", "", 0).get("id").getAsInt();
        // Collecting is a sendNews call whose favId names the source post and whose state 1 keeps
        // the copy private. The same array is sent twice so the second call is the duplicate.
        String[] collect = {"classId", "11", "favId", String.valueOf(id), "state", "1", "recordPic", "", "recordText", "收藏规则",
                "recordVideo", "", "studentId", "101", "type", "2", "sessionKey", sessionOf(PARENT, "123456"), "clientId", "1"};
        response("sendNews", collect);
        assertEquals("您已经收藏过了", message(call("sendNews", collect)));
        // isFav is kept per user: the parent collected, so the teacher still sees false.
        assertFalse(circle(TEACHER, id).get("isFav").getAsBoolean());
    }
}
