/*
 * Checks the class album, photo and class activity screens as a parent, while the teacher builds
 * the data with direct server calls under a unique name. One test ticks a photo and collects it,
 * then reads the parent's newest own circle post back from the server. Another fills albums,
 * photos and activities to one past a page and makes page two fail before it may load. The other
 * two show an empty album's footer and an activity's detail, after which the server reports the
 * activity as read. Rows found on screen are matched to server data by id or by title, never by
 * position alone.
 */
package education.baby.com.babyeducation.ui.circle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.Album;
import education.baby.com.babyeducation.entry.ClassActivityInfo;
import education.baby.com.babyeducation.entry.Picture;
import education.baby.com.babyeducation.ui.ClassAlbumActivity;
import education.baby.com.babyeducation.ui.ClassEventDetalActivity;
import education.baby.com.babyeducation.ui.ClassHDActivity;
import education.baby.com.babyeducation.ui.ClassPhotoActivity;
import education.baby.com.babyeducation.ui.CollectPhotoActivity;

import in.srain.cube.views.loadmore.LoadMoreUIHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class AlbumAndActivityTest extends CircleTest {

    /**
     * An id of 0 reads the first child of a view group as the label, which is how the load-more
     * footer shows its text.
     */
    private static String label(View view, int id) {
        if (id == 0) {
            return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
        }
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Appends the teacher's session and client id to the given key-value pairs; classId 11 plus
     * albumName gives four entries, eight in all. Callers use the call only for its effect on the
     * server.
     */
    private static String teacher(String method, String... fields) {
        String[] all = new String[fields.length + 4];
        System.arraycopy(fields, 0, all, 0, fields.length);
        all[fields.length] = "sessionKey";
        all[fields.length + 1] = sessionOf(TEACHER, "123456");
        all[fields.length + 2] = "clientId";
        all[fields.length + 3] = "1";
        return String.valueOf(response(method, all));
    }

    /**
     * Only the first 100 albums of class 11 are searched. An absent name yields 0, which the later
     * steps then use as an id.
     */
    private static int albumId(String name) {
        JsonArray albums = response("getAlubms", "classId", "11", "pageIndex", "1", "pageSize", "100",
                "sessionKey", sessionOf(TEACHER, "123456"), "clientId", "1").getAsJsonObject().getAsJsonArray("albums");
        for (JsonElement album : albums) {
            if (name.equals(album.getAsJsonObject().get("name").getAsString())) {
                return album.getAsJsonObject().get("id").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void albumsPhotosAndCollectingTicked() {
        String name = "相册" + System.nanoTime();
        teacher("addAlbum", "classId", "11", "albumName", name);
        int albumId = albumId(name);
        teacher("addPic", "albumId", String.valueOf(albumId), "picUrl", "http://127.0.0.1/p1.jpg");
        teacher("addPic", "albumId", String.valueOf(albumId), "picUrl", "http://127.0.0.1/p2.jpg");
        logOn(PARENT, "123456");
        ClassAlbumActivity albums = Robolectric.buildActivity(ClassAlbumActivity.class).setup().get();
        AdapterView<?> albumList = (AdapterView<?>) albums.findViewById(R.id.xiangce_list_view);
        settle();
        // The album list loads asynchronously, so the test waits until the new album's row exists.
        until(() -> albumList.getAdapter().getCount() > 0 && albumIndex(albumList, albumId) >= 0);
        int row = albumIndex(albumList, albumId);
        assertEquals(name, label(albumList.getAdapter().getView(row, null, albumList), R.id.name_view));
        albumList.performItemClick(null, row, row);
        ClassPhotoActivity photos = Robolectric.buildActivity(ClassPhotoActivity.class, next(albums)).setup().get();
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.photo_grid_view);
        settle();
        // The grid's adapter wraps the photos with a footer, so the wrapped count is the number of
        // photos.
        until(() -> ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() >= 2);
        // The first press of edit turns the screen into collect mode, and its title changes to
        // 收藏照片.
        click(photos.findViewById(R.id.edit_btn));
        assertEquals("收藏照片", label(photos.getWindow().getDecorView(), R.id.title_view));
        // Pressing again with no photo ticked only shows a toast.
        click(photos.findViewById(R.id.edit_btn));
        assertEquals("请选择要收藏的照片", ShadowToast.getTextOfLatestToast());
        // The first cell is ticked. The later assertion expects it to be p2.jpg, the photo added
        // second.
        grid.performItemClick(null, 0, 0);
        click(photos.findViewById(R.id.edit_btn));
        Intent intent = next(photos);
        CollectPhotoActivity collect = Robolectric.buildActivity(CollectPhotoActivity.class, intent).setup().get();
        type(collect, R.id.news_content_view, "收藏的照片");
        click(collect.findViewById(R.id.confirm_btn));
        // The collect screen finishes once the server accepts the post.
        until(collect::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // With isSelf 1 and page size 1 this is the parent's newest own circle post, which should
        // be the collected photo.
        JsonObject kept = response("getClassCircleList", "classId", "11", "isSelf", "1", "pageIndex", "1", "pageSize", "1",
                "studentId", "101", "sessionKey", sessionOf(PARENT, "123456"), "clientId", "1")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("http://127.0.0.1/p2.jpg", kept.get("recordPic").getAsString());
        assertEquals("收藏的照片", kept.get("recordText").getAsString());
        // A collected photo is posted hidden, with isHidden set to 1.
        assertEquals(1, kept.get("isHidden").getAsInt());
    }

    /**
     * Items that are not an Album, such as a footer, are skipped; an absent album gives -1.
     */
    private static int albumIndex(AdapterView<?> list, int albumId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Album && ((Album) item).getId() == albumId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search that returns the first LoadMoreUIHandler in the tree, or null if the tree
     * has none.
     */
    private static View footer(View view) {
        if (view instanceof LoadMoreUIHandler) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = footer(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The rows of a list screen once its second page, which the server refused and dropped (and
     * which failed offline, where the screen hears of it), was asked for again.
     */
    private static ListAdapter secondPage(Activity screen, int listId, String method, int pageSize, boolean offline) {
        // The caller fills the server with more than pageSize rows before this runs.
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
        ListAdapter rows = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        settle();
        // The first page must be complete, exactly pageSize rows, before the footer is used.
        until(() -> rows.getCount() == pageSize);
        View footer = null;
        // The scan runs back from the last adapter item until a view holds the footer. If none
        // does, the index goes negative and getView fails.
        for (int i = list.getAdapter().getCount() - 1; footer == null; i--) {
            footer = footer(list.getAdapter().getView(i, null, (ViewGroup) list));
        }
        // Failing loads are set on the footer before it is clicked: one refusal with a message,
        // one with none, and an offline failure when asked for. Rows past pageSize can only arrive
        // if the screen keeps asking for the same page.
        loadMoreFailing(footer, method, "请稍后再试");
        loadMoreFailing(footer, method, null);
        if (offline) {
            loadMoreOffline(footer);
        }
        footer.performClick();
        until(() -> rows.getCount() > pageSize);
        return rows;
    }

    /** The id of the first row of a list's second page, as the server pages it for the parent. */
    private static int secondPageStart(String method, String rows, int pageSize, String... fields) {
        // The array grows by eight slots for the paging, session and client pairs; classId 11
        // alone gives ten entries.
        String[] all = Arrays.copyOf(fields, fields.length + 8);
        System.arraycopy(new String[]{"pageIndex", "2", "pageSize", "" + pageSize, "sessionKey",
                sessionOf(PARENT, "123456"), "clientId", "1"}, 0, all, fields.length, 8);
        return response(method, all).getAsJsonObject().getAsJsonArray(rows).get(0).getAsJsonObject().get("id").getAsInt();
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        String name = "相册" + System.nanoTime();
        // 21 albums, 31 photos and 11 activities each reach one past their page size of 20, 30 and
        // 10, so every list has a second page.
        for (int i = 0; i < 21; i++) {
            teacher("addAlbum", "classId", "11", "albumName", name + i);
        }
        // The last album added holds the photos.
        String albumId = "" + albumId(name + 20);
        for (int i = 0; i < 31; i++) {
            teacher("addPic", "albumId", albumId, "picUrl", "http://127.0.0.1/p" + i + ".jpg");
        }
        for (int i = 0; i < 11; i++) {
            teacher("addActivity", "title", "活动" + i, "content", "活动内容", "type", "1", "way", "1", "scopes", "11",
                    "pics", "", "schoolId", "1");
        }
        logOn(PARENT, "123456");
        ClassAlbumActivity albums = Robolectric.buildActivity(ClassAlbumActivity.class).setup().get();
        // Item 20 is the first of page two and must match the id the server gives for page two.
        assertEquals(secondPageStart("getAlubms", "albums", 20, "classId", "11"),
                ((Album) secondPage(albums, R.id.xiangce_list_view, "getAlubms", 20, false).getItem(20)).getId());
        // An Album holding only the id is enough for the photo screen's album_info extra.
        Album album = new Gson().fromJson("{\"id\": " + albumId + "}", Album.class);
        ClassPhotoActivity photos = Robolectric.buildActivity(ClassPhotoActivity.class,
                new Intent().putExtra("album_info", album)).setup().get();
        assertEquals(secondPageStart("getPics", "rows", 30, "albumId", albumId),
                ((Picture) secondPage(photos, R.id.photo_grid_view, "getPics", 30, false).getItem(30)).getId());
        ClassHDActivity activities = Robolectric.buildActivity(ClassHDActivity.class).setup().get();
        // Only the activity list is also made to fail offline.
        assertEquals(secondPageStart("getActivitys", "rows", 10, "classId", "11", "studentId", "101"),
                ((ClassActivityInfo) secondPage(activities, R.id.notification_list_view, "getActivitys", 10, true).getItem(10)).getId());
    }

    @Test
    public void anEmptyAlbumHasNoMorePages() {
        String name = "空相册" + System.nanoTime();
        teacher("addAlbum", "classId", "11", "albumName", name);
        logOn(PARENT, "123456");
        Album album = new Gson().fromJson("{\"id\": " + albumId(name) + ", \"name\": \"" + name + "\"}", Album.class);
        ClassPhotoActivity photos = Robolectric.buildActivity(ClassPhotoActivity.class,
                new Intent().putExtra("album_info", album)).setup().get();
        settle();
        // With no photos, the footer's first label must read 没有更多了 once the load has answered.
        until(() -> footer(photos.getWindow().getDecorView()) != null
                && "没有更多了".equals(label(footer(photos.getWindow().getDecorView()), 0)));
    }

    @Test
    public void classActivitiesAndOneActivitysDetailWhichIsThenRead() {
        String title = "亲子运动会" + System.nanoTime();
        teacher("addActivity", "title", title, "content", "周六上午九点操场集合", "type", "1", "way", "1", "scopes", "11",
                "pics", "http://127.0.0.1/h1.jpg", "schoolId", "1");
        logOn(PARENT, "123456");
        ClassHDActivity list = Robolectric.buildActivity(ClassHDActivity.class).setup().get();
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.notification_list_view);
        settle();
        until(() -> rows.getAdapter().getCount() > 1);
        int row = -1;
        // The last adapter item is the footer and is skipped. The last matching title wins, and
        // row stays -1 if none matches.
        for (int i = 0; i < rows.getAdapter().getCount() - 1; i++) {
            if (title.equals(label(rows.getAdapter().getView(i, null, rows), R.id.title_view))) {
                row = i;
            }
        }
        assertEquals("王老师", label(rows.getAdapter().getView(row, null, rows), R.id.publisher_view));
        rows.performItemClick(null, row, row);
        ClassEventDetalActivity detail = Robolectric.buildActivity(ClassEventDetalActivity.class, next(list)).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The detail fills asynchronously, so the test waits for the title before reading other
        // fields.
        until(() -> title.equals(label(screen, R.id.hd_title_view)));
        assertEquals("王老师", label(screen, R.id.publisher_view));
        assertEquals("周六上午九点操场集合", label(screen, R.id.content_view));
        // The activity was published with a picture, so the picture area is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pic_parent_view).getVisibility());
        // Page one with size 1 gives the newest activity, and opening its detail must have marked
        // it read.
        JsonArray read = response("getActivitys", "classId", "11", "studentId", "101", "pageIndex", "1", "pageSize", "1",
                "sessionKey", sessionOf(PARENT, "123456"), "clientId", "1").getAsJsonObject().getAsJsonArray("rows");
        assertEquals(1, read.get(0).getAsJsonObject().get("isRead").getAsInt());
    }
}
