/*
 * Drives the class-circle tab of the main screen under Robolectric against the test server, logged
 * on as the parent. openFeed builds MainActivity, picks out the ClassCircle fragment and its list,
 * and unwraps the list's adapter. row and shownRow then render a post's row afresh from that
 * adapter, so each check reads current data. Tests set up posts and comments straight on the
 * server, act through clicks and the comment box, and check both the drawn rows and the server's
 * copy of the post. They follow started intents into the collect, preview, messages and detail
 * screens.
 */
package education.baby.com.babyeducation.ui.circle;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.ClassCircleAdapter;
import education.baby.com.babyeducation.ui.CircleDetailActivity;
import education.baby.com.babyeducation.ui.CollectCircleActivity;
import education.baby.com.babyeducation.ui.GrowUpActivity;
import education.baby.com.babyeducation.ui.MainActivity;
import education.baby.com.babyeducation.ui.NewsListActivity;
import education.baby.com.babyeducation.ui.SharePicPrevewActivity;
import education.baby.com.babyeducation.ui.fragment.ClassCircle;
import education.baby.com.babyeducation.view.classcircle.CommentListView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassCircleTest extends CircleTest {

    /**
     * These four fields are filled by openFeed, which every test calls before touching them.
     */
    private MainActivity main;
    private ClassCircle feed;
    private ListView list;
    private ClassCircleAdapter adapter;

    /** Logs the parent on and opens the main screen; the class circle is its second tab. */
    private void openFeed() {
        logOn(PARENT, "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Scans every fragment the activity holds. If more than one were a ClassCircle, the last
        // one found would be kept.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassCircle) {
                feed = (ClassCircle) f;
            }
        }
        list = (ListView) feed.getView().findViewById(R.id.circle_list_view);
        // The ListView wraps its adapter to add header and footer views. The wrapped
        // ClassCircleAdapter counts only posts, so indexes into it address posts directly.
        adapter = (ClassCircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        settle();
    }

    /** The row of a post, drawn afresh. */
    private View row(int id) {
        // A null convertView makes the adapter build and bind a new view, so the row reflects the
        // post's current state. The result is null when the post is not among the loaded pages.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId() == id) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    private View shownRow(int id) {
        // The row made during the wait is thrown away, so it is rendered once more for the caller.
        until(() -> row(id) != null);
        return row(id);
    }

    private void sendComment(String text) {
        EditText edit = (EditText) feed.getView().findViewById(R.id.comment_edit_view);
        edit.setText(text);
        // Only an Enter key-down is dispatched; the screen has to send the comment on that key
        // alone.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void feedShowsTheClassPostsAndLoadsMore() {
        // Eleven teacher posts in all. The first page shows 10 rows, the newest ones, so the
        // oldest post, first, is left for the second page.
        JsonObject first = post(TEACHER, 2, "今天做手工", "", 0);
        for (int i = 0; i < 10; i++) {
            post(TEACHER, 2, "通知" + i, "", 0);
        }
        openFeed();
        until(() -> adapter.getCount() == 10);
        assertNull(row(first.get("id").getAsInt()));
        // the footer after the rows asks for the next page
        click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        // Once the footer click fetches the second page, the oldest post appears among the rows.
        View row = shownRow(first.get("id").getAsInt());
        assertEquals("王老师", text(row, R.id.name_item_view));
        assertEquals("大一班", ((TextView) feed.getView().findViewById(R.id.title_view)).getText().toString());
        // The parent did not write this post, so its delete button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.delete_item_btn).getVisibility());
    }

    @Test
    public void likeThenUnlike() {
        int id = post(TEACHER, 2, "请家长点赞", "", 0).get("id").getAsInt();
        openFeed();
        // Liking changes the button's text to 取消. Unliking changes it back to 赞 and leaves the
        // server's praise list empty.
        click(shownRow(id).findViewById(R.id.zan_btn));
        until(() -> "取消".equals(text(row(id), R.id.zan_btn)));
        // Expects the first praise entry, read as the teacher, to carry user id 2.
        assertEquals(2, circle(TEACHER, id).getAsJsonArray("praise").get(0).getAsJsonObject().get("usrId").getAsInt());
        click(row(id).findViewById(R.id.zan_btn));
        until(() -> "赞".equals(text(row(id), R.id.zan_btn)));
        assertEquals(0, circle(TEACHER, id).getAsJsonArray("praise").size());
    }

    @Test
    public void commentThenReplyToSomeoneElsesComment() {
        int id = post(TEACHER, 2, "春游照片", "", 0).get("id").getAsInt();
        response("addComment", "content", "大家好", "circleId", String.valueOf(id), "replyId", "0", "studentId", "0",
                "sessionKey", sessionOf(TEACHER, "123456"), "clientId", "1");
        openFeed();
        // The comment button shows the bottom input bar. The first send is a top-level comment on
        // the post.
        click(shownRow(id).findViewById(R.id.comment_btn));
        assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.bottom_view).getVisibility());
        sendComment("真好看");
        until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // the teacher's comment opens a reply to the teacher
        click(((CommentListView) row(id).findViewById(R.id.comment_list_view)).getChildAt(0));
        assertEquals("回复:王老师", ((EditText) feed.getView().findViewById(R.id.comment_edit_view)).getHint().toString());
        sendComment("谢谢老师");
        // The post ends with three comments: the teacher's, the parent's top-level one with
        // replyId 0, and the reply naming the teacher. The row must also draw all three.
        until(() -> circle(TEACHER, id).getAsJsonArray("comments").size() == 3);
        JsonArray comments = circle(TEACHER, id).getAsJsonArray("comments");
        assertEquals("真好看", comments.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals(0, comments.get(1).getAsJsonObject().get("replyId").getAsInt());
        assertEquals("王老师", comments.get(2).getAsJsonObject().get("replyName").getAsString());
        assertEquals(3, ((CommentListView) row(id).findViewById(R.id.comment_list_view)).getChildCount());
    }

    @Test
    public void deleteMyComment() {
        int id = post(TEACHER, 2, "运动会", "", 0).get("id").getAsInt();
        response("addComment", "content", "加油", "circleId", String.valueOf(id), "replyId", "0", "studentId", "101",
                "sessionKey", sessionOf(PARENT, "123456"), "clientId", "1");
        openFeed();
        // Tapping one's own comment opens a dialog with a delete button instead of starting a
        // reply.
        click(((CommentListView) shownRow(id).findViewById(R.id.comment_list_view)).getChildAt(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.delete_btn));
        until(() -> circle(TEACHER, id).getAsJsonArray("comments").size() == 0);
        // With no comments left, the row hides its whole comment body.
        until(() -> row(id).findViewById(R.id.digCommentBody).getVisibility() == View.GONE);
    }

    @Test
    public void deleteMyPost() {
        int id = post(PARENT, 2, "宝宝会自己吃饭了", "", 0).get("id").getAsInt();
        openFeed();
        // The parent wrote this post, so its delete button shows. Deleting goes through a confirm
        // dialog.
        View delete = shownRow(id).findViewById(R.id.delete_item_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该条记录?", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        click(confirm.findViewById(R.id.custom_dialog_confirm));
        // The row leaves the adapter, and the server no longer returns the post.
        until(() -> row(id) == null);
        assertNull(circle(PARENT, id));
    }

    @Test
    public void collectSomeonesPostIntoMyGrowthRecord() {
        // Type 1 is a picture post; its recordPic lists two URLs separated by a comma.
        JsonObject source = post(TEACHER, 1, "手工作品", "http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg", 0);
        int id = source.get("id").getAsInt();
        openFeed();
        click(shownRow(id).findViewById(R.id.collection_btn));
        // The collect button only records an intent. CollectCircleActivity is built by hand from
        // that intent, with its text box prefilled from the post.
        Intent intent = next(main);
        assertEquals(CollectCircleActivity.class.getName(), intent.getComponent().getClassName());
        CollectCircleActivity collect = Robolectric.buildActivity(CollectCircleActivity.class, intent).setup().get();
        assertEquals("手工作品", ((EditText) collect.findViewById(R.id.news_content_view)).getText().toString());
        // Confirming posts the copy and moves on to GrowUpActivity with a success toast.
        click(collect.findViewById(R.id.confirm_btn));
        assertEquals(GrowUpActivity.class.getName(), next(collect).getComponent().getClassName());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(circle(PARENT, id).get("isFav").getAsBoolean());
        // The parent's newest own record is the copy: it has the same pictures and is hidden from
        // the class.
        JsonObject kept = response("getClassCircleList", "classId", "11", "isSelf", "1", "pageIndex", "1", "pageSize", "1",
                "studentId", "101", "sessionKey", sessionOf(PARENT, "123456"), "clientId", "1")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals(source.get("recordPic"), kept.get("recordPic"));
        assertEquals(1, kept.get("isHidden").getAsInt());
        // The feed row marks the post as collected by selecting the button, and a later tap starts
        // nothing.
        assertTrue(row(id).findViewById(R.id.collection_btn).isSelected());
        // a collected post ignores another tap
        click(row(id).findViewById(R.id.collection_btn));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareMyPictureWithTheDefaultText() {
        // A picture post with empty text, so the share sheet falls back to its default wording.
        int id = post(PARENT, 1, "", "http://127.0.0.1/c.jpg", 0).get("id").getAsInt();
        openFeed();
        click(shownRow(id).findViewById(R.id.share_tbn));
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("和我一起分享宝宝快乐成长的每一天吧!", ((TextView) sheet.findViewById(R.id.share_text_view)).getText().toString());
        click(sheet.findViewById(R.id.share_friend_btn));
        // The friend button starts a chooser. The shared text sits in the chooser's EXTRA_INTENT
        // and ends with the post's share link, which carries its id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.endsWith("share/circle.html?id=" + id));
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x4 RGB image with all pixels left at their default, encoded as PNG in memory.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void viewAPostsPicturesAndSaveOne() throws Exception {
        // Both files are stored on the test server, so the preview and save steps fetch real image
        // bytes.
        server.putFile("files/circle-1.png", png());
        server.putFile("files/circle-2.png", png());
        int id = post(TEACHER, 1, "两张图", server.url() + "files/circle-1.png," + server.url() + "files/circle-2.png", 0)
                .get("id").getAsInt();
        openFeed();
        ViewGroup pictures = (ViewGroup) shownRow(id).findViewById(R.id.multiImagView);
        // Tapping the second thumbnail opens the preview at that picture, titled 2/2.
        click(pictures.getChildAt(1));
        SharePicPrevewActivity preview = Robolectric.buildActivity(SharePicPrevewActivity.class, next(main)).setup().get();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.title_view)).getText().toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.pic_view_pager);
        // Long-pressing the pager's last child opens the save dialog. External storage is marked
        // mounted before the save button is tapped.
        pager.getChildAt(pager.getChildCount() - 1).performLongClick();
        settle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.save_pic_btn));
        // String.valueOf keeps the wait from failing while no toast has been shown yet and the
        // latest text is null.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存"));
        // The saved path ends in the picture folder and keeps the served file name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("/huadai/picture/circle-2.png"));
    }

    @Test
    public void newCommentsOnMyPostShowInTheBannerAndTheMessages() {
        int id = post(PARENT, 2, "第一次画画", "", 0).get("id").getAsInt();
        // The teacher's comment on the parent's own post is what the new-comment banner announces.
        response("addComment", "content", "画得真棒", "circleId", String.valueOf(id), "replyId", "0", "studentId", "0",
                "sessionKey", sessionOf(TEACHER, "123456"), "clientId", "1");
        openFeed();
        View banner = feed.getView().findViewById(R.id.new_comment_parent_view);
        until(() -> banner.getVisibility() == View.VISIBLE);
        // Tapping the banner hides it and starts NewsListActivity, which is then built from the
        // captured intent.
        click(feed.getView().findViewById(R.id.new_comment_btn));
        assertEquals(View.GONE, banner.getVisibility());
        Intent intent = next(main);
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
        ListView messages = (ListView) news.findViewById(R.id.list_view);
        until(() -> rows(messages).getCount() > 0);
        View first = rows(messages).getView(0, null, messages);
        assertEquals("王老师", ((TextView) first.findViewById(R.id.name_view)).getText().toString());
        assertEquals("画得真棒", ((TextView) first.findViewById(R.id.content_view)).getText().toString());
        // Clicking a message opens the commented post in CircleDetailActivity, identified by
        // class_circle_id.
        messages.performItemClick(first, 0, 0);
        Intent detail = next(news);
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("class_circle_id", 0));
    }
}
