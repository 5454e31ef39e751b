/*
 * The stand-in back end's notice and homework calls: class notices and surveys (type 6) with their
 * per-student read and answer state, reminders to parents, homework with the parents' feedback
 * and the teachers' remarks.
 */
package babyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class NoticeApi {

    static void register(Store s, Map<String, BabyServer.Api> apis) {
        apis.put("getNotification", f -> {
            JsonObject user = s.user(f);
            AccountApi.checkClass(s, user, f.num("classId"));
            String reader = reader(s, user, f);
            List<JsonObject> rows = s.where("notices", n -> covers(n, f.num("classId"))
                    && (!f.has("createUsrId") || n.get("usrId").getAsInt() == f.num("createUsrId")));
            return page(rows, "updateTime", f, n -> noticeInfo(s, n, reader));
        });
        apis.put("setNfReader", f -> {
            JsonObject user = s.user(f);
            JsonObject notice = item(s, user, "notices", f.num("noticeId"), "通知不存在");
            String reader = reader(s, user, f);
            read(notice, reader);
            JsonObject answer = new JsonObject();
            answer.add("notice", noticeInfo(s, notice, reader));
            return answer;
        });
        apis.put("setAllNoticesReaded", f -> {
            JsonObject user = s.user(f);
            int classId = f.num("classId");
            if (f.has("studentId")) {
                classId = child(s, user, f.num("studentId")).get("classId").getAsInt();
            } else {
                AccountApi.checkClass(s, user, classId);
            }
            String reader = reader(s, user, f);
            for (JsonObject notice : s.table("notices")) {
                if (covers(notice, classId)) {
                    read(notice, reader);
                }
            }
            return AccountApi.ok();
        });
        apis.put("feedbackSurvey", f -> {
            JsonObject user = s.user(f);
            JsonObject student = child(s, user, f.num("studentId"));
            JsonObject notice = item(s, user, "notices", f.num("noticeId"), "通知不存在");
            if (notice.get("type").getAsInt() != 6) {
                throw new BabyServer.Fail("该通知不是问卷调查");
            }
            if (student.get("classId").getAsInt() != f.num("classId") || !covers(notice, f.num("classId"))) {
                throw new BabyServer.Fail("班级信息错误");
            }
            JsonObject answers = notice.getAsJsonObject("answers");
            if (answers.has(student.get("studentId").getAsString())) {
                throw new BabyServer.Fail("您已提交过该问卷");
            }
            Set<Integer> chosen = new LinkedHashSet<>();
            for (String id : f.str("optionIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    option(notice, Integer.parseInt(id.trim()));
                    chosen.add(Integer.parseInt(id.trim()));
                }
            }
            if (chosen.isEmpty()) {
                throw new BabyServer.Fail("请选择选项");
            }
            if (chosen.size() > 1 && !notice.get("dulSelect").getAsBoolean()) {
                throw new BabyServer.Fail("该问卷只能选择一项");
            }
            JsonObject answer = new JsonObject();
            answer.add("usrId", user.get("usrId"));
            answer.add("optionIds", BabyServer.GSON.toJsonTree(chosen));
            answer.addProperty("time", System.currentTimeMillis());
            answers.add(student.get("studentId").getAsString(), answer);
            read(notice, "s" + student.get("studentId").getAsInt());
            return AccountApi.ok();
        });
        apis.put("getNotice", f -> {
            JsonObject user = s.user(f);
            return noticeInfo(s, item(s, user, "notices", f.num("noticeId"), "通知不存在"), reader(s, user, f));
        });
        apis.put("deleteNotice", f -> {
            JsonObject user = s.user(f);
            JsonObject notice = item(s, user, "notices", f.num("noticeId"), "通知不存在");
            if (!notice.get("usrId").equals(user.get("usrId"))) {
                throw new BabyServer.Fail("只能删除自己发布的通知");
            }
            s.table("notices").remove(notice);
            return AccountApi.ok();
        });
        apis.put("getNotReadPersons", f -> {
            JsonObject user = s.user(f);
            JsonObject notice = item(s, user, "notices", f.num("noticeId"), "通知不存在");
            int classId = f.num("classId");
            if (!AccountApi.teaches(user, classId) || !covers(notice, classId)) {
                throw new BabyServer.Fail("您不是该班级的老师");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject student : students(s, notice, classId)) {
                String id = student.get("studentId").getAsString();
                if (f.num("isFeedback") == 1 ? !notice.getAsJsonObject("answers").has(id) : !isRead(notice, "s" + id)) {
                    rows.add(person(s, student, null, false));
                }
            }
            return AccountApi.rows(rows);
        });
        apis.put("getOptionSelectPerson", f -> {
            JsonObject user = s.user(f);
            JsonObject notice = manage(s, user, "notices", f.num("noticeId"), "通知不存在");
            option(notice, f.num("optionId"));
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, JsonElement> answer : notice.getAsJsonObject("answers").entrySet()) {
                JsonObject chosen = answer.getValue().getAsJsonObject();
                if (chosen.getAsJsonArray("optionIds").contains(new JsonPrimitive(f.num("optionId")))) {
                    JsonObject student = s.find("students", "studentId", answer.getKey());
                    if (student != null) {
                        rows.add(person(s, student, chosen.get("usrId"), true));
                    }
                }
            }
            return AccountApi.rows(rows);
        });
        apis.put("getNfWaysInfo", f -> {
            s.user(f);
            return AccountApi.rows(BabyServer.GSON.toJsonTree(s.table("nfWays")));
        });
        apis.put("getNfTypeInfo", f -> {
            s.user(f);
            return AccountApi.rows(BabyServer.GSON.toJsonTree(s.table("noticeTypes")));
        });
        apis.put("getScopesInfo", f -> {
            JsonObject user = s.user(f);
            JsonArray rows = new JsonArray();
            for (JsonElement classId : user.has("classIds") ? user.getAsJsonArray("classIds") : new JsonArray()) {
                JsonObject row = new JsonObject();
                row.add("classId", classId);
                row.add("className", s.need("classes", "classId", classId.getAsInt()).get("className"));
                rows.add(row);
            }
            return AccountApi.rows(rows);
        });
        apis.put("remindParents", f -> remind(s, f, manage(s, s.user(f), "notices", f.num("noticeId"), "通知不存在")));
        BabyServer.Api send = f -> {
            JsonObject user = s.user(f);
            JsonObject notice = publish(s, user, f, "请输入标题", "请输入内容");
            if (s.find("noticeTypes", "typeId", f.num("type")) == null) {
                throw new BabyServer.Fail("通知类型错误");
            }
            ways(s, f.str("way"));
            notice.addProperty("type", f.num("type"));
            notice.addProperty("updateTime", System.currentTimeMillis());
            notice.addProperty("dulSelect", f.num("type") == 6 && f.num("mselectFlag") == 1);
            JsonArray options = new JsonArray();
            if (f.num("type") == 6) {
                JsonElement items = f.str("options").trim().isEmpty() ? new JsonArray() : JsonParser.parseString(f.str("options"));
                for (JsonElement item : items.getAsJsonArray()) {
                    JsonElement text = item.getAsJsonObject().get("content");
                    if (text == null || text.isJsonNull() || text.getAsString().trim().isEmpty()) {
                        throw new BabyServer.Fail("选项内容不能为空");
                    }
                    JsonObject option = new JsonObject();
                    option.addProperty("id", s.nextId());
                    option.addProperty("rank", String.valueOf((char) ('A' + options.size())));
                    option.addProperty("content", text.getAsString().trim());
                    options.add(option);
                }
                if (options.size() < 2 || options.size() > 26) {
                    throw new BabyServer.Fail("问卷选项为2到26个");
                }
            }
            notice.add("options", options);
            notice.add("answers", new JsonObject());
            s.table("notices").add(notice);
            return AccountApi.ok();
        };
        apis.put("sendNotice", send);
        apis.put("sendNoticeExcute", send);

        BabyServer.Api works = f -> {
            JsonObject user = s.user(f);
            AccountApi.checkClass(s, user, f.num("classId"));
            String reader = reader(s, user, f);
            boolean mine = f.num("accessType") == 1;
            List<JsonObject> rows = s.where("homeworks", w -> covers(w, f.num("classId")) && (!mine || w.get("usrId").equals(user.get("usrId"))));
            return page(rows, "addTime", f, w -> workInfo(s, w, reader, f.num("classId")));
        };
        apis.put("getHomeworks", works);
        apis.put("getHomeworksForMe", works);
        apis.put("getHomework", f -> {
            JsonObject user = s.user(f);
            JsonObject work = item(s, user, "homeworks", f.num("homeworkId"), "作业不存在");
            String reader = reader(s, user, f);
            read(work, reader);
            JsonObject answer = new JsonObject();
            answer.add("homework", workInfo(s, work, reader, f.num("classId")));
            return answer;
        });
        apis.put("addHomework", f -> {
            JsonObject work = publish(s, s.user(f), f, "请输入作业标题", "请输入作业内容");
            if (!f.str("way").isEmpty()) {
                ways(s, f.str("way"));
            }
            work.addProperty("addTime", System.currentTimeMillis());
            work.addProperty("endTime", time(f.str("endTime")));
            s.table("homeworks").add(work);
            return AccountApi.ok();
        });
        apis.put("removeHomework", f -> {
            JsonObject user = s.user(f);
            JsonObject work = item(s, user, "homeworks", f.num("homeworkId"), "作业不存在");
            if (!work.get("usrId").equals(user.get("usrId"))) {
                throw new BabyServer.Fail("只能删除自己布置的作业");
            }
            s.table("homeworks").remove(work);
            s.table("hwFeedbacks").removeIf(b -> b.get("homeworkId").equals(work.get("id")));
            return AccountApi.ok();
        });
        apis.put("homeWorkFeedBack", f -> {
            JsonObject user = s.user(f);
            JsonObject work = item(s, user, "homeworks", f.num("homeworkId"), "作业不存在");
            JsonObject student = AccountApi.student(s, user, f.num("studentId"));
            boolean remark = !AccountApi.children(s, user).contains(student);
            if (!covers(work, student.get("classId").getAsInt())) {
                throw new BabyServer.Fail("作业不在宝宝的班级");
            }
            if (f.str("content").trim().isEmpty() && f.str("pics").isEmpty() && f.str("audioUrl").isEmpty()) {
                throw new BabyServer.Fail("请填写信息");
            }
            List<JsonObject> given = feedbacks(s, work, student);
            if (remark && given.isEmpty()) {
                throw new BabyServer.Fail("该学生还未反馈作业");
            }
            if (!remark && !given.isEmpty()) {
                throw new BabyServer.Fail("您已反馈过该作业");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId());
            row.add("homeworkId", work.get("id"));
            row.add("studentId", student.get("studentId"));
            row.add("usrId", user.get("usrId"));
            row.addProperty("remark", remark);
            row.addProperty("content", f.str("content").trim());
            JsonArray pics = new JsonArray();
            for (JsonElement img : imgs(f.str("pics"))) {
                pics.add(img.getAsJsonObject().get("imgUrl"));
            }
            row.add("pics", pics);
            row.addProperty("audioUrl", f.str("audioUrl"));
            row.addProperty("voiceLen", f.str("audioUrl").isEmpty() ? 0 : f.num("audioTime"));
            s.table("hwFeedbacks").add(row);
            if (!remark) {
                read(work, "s" + student.get("studentId").getAsInt());
            }
            return AccountApi.ok();
        });
        apis.put("getFeedbacks", f -> {
            JsonObject user = s.user(f);
            JsonObject work = item(s, user, "homeworks", f.num("homeworkId"), "作业不存在");
            JsonArray rows = new JsonArray();
            if (f.has("studentId")) {
                JsonObject student = AccountApi.student(s, user, f.num("studentId"));
                List<JsonObject> given = feedbacks(s, work, student);
                for (JsonObject feedback : given) {
                    JsonObject writer = s.need("users", "usrId", feedback.get("usrId").getAsInt());
                    JsonObject row = feedback.get("remark").getAsBoolean() ? person(s, student, writer.get("usrId"), true) : feedbackRow(s, work, student);
                    if (feedback.get("remark").getAsBoolean()) {
                        row.add("studentName", writer.get("fullName"));
                        row.add("avatar", writer.get("avatar"));
                        fill(row, feedback, 1);
                    }
                    rows.add(row);
                }
                return AccountApi.rows(rows);
            }
            if (!AccountApi.teaches(user, f.num("classId")) || !covers(work, f.num("classId"))) {
                throw new BabyServer.Fail("您不是该班级的老师");
            }
            for (JsonObject student : students(s, work, f.num("classId"))) {
                rows.add(feedbackRow(s, work, student));
            }
            return AccountApi.rows(rows);
        });
        apis.put("remindHWParents", f -> remind(s, f, manage(s, s.user(f), "homeworks", f.num("homeworkId"), "作业不存在")));
    }

    /** Whose read and answer state a call reads: the parent's child (the form's or the current one), or the teacher himself. */
    static String reader(Store s, JsonObject user, BabyServer.Form f) {
        if (AccountApi.children(s, user).isEmpty()) {
            return "u" + user.get("usrId").getAsInt();
        }
        int studentId = f.num("studentId") != 0 ? f.num("studentId") : user.get("studentId").getAsInt();
        return "s" + child(s, user, studentId).get("studentId").getAsInt();
    }

    static JsonObject child(Store s, JsonObject user, int studentId) {
        for (JsonObject student : AccountApi.children(s, user)) {
            if (student.get("studentId").getAsInt() == studentId) {
                return student;
            }
        }
        throw new BabyServer.Fail("学生信息不存在");
    }

    /** A notice or homework the user may see: its publisher's, or one sent to a class of the user. */
    static JsonObject item(Store s, JsonObject user, String table, int id, String missing) {
        JsonObject item = s.find(table, "id", id);
        if (item != null && item.get("usrId").equals(user.get("usrId"))) {
            return item;
        }
        for (JsonElement classId : item == null ? new JsonArray() : item.getAsJsonArray("classIds")) {
            if (AccountApi.inClass(s, user, classId.getAsInt())) {
                return item;
            }
        }
        throw new BabyServer.Fail(missing);
    }

    /** An item that the user published or that went to a class he teaches. */
    static JsonObject manage(Store s, JsonObject user, String table, int id, String missing) {
        JsonObject item = item(s, user, table, id, missing);
        for (JsonElement classId : item.getAsJsonArray("classIds")) {
            if (AccountApi.teaches(user, classId.getAsInt())) {
                return item;
            }
        }
        if (!item.get("usrId").equals(user.get("usrId"))) {
            throw new BabyServer.Fail("只有老师可以操作");
        }
        return item;
    }

    /** The fields a notice and a homework share, checked and filled from the teacher's form. */
    static JsonObject publish(Store s, JsonObject user, BabyServer.Form f, String noTitle, String noContent) {
        if (f.str("title").trim().isEmpty()) {
            throw new BabyServer.Fail(noTitle);
        }
        if (f.str("content").trim().isEmpty()) {
            throw new BabyServer.Fail(noContent);
        }
        JsonArray classIds = new JsonArray();
        for (String id : f.str("scopes").split(",")) {
            if (!id.trim().isEmpty()) {
                if (!AccountApi.teaches(user, Integer.parseInt(id.trim()))) {
                    throw new BabyServer.Fail("您不是该班级的老师");
                }
                classIds.add(Integer.parseInt(id.trim()));
            }
        }
        if (classIds.size() == 0) {
            throw new BabyServer.Fail("请选择发送范围");
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", s.nextId());
        item.addProperty("title", f.str("title").trim());
        item.addProperty("content", f.str("content").trim());
        item.add("usrId", user.get("usrId"));
        item.add("createUserFullName", user.get("fullName"));
        item.add("imgs", imgs(f.str("pics")));
        item.add("classIds", classIds);
        item.addProperty("way", f.str("way"));
        item.add("readBy", new JsonArray());
        read(item, "u" + user.get("usrId").getAsInt());
        return item;
    }

    static void ways(Store s, String csv) {
        for (String id : csv.split(",")) {
            if (id.trim().isEmpty() || s.find("nfWays", "wayId", id.trim()) == null) {
                throw new BabyServer.Fail("请选择提醒方式");
            }
        }
    }

    /** Keeps a reminder to each named parent of a student the notice or homework went to (students with no parent account give 0). */
    static JsonObject remind(Store s, BabyServer.Form f, JsonObject item) {
        JsonObject user = s.user(f);
        ways(s, f.str("wayId"));
        int sent = 0;
        for (String id : f.str("parentIds").split(",")) {
            JsonObject parent = id.trim().isEmpty() ? null : s.find("users", "usrId", id.trim());
            boolean inScope = false;
            for (JsonObject student : parent == null ? new ArrayList<JsonObject>() : AccountApi.children(s, parent)) {
                inScope |= covers(item, student.get("classId").getAsInt());
            }
            if (inScope) {
                JsonObject row = new JsonObject();
                row.add("itemId", item.get("id"));
                row.add("usrId", parent.get("usrId"));
                row.addProperty("wayIds", f.str("wayId"));
                row.add("fromUsrId", user.get("usrId"));
                row.addProperty("time", System.currentTimeMillis());
                s.table("reminds").add(row);
                sent++;
            }
        }
        if (sent == 0) {
            throw new BabyServer.Fail("通知人列表为空");
        }
        return AccountApi.ok();
    }

    static JsonObject noticeInfo(Store s, JsonObject notice, String reader) {
        JsonObject info = common(notice, reader);
        for (String field : new String[]{"type", "updateTime", "dulSelect"}) {
            info.add(field, notice.get(field));
        }
        JsonObject answers = notice.getAsJsonObject("answers");
        JsonElement mine = answers.get(reader.substring(1));
        info.addProperty("isFeedback", reader.startsWith("s") && mine != null ? 1 : 0);
        JsonArray options = new JsonArray();
        for (JsonElement element : notice.getAsJsonArray("options")) {
            JsonObject option = element.getAsJsonObject().deepCopy();
            int chosen = 0;
            for (Map.Entry<String, JsonElement> answer : answers.entrySet()) {
                chosen += answer.getValue().getAsJsonObject().getAsJsonArray("optionIds").contains(option.get("id")) ? 1 : 0;
            }
            option.addProperty("ratio", answers.size() == 0 ? 0 : (double) chosen / answers.size());
            option.addProperty("selected", reader.startsWith("s") && mine != null
                    && mine.getAsJsonObject().getAsJsonArray("optionIds").contains(option.get("id")));
            options.add(option);
        }
        info.add("options", options);
        int notRead = 0;
        int notAnswered = 0;
        List<JsonObject> students = students(s, notice, 0);
        for (JsonObject student : students) {
            notRead += isRead(notice, "s" + student.get("studentId").getAsInt()) ? 0 : 1;
            notAnswered += answers.has(student.get("studentId").getAsString()) ? 0 : 1;
        }
        boolean survey = notice.get("type").getAsInt() == 6;
        info.addProperty("notReadNum", notRead);
        info.addProperty("notFeedbackNum", survey ? notAnswered : 0);
        info.addProperty("allFeedbackNum", survey ? students.size() : 0);
        return info;
    }

    static JsonObject workInfo(Store s, JsonObject work, String reader, int classId) {
        JsonObject info = common(work, reader);
        info.add("addTime", work.get("addTime"));
        info.add("endTime", work.get("endTime"));
        int notFeedback = 0;
        for (JsonObject student : students(s, work, classId)) {
            notFeedback += feedbacks(s, work, student).isEmpty() ? 1 : 0;
        }
        info.addProperty("notFeedbackNum", notFeedback);
        JsonObject student = reader.startsWith("s") ? s.find("students", "studentId", reader.substring(1)) : null;
        List<JsonObject> given = student == null ? new ArrayList<>() : feedbacks(s, work, student);
        info.addProperty("isFeedback", given.isEmpty() ? 0 : 1);
        info.addProperty("remark", given.size() > 1);
        return info;
    }

    static JsonObject common(JsonObject item, String reader) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "title", "content", "usrId", "createUserFullName", "imgs"}) {
            info.add(field, item.get(field));
        }
        info.addProperty("isRead", isRead(item, reader) ? 1 : 0);
        return info;
    }

    /** A student's own feedback on a homework first, then the teachers' remarks on it. */
    static List<JsonObject> feedbacks(Store s, JsonObject work, JsonObject student) {
        List<JsonObject> rows = s.where("hwFeedbacks", b -> b.get("homeworkId").equals(work.get("id")) && b.get("studentId").equals(student.get("studentId")));
        rows.sort(Comparator.comparing((JsonObject b) -> b.get("remark").getAsBoolean()).thenComparingInt(b -> b.get("id").getAsInt()));
        return rows;
    }

    /** A student's row of a homework's feedback list: the parent's feedback where there is one. */
    static JsonObject feedbackRow(Store s, JsonObject work, JsonObject student) {
        List<JsonObject> given = feedbacks(s, work, student);
        JsonObject row = person(s, student, given.isEmpty() ? null : given.get(0).get("usrId"), !given.isEmpty());
        if (!given.isEmpty()) {
            fill(row, given.get(0), given.size() > 1 ? 1 : 0);
        }
        return row;
    }

    static void fill(JsonObject row, JsonObject feedback, int isRemark) {
        for (String field : new String[]{"content", "pics", "audioUrl", "voiceLen"}) {
            row.add(field, feedback.get(field));
        }
        row.addProperty("isRemark", isRemark);
    }

    /** A student as the person lists show him; usrId is the given parent's, else his first parent's. */
    static JsonObject person(Store s, JsonObject student, JsonElement usrId, boolean feedBack) {
        List<JsonObject> parents = AccountApi.parents(s, student.get("studentId").getAsInt());
        JsonObject row = new JsonObject();
        row.add("usrId", usrId != null ? usrId : parents.isEmpty() ? new JsonPrimitive(0) : parents.get(0).get("usrId"));
        row.add("studentId", student.get("studentId"));
        row.add("studentName", student.get("studentName"));
        row.add("avatar", student.get("avatar"));
        row.addProperty("feedBack", feedBack);
        return row;
    }

    /** The students of the item's classes (of one of them when classId is not 0). */
    static List<JsonObject> students(Store s, JsonObject item, int classId) {
        List<JsonObject> rows = s.where("students", st -> covers(item, st.get("classId").getAsInt())
                && (classId == 0 || st.get("classId").getAsInt() == classId));
        rows.sort(Comparator.comparingInt(st -> st.get("studentId").getAsInt()));
        return rows;
    }

    static JsonObject option(JsonObject notice, int optionId) {
        for (JsonElement option : notice.getAsJsonArray("options")) {
            if (option.getAsJsonObject().get("id").getAsInt() == optionId) {
                return option.getAsJsonObject();
            }
        }
        throw new BabyServer.Fail("选项不存在");
    }

    static boolean covers(JsonObject item, int classId) {
        return item.getAsJsonArray("classIds").contains(new JsonPrimitive(classId));
    }

    static boolean isRead(JsonObject item, String reader) {
        return item.getAsJsonArray("readBy").contains(new JsonPrimitive(reader));
    }

    static void read(JsonObject item, String reader) {
        if (!isRead(item, reader)) {
            item.getAsJsonArray("readBy").add(reader);
        }
    }

    static JsonArray imgs(String csv) {
        JsonArray imgs = new JsonArray();
        for (String url : csv.split(",")) {
            if (!url.trim().isEmpty()) {
                JsonObject img = new JsonObject();
                img.addProperty("imgUrl", url.trim());
                imgs.add(img);
            }
        }
        return imgs;
    }

    /** Newest first, paged, each row as the app reads it. */
    static JsonObject page(List<JsonObject> rows, String timeField, BabyServer.Form f, Function<JsonObject, JsonObject> info) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get(timeField).getAsLong()).thenComparingInt(r -> r.get("id").getAsInt()).reversed());
        JsonObject page = Store.page(rows, f.num("pageNo"), f.num("pageSize"));
        JsonArray out = new JsonArray();
        for (JsonElement row : page.getAsJsonArray("rows")) {
            out.add(info.apply(row.getAsJsonObject()));
        }
        page.add("rows", out);
        return page;
    }

    /** A deadline as epoch ms, "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd". */
    static long time(String text) {
        text = text.trim();
        if (text.matches("\\d{10,}")) {
            return Long.parseLong(text);
        }
        for (String format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format);
                parser.setLenient(false);
                return parser.parse(text).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        throw new BabyServer.Fail("请选择截止时间");
    }
}
