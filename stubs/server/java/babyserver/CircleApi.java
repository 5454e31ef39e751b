/*
 * The stand-in back end's class circle calls: the class feed and each student's growth record,
 * likes, comments, collecting, the messages on one's own posts, the feed's cover, the class albums
 * and their photos, and the class activities with their per-student read flags.
 */
package babyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static babyserver.AccountApi.checkClass;
import static babyserver.AccountApi.inClass;
import static babyserver.AccountApi.ok;
import static babyserver.AccountApi.str;
import static babyserver.AccountApi.teaches;

public class CircleApi {

    static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject r) -> r.get("addTime").getAsLong())
            .thenComparingInt(r -> r.get("id").getAsInt()).reversed();

    static void register(Store s, Map<String, BabyServer.Api> apis) {
        apis.put("getClassCircleList", f -> {
            JsonObject user = s.user(f);
            int usrId = user.get("usrId").getAsInt();
            int classId = f.num("classId");
            int studentId = f.num("studentId");
            checkClass(s, user, classId);
            long[] month = f.str("time").isEmpty() ? null : month(f.str("time"));
            List<JsonObject> rows;
            if (f.num("isSelf") == 0) {
                rows = s.where("circles", c -> c.get("classId").getAsInt() == classId && c.get("isHidden").getAsInt() == 0
                        && !c.get("shield").getAsBoolean());
            } else {
                if (studentId != 0) {
                    AccountApi.student(s, user, studentId);
                }
                rows = s.where("circles", c -> studentId != 0 ? c.get("studentId").getAsInt() == studentId
                        && (mine(c, usrId) || c.get("isHidden").getAsInt() == 0 && !c.get("shield").getAsBoolean()) : mine(c, usrId));
            }
            if (month != null) {
                rows.removeIf(c -> c.get("addTime").getAsLong() < month[0] || c.get("addTime").getAsLong() >= month[1]);
            }
            JsonObject page = page(rows, f, "pageIndex", c -> item(s, c, usrId));
            List<JsonObject> unread = messages(s, user, classId);
            unread.removeIf(m -> m.get("addTime").getAsLong() <= readTime(user));
            page.addProperty("msgCount", unread.size());
            page.addProperty("msgPic", unread.isEmpty() ? "" : unread.get(0).get("avatar").getAsString());
            return page;
        });
        apis.put("getClassCircleInfo", f -> {
            JsonObject user = s.user(f);
            JsonObject cls = s.need("classes", "classId", f.num("classId"));
            checkClass(s, user, f.num("classId"));
            JsonObject answer = ok();
            answer.add("classId", cls.get("classId"));
            answer.add("className", cls.get("className"));
            answer.addProperty("background", str(cls, "circleCover"));
            answer.addProperty("usrName", name(s, user, f.num("studentId")));
            JsonObject student = f.num("studentId") == 0 ? null : AccountApi.student(s, user, f.num("studentId"));
            answer.addProperty("avatar", !str(user, "avatar").isEmpty() || student == null ? str(user, "avatar") : str(student, "avatar"));
            return answer;
        });
        apis.put("getOneClassCircle", f -> {
            JsonObject user = s.user(f);
            return item(s, visible(s, user, f.num("circleId")), user.get("usrId").getAsInt());
        });
        apis.put("sendNews", f -> {
            JsonObject user = s.user(f);
            int classId = f.num("classId");
            checkClass(s, user, classId);
            if (f.num("studentId") != 0) {
                AccountApi.student(s, user, f.num("studentId"));
            }
            String pics = f.str("recordPic").trim();
            int type = f.num("type");
            if (type == 1 && (pics.isEmpty() || pics.split(",").length > 9)) {
                throw new BabyServer.Fail(pics.isEmpty() ? "请选择图片" : "最多只能发送9张图片");
            } else if (type == 2 && f.str("recordText").trim().isEmpty()) {
                throw new BabyServer.Fail("请输入分享内容");
            } else if (type == 3 && (pics.isEmpty() || f.str("recordVideo").trim().isEmpty()) || type < 1 || type > 3) {
                throw new BabyServer.Fail("参数错误");
            }
            if (f.num("favId") != 0) {
                JsonArray favs = visible(s, user, f.num("favId")).getAsJsonArray("favs");
                if (favs.contains(user.get("usrId"))) {
                    throw new BabyServer.Fail("您已经收藏过了");
                }
                favs.add(user.get("usrId"));
            }
            JsonObject circle = new JsonObject();
            circle.addProperty("id", s.nextId());
            circle.addProperty("classId", classId);
            circle.addProperty("studentId", f.num("studentId"));
            circle.add("parentId", user.get("usrId"));
            circle.addProperty("type", type);
            circle.addProperty("recordText", f.str("recordText").trim());
            circle.addProperty("recordPic", type == 2 ? "" : pics);
            circle.addProperty("recordVideo", type == 3 ? f.str("recordVideo").trim() : "");
            circle.addProperty("isHidden", f.num("state") == 1 ? 1 : 0);
            circle.addProperty("shield", false);
            circle.addProperty("favId", f.num("favId"));
            circle.addProperty("addTime", System.currentTimeMillis());
            circle.add("favs", new JsonArray());
            circle.add("praise", new JsonArray());
            circle.add("comments", new JsonArray());
            s.table("circles").add(circle);
            return ok();
        });
        apis.put("deleteCircle", f -> {
            s.table("circles").remove(own(s, s.user(f), f.num("circleId")));
            return ok();
        });
        apis.put("setCircleHidden", f -> {
            own(s, s.user(f), f.num("circleId")).addProperty("isHidden", f.num("isHidden") == 1 ? 1 : 0);
            return ok();
        });
        apis.put("shieldSns", f -> {
            JsonObject user = s.user(f);
            JsonObject circle = s.find("circles", "id", f.num("circleId"));
            if (circle == null || !teaches(user, circle.get("classId").getAsInt())) {
                throw new BabyServer.Fail("您没有权限屏蔽该记录");
            }
            circle.addProperty("shield", f.num("state") == 1);
            return ok();
        });
        apis.put("addPraise", f -> {
            JsonObject user = s.user(f);
            JsonArray praise = visible(s, user, f.num("circleId")).getAsJsonArray("praise");
            for (JsonElement p : praise) {
                if (p.getAsJsonObject().get("usrId").equals(user.get("usrId"))) {
                    throw new BabyServer.Fail("您已经赞过了");
                }
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("id", s.nextId());
            bean.add("usrId", user.get("usrId"));
            bean.addProperty("usrName", name(s, user, f.num("studentId")));
            bean.addProperty("addTime", System.currentTimeMillis());
            praise.add(bean);
            return bean;
        });
        apis.put("cancelPraise", f -> {
            JsonObject user = s.user(f);
            JsonArray praise = visible(s, user, f.num("circleId")).getAsJsonArray("praise");
            for (JsonElement p : praise) {
                if (p.getAsJsonObject().get("usrId").equals(user.get("usrId"))) {
                    praise.remove(p);
                    return ok();
                }
            }
            throw new BabyServer.Fail("您还没有赞过");
        });
        apis.put("addComment", f -> {
            JsonObject user = s.user(f);
            JsonObject circle = visible(s, user, f.num("circleId"));
            if (f.str("content").trim().isEmpty()) {
                throw new BabyServer.Fail("评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", s.nextId());
            comment.add("usrId", user.get("usrId"));
            comment.addProperty("usrName", name(s, user, f.num("studentId")));
            comment.addProperty("replyId", f.num("replyId"));
            String replyName = "";
            if (f.num("replyId") != 0) {
                replyName = str(s.need("users", "usrId", f.num("replyId")), "fullName");
                for (JsonElement c : circle.getAsJsonArray("comments")) {
                    if (c.getAsJsonObject().get("usrId").getAsInt() == f.num("replyId")) {
                        replyName = c.getAsJsonObject().get("usrName").getAsString();
                    }
                }
            }
            comment.addProperty("replyName", replyName);
            comment.addProperty("content", f.str("content").trim());
            comment.addProperty("addTime", System.currentTimeMillis());
            circle.getAsJsonArray("comments").add(comment);
            return comment;
        });
        apis.put("delComment", f -> {
            JsonObject user = s.user(f);
            for (JsonObject circle : s.table("circles")) {
                for (JsonElement c : circle.getAsJsonArray("comments")) {
                    if (c.getAsJsonObject().get("id").getAsInt() == f.num("commentId")) {
                        if (!c.getAsJsonObject().get("usrId").equals(user.get("usrId")) && !teaches(user, circle.get("classId").getAsInt())) {
                            throw new BabyServer.Fail("只能删除自己的评论");
                        }
                        circle.getAsJsonArray("comments").remove(c);
                        return ok();
                    }
                }
            }
            throw new BabyServer.Fail("评论不存在或已删除");
        });
        apis.put("messageLists", f -> {
            JsonObject user = s.user(f);
            checkClass(s, user, f.num("classId"));
            List<JsonObject> rows = messages(s, user, f.num("classId"));
            if (f.num("pageNo") <= 1) {
                user.addProperty("circleReadTime", System.currentTimeMillis());
            }
            return page(rows, f, "pageNo", m -> m);
        });
        apis.put("changePic", f -> {
            JsonObject cls = teacherOf(s, s.user(f), f.num("classId"));
            if (!f.str("picUrl").startsWith("http")) {
                throw new BabyServer.Fail("图片上传失败");
            }
            cls.addProperty("circleCover", f.str("picUrl"));
            return ok();
        });
        apis.put("getAlubms", f -> {
            checkClass(s, s.user(f), f.num("classId"));
            List<JsonObject> albums = s.where("albums", a -> a.get("classId").getAsInt() == f.num("classId"));
            JsonObject page = page(albums, f, "pageIndex", a -> {
                JsonObject album = new JsonObject();
                album.add("id", a.get("id"));
                album.add("name", a.get("name"));
                return album;
            });
            page.add("albums", page.remove("rows"));
            return page;
        });
        apis.put("addAlbum", f -> {
            JsonObject user = s.user(f);
            teacherOf(s, user, f.num("classId"));
            String name = albumName(s, f, f.num("classId"));
            JsonObject album = new JsonObject();
            album.addProperty("id", s.nextId());
            album.addProperty("classId", f.num("classId"));
            album.addProperty("name", name);
            album.add("usrId", user.get("usrId"));
            album.addProperty("addTime", System.currentTimeMillis());
            s.table("albums").add(album);
            return ok();
        });
        apis.put("editAlbum", f -> {
            JsonObject album = album(s, f, true);
            album.addProperty("name", albumName(s, f, album.get("classId").getAsInt()));
            return ok();
        });
        apis.put("delAlbum", f -> {
            s.table("albums").remove(album(s, f, true));
            s.table("albumPics").removeIf(p -> p.get("albumId").getAsInt() == f.num("albumId"));
            return ok();
        });
        apis.put("getPics", f -> {
            album(s, f, false);
            List<JsonObject> pics = s.where("albumPics", p -> p.get("albumId").getAsInt() == f.num("albumId"));
            return page(pics, f, "pageIndex", p -> {
                JsonObject pic = new JsonObject();
                pic.add("id", p.get("id"));
                pic.add("picUrl", p.get("picUrl"));
                return pic;
            });
        });
        apis.put("addPic", f -> {
            album(s, f, true);
            if (!f.str("picUrl").startsWith("http")) {
                throw new BabyServer.Fail("图片上传失败");
            }
            JsonObject pic = new JsonObject();
            pic.addProperty("id", s.nextId());
            pic.addProperty("albumId", f.num("albumId"));
            pic.addProperty("picUrl", f.str("picUrl"));
            pic.addProperty("addTime", System.currentTimeMillis());
            s.table("albumPics").add(pic);
            return ok();
        });
        apis.put("delPics", f -> {
            album(s, f, true);
            List<String> ids = List.of(f.str("picIds").replace(" ", "").split(","));
            if (!s.table("albumPics").removeIf(p -> p.get("albumId").getAsInt() == f.num("albumId") && ids.contains(p.get("id").getAsString()))) {
                throw new BabyServer.Fail("照片不存在或已删除");
            }
            return ok();
        });
        apis.put("getActivitys", f -> activities(s, f, false));
        apis.put("getActivitysForMe", f -> activities(s, f, true));
        apis.put("getEventDetail", f -> {
            JsonObject user = s.user(f);
            JsonObject activity = s.find("activities", "id", f.num("activityId"));
            if (activity == null || !activity.get("usrId").equals(user.get("usrId")) && !seesActivity(s, user, activity)) {
                throw new BabyServer.Fail("活动不存在或已删除");
            }
            JsonPrimitive reader = reader(s, user, f.num("studentId"));
            if (!activity.getAsJsonArray("readers").contains(reader)) {
                activity.getAsJsonArray("readers").add(reader);
            }
            JsonObject answer = new JsonObject();
            answer.add("activity", activityInfo(s, activity, reader));
            return answer;
        });
        apis.put("addActivity", f -> {
            JsonObject user = s.user(f);
            if (f.str("title").trim().isEmpty()) {
                throw new BabyServer.Fail("请输入活动标题");
            }
            if (f.str("content").trim().isEmpty()) {
                throw new BabyServer.Fail("请输入活动内容");
            }
            JsonArray classIds = new JsonArray();
            for (String id : f.str("scopes").split(",")) {
                if (!id.trim().isEmpty()) {
                    JsonObject cls = teacherOf(s, user, Integer.parseInt(id.trim()));
                    if (cls.get("schoolId").getAsInt() != f.num("schoolId")) {
                        throw new BabyServer.Fail("班级不存在");
                    }
                    classIds.add(cls.get("classId"));
                }
            }
            if (classIds.size() == 0) {
                throw new BabyServer.Fail("请选择发布范围");
            }
            JsonArray pics = new JsonArray();
            for (String url : f.str("pics").split(",")) {
                if (!url.trim().isEmpty()) {
                    pics.add(url.trim());
                }
            }
            JsonObject activity = new JsonObject();
            activity.addProperty("id", s.nextId());
            activity.addProperty("title", f.str("title").trim());
            activity.addProperty("content", f.str("content").trim());
            activity.addProperty("type", f.num("type"));
            activity.addProperty("way", f.num("way"));
            activity.addProperty("schoolId", f.num("schoolId"));
            activity.add("classIds", classIds);
            activity.add("pics", pics);
            activity.add("usrId", user.get("usrId"));
            activity.addProperty("addTime", System.currentTimeMillis());
            activity.add("readers", new JsonArray());
            s.table("activities").add(activity);
            return ok();
        });
        apis.put("deleteActivity", f -> {
            JsonObject user = s.user(f);
            JsonObject activity = s.find("activities", "id", f.num("activityId"));
            if (activity == null || !activity.get("usrId").equals(user.get("usrId"))) {
                throw new BabyServer.Fail("只能删除自己发布的活动");
            }
            s.table("activities").remove(activity);
            return ok();
        });
    }

    /** A page of rows, newest first, each shown through view: {count, rows}. */
    static JsonObject page(List<JsonObject> rows, BabyServer.Form f, String pageField, Function<JsonObject, JsonObject> view) {
        rows.sort(NEWEST);
        JsonObject page = Store.page(rows, Math.max(1, f.num(pageField)), f.num("pageSize") > 0 ? f.num("pageSize") : 10);
        JsonArray shown = new JsonArray();
        for (JsonElement row : page.getAsJsonArray("rows")) {
            shown.add(view.apply(row.getAsJsonObject()));
        }
        page.add("rows", shown);
        return page;
    }

    /** How a user shows in the circle: a parent as the child's name and the relation ("张小宝妈妈"). */
    static String name(Store s, JsonObject user, int studentId) {
        JsonObject student = studentId == 0 || "teacher".equals(str(user, "role")) ? null : s.find("students", "studentId", studentId);
        return student == null ? str(user, "fullName") : str(student, "studentName") + str(user, "relationName");
    }

    static boolean mine(JsonObject circle, int usrId) {
        return circle.get("parentId").getAsInt() == usrId;
    }

    /** A post the user may see: one's own, or a public one of one's class or of one's child. */
    static JsonObject visible(Store s, JsonObject user, int circleId) {
        JsonObject c = s.find("circles", "id", circleId);
        if (c == null || !mine(c, user.get("usrId").getAsInt()) && (c.get("isHidden").getAsInt() == 1 || c.get("shield").getAsBoolean()
                || !inClass(s, user, c.get("classId").getAsInt())
                && !AccountApi.children(s, user).contains(s.find("students", "studentId", c.get("studentId").getAsInt())))) {
            throw new BabyServer.Fail("该记录不存在或已删除");
        }
        return c;
    }

    /** A post the user may change: one's own, or one in the growth record of one's child. */
    static JsonObject own(Store s, JsonObject user, int circleId) {
        JsonObject c = s.find("circles", "id", circleId);
        if (c == null || !mine(c, user.get("usrId").getAsInt())
                && !AccountApi.children(s, user).contains(s.find("students", "studentId", c.get("studentId").getAsInt()))) {
            throw new BabyServer.Fail("该记录不存在或已删除");
        }
        return c;
    }

    /** The page that a shared post's link opens: its author, text and pictures; null for no such post. */
    static byte[] sharePage(Store s, int circleId) {
        JsonObject c = s.find("circles", "id", circleId);
        if (c == null) {
            return null;
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>班级圈</title></head>\n<body><h3>")
                .append(html(item(s, c, 0).get("parentName").getAsString())).append("</h3><p>")
                .append(html(c.get("recordText").getAsString())).append("</p>");
        for (String url : c.get("recordPic").getAsString().split(",")) {
            if (!url.isEmpty()) {
                page.append("<img src=\"").append(html(url)).append("\">");
            }
        }
        return page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A post as ClassCircleItem reads it, with the caller's like and collect flags. */
    static JsonObject item(Store s, JsonObject c, int usrId) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "type", "parentId", "recordText", "recordPic", "recordVideo", "addTime", "shield", "isHidden"}) {
            item.add(field, c.get(field));
        }
        JsonObject poster = s.need("users", "usrId", c.get("parentId").getAsInt());
        item.addProperty("parentName", name(s, poster, c.get("studentId").getAsInt()));
        item.add("avatar", poster.get("avatar"));
        JsonArray pics = new JsonArray();
        for (String url : c.get("type").getAsInt() == 1 ? c.get("recordPic").getAsString().split(",") : new String[0]) {
            pics.add(url);
        }
        item.add("pics", pics);
        JsonArray praise = new JsonArray();
        boolean liked = false;
        JsonArray stored = c.getAsJsonArray("praise");
        for (int i = stored.size() - 1; i >= 0; i--) {
            JsonObject p = stored.get(i).getAsJsonObject();
            liked |= p.get("usrId").getAsInt() == usrId;
            JsonObject bean = new JsonObject();
            bean.add("id", p.get("id"));
            bean.add("usrId", p.get("usrId"));
            bean.add("usrName", p.get("usrName"));
            praise.add(bean);
        }
        item.add("praise", praise);
        JsonArray comments = new JsonArray();
        for (JsonElement comment : c.getAsJsonArray("comments")) {
            JsonObject bean = comment.getAsJsonObject().deepCopy();
            bean.remove("addTime");
            comments.add(bean);
        }
        item.add("comments", comments);
        item.addProperty("isFraise", liked);
        item.addProperty("isFav", c.getAsJsonArray("favs").contains(new JsonPrimitive(usrId)));
        return item;
    }

    /** The likes and comments others left on the user's posts, and the replies to the user, newest first. */
    static List<JsonObject> messages(Store s, JsonObject user, int classId) {
        int usrId = user.get("usrId").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.where("circles", c -> c.get("classId").getAsInt() == classId)) {
            for (String kind : new String[]{"praise", "comments"}) {
                for (JsonElement e : c.getAsJsonArray(kind)) {
                    JsonObject m = e.getAsJsonObject();
                    boolean toMe = mine(c, usrId) || m.has("replyId") && m.get("replyId").getAsInt() == usrId;
                    if (toMe && m.get("usrId").getAsInt() != usrId) {
                        JsonObject row = new JsonObject();
                        row.add("id", m.get("id"));
                        row.add("circleId", c.get("id"));
                        row.add("usrName", m.get("usrName"));
                        row.add("avatar", s.need("users", "usrId", m.get("usrId").getAsInt()).get("avatar"));
                        row.addProperty("content", m.has("content") ? m.get("content").getAsString() : "赞了你的分享");
                        row.add("addTime", m.get("addTime"));
                        rows.add(row);
                    }
                }
            }
        }
        rows.sort(NEWEST);
        return rows;
    }

    static long readTime(JsonObject user) {
        return user.has("circleReadTime") ? user.get("circleReadTime").getAsLong() : 0;
    }

    /** [first ms of the month, first ms of the next] for "yyyy-MM". */
    static long[] month(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            format.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(text));
            long from = c.getTimeInMillis();
            c.add(Calendar.MONTH, 1);
            return new long[]{from, c.getTimeInMillis()};
        } catch (ParseException e) {
            throw new BabyServer.Fail("日期格式错误");
        }
    }

    static JsonObject teacherOf(Store s, JsonObject user, int classId) {
        JsonObject cls = s.find("classes", "classId", classId);
        if (cls == null || !teaches(user, classId)) {
            throw new BabyServer.Fail("您不是该班级的老师");
        }
        return cls;
    }

    /** The album the call names, in the user's class; changing it takes one of its class's teachers. */
    static JsonObject album(Store s, BabyServer.Form f, boolean change) {
        JsonObject user = s.user(f);
        JsonObject album = s.find("albums", "id", f.num("albumId"));
        if (album == null || !inClass(s, user, album.get("classId").getAsInt())) {
            throw new BabyServer.Fail("相册不存在或已删除");
        }
        if (change) {
            teacherOf(s, user, album.get("classId").getAsInt());
        }
        return album;
    }

    static String albumName(Store s, BabyServer.Form f, int classId) {
        String name = f.str("albumName").trim();
        if (name.isEmpty()) {
            throw new BabyServer.Fail("请输入相册名称");
        }
        for (JsonObject other : s.where("albums", a -> a.get("classId").getAsInt() == classId && a.get("name").getAsString().equals(name))) {
            if (other.get("id").getAsInt() != f.num("albumId")) {
                throw new BabyServer.Fail("相册名称已存在");
            }
        }
        return name;
    }

    /** Who reads an activity: the child for a parent, else the user (as a negative id). */
    static JsonPrimitive reader(Store s, JsonObject user, int studentId) {
        if (studentId != 0) {
            AccountApi.student(s, user, studentId);
            return new JsonPrimitive(studentId);
        }
        return new JsonPrimitive(-user.get("usrId").getAsInt());
    }

    static boolean seesActivity(Store s, JsonObject user, JsonObject activity) {
        for (JsonElement classId : activity.getAsJsonArray("classIds")) {
            if (inClass(s, user, classId.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    /** The class's activities (or only those the user published) with the reader's read flag. */
    static JsonObject activities(Store s, BabyServer.Form f, boolean forMe) {
        JsonObject user = s.user(f);
        checkClass(s, user, f.num("classId"));
        JsonPrimitive reader = reader(s, user, f.num("studentId"));
        List<JsonObject> rows = s.where("activities", a -> a.getAsJsonArray("classIds").contains(new JsonPrimitive(f.num("classId")))
                && (!forMe || a.get("usrId").equals(user.get("usrId"))));
        return page(rows, f, "pageIndex", a -> activityInfo(s, a, reader));
    }

    static JsonObject activityInfo(Store s, JsonObject a, JsonPrimitive reader) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "title", "content", "usrId", "addTime"}) {
            info.add(field, a.get(field));
        }
        info.add("createUserFullName", s.need("users", "usrId", a.get("usrId").getAsInt()).get("fullName"));
        JsonArray imgs = new JsonArray();
        for (JsonElement url : a.getAsJsonArray("pics")) {
            JsonObject img = new JsonObject();
            img.add("imgUrl", url);
            imgs.add(img);
        }
        info.add("imgs", imgs);
        info.addProperty("isRead", a.getAsJsonArray("readers").contains(reader) ? 1 : 0);
        return info;
    }
}
