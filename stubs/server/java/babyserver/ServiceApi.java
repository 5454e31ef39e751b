/*
 * The stand-in back end's school services: attendance (records, month view, absences, the
 * teacher's day confirmation, check-in by hand, abnormal records), leave requests and their
 * approval, scores, the safety camera log, lectures and the live class cameras. Attendance and
 * safety records come from seed.json's "checkPatterns", laid out over the current and the previous
 * month when the server starts.
 */
package babyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ServiceApi {

    static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Store s, Map<String, BabyServer.Api> apis) {
        generate(s);
        apis.put("getChecksMonth", f -> {
            JsonObject student = AccountApi.student(s, s.user(f), f.num("studentId"));
            YearMonth month = month(f.str("checkMonth"));
            JsonArray days = new JsonArray();
            int absent = 0;
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                int status = status(s, student, month.atDay(d));
                if (status != 0) {
                    JsonObject day = new JsonObject();
                    day.addProperty("curDate", month.atDay(d).toString());
                    day.addProperty("checkStatus", status);
                    days.add(day);
                }
                absent += status == 2 ? 1 : 0;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("absentDaysNum", absent);
            answer.add("monthChecks", days);
            return answer;
        });
        apis.put("getChecksDaily", f -> {
            if (f.has("studentId")) {
                JsonObject student = AccountApi.student(s, s.user(f), f.num("studentId"));
                String date = day(f.str("checkDate")).toString();
                return checks(s, s.where("checks", r -> same(r, "studentId", student) && r.get("date").getAsString().equals(date)), false);
            }
            return classChecks(s, f, false);
        });
        apis.put("getChecksDailyForTeacher", f -> classChecks(s, f, false));
        apis.put("getChecksAbnormalDaily", f -> classChecks(s, f, true));
        apis.put("confirmCheckAbnormal", f -> {
            teacher(s, f, f.num("classId"));
            List<JsonObject> records = new ArrayList<>();
            for (String id : ids(f.str("ids"), "请选择记录")) {
                JsonObject record = s.find("checks", "id", id);
                if (record == null || record.get("classId").getAsInt() != f.num("classId") || !record.get("abnormal").getAsBoolean()) {
                    throw new BabyServer.Fail("异常记录不存在");
                }
                records.add(record);
            }
            for (JsonObject record : records) {
                record.addProperty("abnormal", false);
            }
            return AccountApi.ok();
        });
        apis.put("confirmCheckDaily", f -> {
            JsonObject user = teacher(s, f, f.num("classId"));
            String date = past(f.str("checkDate")).toString();
            if (confirmed(s, f.num("classId"), date)) {
                throw new BabyServer.Fail("当天考勤已确认");
            }
            confirm(s, f.num("classId"), date, user.get("usrId").getAsInt());
            return AccountApi.ok();
        });
        apis.put("getChecksConfirmRecord", f -> {
            teacher(s, f, f.num("classId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("flag", confirmed(s, f.num("classId"), day(f.str("checkDate")).toString()));
            return answer;
        });
        apis.put("getCheckPerson", f -> {
            teacher(s, f, f.num("classId"));
            LocalDate date = day(f.str("checkDate"));
            JsonArray rows = new JsonArray();
            for (JsonObject student : s.where("students", st -> st.get("classId").getAsInt() == f.num("classId"))) {
                boolean checked = !records(s, student, date.toString()).isEmpty();
                if (checked == (f.num("type") == 1) && (checked || !onLeave(s, student, date))) {
                    rows.add(studentInfo(student));
                }
            }
            return AccountApi.rows(rows);
        });
        apis.put("checkPersons", f -> {
            teacher(s, f, f.num("classId"));
            String date = past(f.str("checkDate")).toString();
            String time = time(f.str("arriveTime")).toString();
            List<JsonObject> students = new ArrayList<>();
            for (String id : ids(f.str("studentIds"), "请选择学生")) {
                JsonObject student = s.find("students", "studentId", id);
                if (student == null || student.get("classId").getAsInt() != f.num("classId")) {
                    throw new BabyServer.Fail("学生不在该班级");
                }
                students.add(student);
            }
            for (JsonObject student : students) {
                if (records(s, student, date).isEmpty()) {
                    check(s, student, date, time, "老师代签到", false, new JsonArray(), new JsonArray());
                }
            }
            return AccountApi.ok();
        });
        apis.put("getChecksNotOkMonth", f -> {
            JsonObject user = s.user(f);
            List<JsonObject> students = new ArrayList<>();
            if (f.has("studentId")) {
                students.add(AccountApi.student(s, user, f.num("studentId")));
            } else if (AccountApi.teaches(user, f.num("classId"))) {
                students = s.where("students", st -> st.get("classId").getAsInt() == f.num("classId"));
            } else {
                throw new BabyServer.Fail("您不是该班级的老师");
            }
            YearMonth month = month(f.str("checkMonth"));
            JsonArray days = new JsonArray();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                JsonArray records = new JsonArray();
                for (JsonObject student : students) {
                    if (status(s, student, month.atDay(d)) == 2) {
                        JsonObject record = new JsonObject();
                        record.add("studentId", student.get("studentId"));
                        record.add("studentName", student.get("studentName"));
                        records.add(record);
                    }
                }
                if (records.size() > 0) {
                    JsonObject day = new JsonObject();
                    day.addProperty("curDate", month.atDay(d).toString());
                    day.add("records", records);
                    days.add(day);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", days.size());
            answer.add("monthNotChecks", days);
            return answer;
        });
        apis.put("getLeavesForParent", f -> {
            JsonObject student = AccountApi.student(s, s.user(f), f.num("studentId"));
            return leaves(s, f, s.where("leaves", l -> same(l, "studentId", student)));
        });
        apis.put("getLeavesForTeacher", f -> {
            teacher(s, f, f.num("classId"));
            int status = f.str("type").trim().matches("\\d+") ? Integer.parseInt(f.str("type").trim()) : 0;
            return leaves(s, f, s.where("leaves", l -> l.get("classId").getAsInt() == f.num("classId")
                    && l.get("status").getAsInt() != 0 && (status == 0 || l.get("status").getAsInt() == status)));
        });
        apis.put("addLeave", f -> {
            JsonObject user = s.user(f);
            JsonObject student = AccountApi.student(s, user, f.num("studentId"));
            JsonObject leave;
            if (f.num("leaveId") == -1) {
                leave = new JsonObject();
                leave.addProperty("id", s.nextId());
            } else {
                leave = s.find("leaves", "id", f.num("leaveId"));
                if (leave == null || !same(leave, "studentId", student)) {
                    throw new BabyServer.Fail("请假不存在");
                }
                if (leave.get("status").getAsInt() != 0 && leave.get("status").getAsInt() != 3) {
                    throw new BabyServer.Fail("该请假不能重新提交");
                }
            }
            if (f.num("type") != 1 && f.num("type") != 2) {
                throw new BabyServer.Fail("请选择请假类型");
            }
            long begin = minute(f.str("beginTime"));
            long end = minute(f.str("endTime"));
            if (end <= begin) {
                throw new BabyServer.Fail("结束时间必须晚于开始时间");
            }
            int count;
            try {
                count = Integer.parseInt(f.str("count").trim());
            } catch (NumberFormatException e) {
                throw new BabyServer.Fail("请假天数请填整数");
            }
            if (count <= 0 || count > date(end).toEpochDay() - date(begin).toEpochDay() + 1) {
                throw new BabyServer.Fail("请假天数与请假时间不符");
            }
            JsonArray imgs = new JsonArray();
            for (String pic : f.str("pics").split(",")) {
                if (!pic.trim().isEmpty()) {
                    JsonObject img = new JsonObject();
                    img.addProperty("imgUrl", pic.trim());
                    imgs.add(img);
                }
            }
            leave.add("studentId", student.get("studentId"));
            leave.add("classId", student.get("classId"));
            leave.add("usrId", user.get("usrId"));
            leave.addProperty("type", f.num("type"));
            leave.addProperty("status", 1);
            leave.addProperty("beginTime", begin);
            leave.addProperty("endTime", end);
            leave.addProperty("count", count);
            leave.addProperty("content", f.str("content").trim());
            leave.add("imgs", imgs);
            leave.addProperty("addTime", System.currentTimeMillis());
            leave.addProperty("confrimTime", 0);
            leave.addProperty("opinions", "");
            leave.addProperty("agreed", false);
            if (f.num("leaveId") == -1) {
                s.table("leaves").add(leave);
            }
            return AccountApi.ok();
        });
        apis.put("backLeave", f -> {
            JsonObject leave = s.need("leaves", "id", f.num("leaveId"));
            AccountApi.student(s, s.user(f), leave.get("studentId").getAsInt());
            if (leave.get("status").getAsInt() != 1) {
                throw new BabyServer.Fail("该请假不在审批中,不能撤回");
            }
            leave.addProperty("status", 0);
            return AccountApi.ok();
        });
        apis.put("approve", f -> {
            JsonObject leave = s.need("leaves", "id", f.num("leaveId"));
            JsonObject user = teacher(s, f, leave.get("classId").getAsInt());
            if (leave.get("status").getAsInt() != 1) {
                throw new BabyServer.Fail("该请假已处理");
            }
            if (f.num("status") != 1 && f.num("status") != 2) {
                throw new BabyServer.Fail("请选择审批结果");
            }
            leave.addProperty("status", f.num("status") == 1 ? 2 : 3);
            leave.addProperty("agreed", f.num("status") == 1);
            leave.addProperty("opinions", f.str("opinion").trim());
            leave.addProperty("confrimTime", System.currentTimeMillis());
            leave.add("approverId", user.get("usrId"));
            return AccountApi.ok();
        });
        apis.put("endLeave", f -> {
            JsonObject leave = s.need("leaves", "id", f.num("leaveId"));
            teacher(s, f, leave.get("classId").getAsInt());
            if (leave.get("status").getAsInt() != 2) {
                throw new BabyServer.Fail("只有已同意的请假可以销假");
            }
            leave.addProperty("status", 4);
            leave.addProperty("endTime", Math.min(leave.get("endTime").getAsLong(), System.currentTimeMillis()));
            return AccountApi.ok();
        });
        apis.put("getScoreListForParent", f -> {
            AccountApi.checkClass(s, s.user(f), f.num("classId"));
            return scores(s, f, s.where("scores", r -> r.get("classId").getAsInt() == f.num("classId")));
        });
        apis.put("getScoreListForTeacher", f -> {
            JsonObject user = teacher(s, f, f.num("classId"));
            return scores(s, f, s.where("scores", r -> r.get("classId").getAsInt() == f.num("classId") && r.get("usrId").equals(user.get("usrId"))));
        });
        apis.put("getScoreDetail", f -> {
            JsonObject student = AccountApi.student(s, s.user(f), f.num("studentId"));
            JsonObject score = s.find("scores", "id", f.num("resultsId"));
            if (score == null || !score.get("classId").equals(student.get("classId"))) {
                throw new BabyServer.Fail("成绩不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement result : score.getAsJsonArray("results")) {
                if (result.getAsJsonObject().get("studentId").equals(student.get("studentId"))) {
                    rows = result.getAsJsonObject().getAsJsonArray("rows");
                }
            }
            return AccountApi.rows(rows);
        });
        apis.put("getStudents", f -> {
            teacher(s, f, f.num("classId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject student : s.where("students", st -> st.get("classId").getAsInt() == f.num("classId"))) {
                rows.add(studentInfo(student));
            }
            return Store.page(rows, f.num("pageIndex"), f.num("pageSize"));
        });
        apis.put("getSpiritList", f -> {
            JsonObject student = AccountApi.student(s, s.user(f), f.num("studentId"));
            return spirits(s, f, r -> same(r, "studentId", student));
        });
        apis.put("getSpiritListForTeacher", f -> {
            teacher(s, f, f.num("classId"));
            return spirits(s, f, r -> r.get("classId").getAsInt() == f.num("classId"));
        });
        apis.put("getJiangyiList", f -> {
            JsonObject cls = s.find("classes", "classId", f.num("classId"));
            if (cls == null) {
                throw new BabyServer.Fail("班级不存在");
            }
            if (!f.str("sessionKey").isEmpty()) {
                AccountApi.checkClass(s, s.user(f), f.num("classId"));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject doc : newest(forClass(s, "jiangyi", cls), "addTime")) {
                if (doc.get("fileType").getAsInt() == f.num("fileType")) {
                    JsonObject row = new JsonObject();
                    row.add("title", doc.get("title"));
                    row.addProperty("fileUrl", url(s, doc.get("file").getAsString()));
                    rows.add(row);
                }
            }
            return Store.page(rows, f.num("pageNo"), f.num("pageSize"));
        });
        apis.put("getVideos", f -> {
            JsonObject user = s.user(f);
            if (f.num("studentId") != 0) {
                AccountApi.student(s, user, f.num("studentId"));
            }
            AccountApi.checkClass(s, user, f.num("classId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject camera : forClass(s, "cameras", s.need("classes", "classId", f.num("classId")))) {
                JsonObject row = new JsonObject();
                row.add("id", camera.get("id"));
                row.add("name", camera.get("name"));
                row.addProperty("url", url(s, camera.get("file").getAsString()));
                rows.add(row);
            }
            return Store.page(rows, f.num("pageIndex"), f.num("pageSize"));
        });
        apis.put("getVideoEndTime", f -> {
            JsonObject user = s.user(f);
            JsonObject camera = s.need("cameras", "id", f.num("videoId"));
            boolean allowed = false;
            for (JsonObject cls : s.table("classes")) {
                allowed |= cls.get("schoolId").equals(camera.get("schoolId")) && AccountApi.inClass(s, user, cls.get("classId").getAsInt())
                        && (camera.get("classId").getAsInt() == 0 || camera.get("classId").equals(cls.get("classId")));
            }
            if (!allowed) {
                throw new BabyServer.Fail("您没有观看该视频的权限");
            }
            LocalDateTime now = LocalDateTime.now();
            LocalDate day = now.toLocalTime().isBefore(clock(camera.get("open").getAsString())) ? now.toLocalDate().minusDays(1) : now.toLocalDate();
            String close = camera.get("close").getAsString();
            LocalDateTime end = "24:00".equals(close) ? day.plusDays(1).atStartOfDay() : day.atTime(clock(close));
            JsonObject answer = AccountApi.ok();
            answer.addProperty("endTime", end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            return answer;
        });
    }

    /** Lays the seed's attendance patterns over the school days of the previous and the current month, up to now. */
    static void generate(Store s) {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        for (JsonObject pattern : s.table("checkPatterns")) {
            JsonObject student = s.need("students", "studentId", pattern.get("studentId").getAsInt());
            int classId = student.get("classId").getAsInt();
            int teacherId = s.where("users", u -> AccountApi.teaches(u, classId)).get(0).get("usrId").getAsInt();
            int nth = 0;
            for (LocalDate day = today.minusMonths(1).withDayOfMonth(1); !day.isAfter(today); day = day.plusDays(1)) {
                nth = day.getDayOfMonth() == 1 ? 0 : nth;
                if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    continue;
                }
                nth++;
                if (day.isBefore(today) && !confirmed(s, classId, day.toString())) {
                    confirm(s, classId, day.toString(), teacherId);
                }
                if (pattern.getAsJsonArray("absent").contains(new JsonPrimitive(nth))) {
                    continue;
                }
                boolean late = pattern.getAsJsonArray("late").contains(new JsonPrimitive(nth));
                LocalDateTime in = day.atTime(clock(pattern.get("arrive").getAsString())).plusMinutes(late ? 75 : nth % 7);
                LocalDateTime out = day.atTime(clock(pattern.get("leave").getAsString())).plusMinutes(nth % 11);
                if (in.isBefore(now)) {
                    JsonArray videos = new JsonArray();
                    JsonObject video = new JsonObject();
                    video.addProperty("video", "check-in.mp4");
                    video.addProperty("pic", "check-in.png");
                    videos.add(video);
                    JsonArray pics = new JsonArray();
                    pics.add("check-in.png");
                    check(s, student, day.toString(), in.toLocalTime().toString(), late ? "迟到入园" : "入园", late, pics, videos);
                    spirit(s, student, in, 0, "check-in.png", "check-in.mp4");
                }
                if (out.isBefore(now)) {
                    JsonArray pics = new JsonArray();
                    pics.add("check-out.png");
                    check(s, student, day.toString(), out.toLocalTime().toString(), "离园", false, pics, new JsonArray());
                    spirit(s, student, out, 1, "check-out.png", "");
                }
            }
        }
    }

    static void check(Store s, JsonObject student, String date, String time, String note, boolean abnormal, JsonArray pics, JsonArray videos) {
        JsonObject record = new JsonObject();
        record.addProperty("id", s.nextId());
        record.add("studentId", student.get("studentId"));
        record.add("classId", student.get("classId"));
        record.addProperty("date", date);
        record.addProperty("time", time);
        record.addProperty("note", note);
        record.addProperty("abnormal", abnormal);
        record.add("pics", pics);
        record.add("videos", videos);
        s.table("checks").add(record);
    }

    static void spirit(Store s, JsonObject student, LocalDateTime time, int io, String pic, String video) {
        JsonObject record = new JsonObject();
        record.addProperty("id", s.nextId());
        record.add("studentId", student.get("studentId"));
        record.add("classId", student.get("classId"));
        record.addProperty("checkTime", time.format(SECONDS));
        record.addProperty("io", io);
        record.addProperty("pic", pic);
        record.addProperty("video", video);
        s.table("spirits").add(record);
    }

    static void confirm(Store s, int classId, String date, int usrId) {
        JsonObject row = new JsonObject();
        row.addProperty("classId", classId);
        row.addProperty("date", date);
        row.addProperty("usrId", usrId);
        row.addProperty("time", System.currentTimeMillis());
        s.table("checkConfirms").add(row);
    }

    static boolean confirmed(Store s, int classId, String date) {
        return !s.where("checkConfirms", c -> c.get("classId").getAsInt() == classId && c.get("date").getAsString().equals(date)).isEmpty();
    }

    /** A day's status for a student: 0 nothing, 1 present, 2 absent (a confirmed day with no record), 3 on leave, 4 an abnormal record. */
    static int status(Store s, JsonObject student, LocalDate day) {
        List<JsonObject> records = records(s, student, day.toString());
        for (JsonObject record : records) {
            if (record.get("abnormal").getAsBoolean()) {
                return 4;
            }
        }
        if (!records.isEmpty()) {
            return 1;
        }
        if (onLeave(s, student, day)) {
            return 3;
        }
        return confirmed(s, student.get("classId").getAsInt(), day.toString()) ? 2 : 0;
    }

    static boolean onLeave(Store s, JsonObject student, LocalDate day) {
        return !s.where("leaves", l -> same(l, "studentId", student) && l.get("agreed").getAsBoolean()
                && !day.isBefore(date(l.get("beginTime").getAsLong())) && !day.isAfter(date(l.get("endTime").getAsLong()))).isEmpty();
    }

    static List<JsonObject> records(Store s, JsonObject student, String date) {
        return s.where("checks", r -> same(r, "studentId", student) && r.get("date").getAsString().equals(date));
    }

    static JsonObject classChecks(Store s, BabyServer.Form f, boolean abnormal) {
        teacher(s, f, f.num("classId"));
        String date = day(f.str("checkDate")).toString();
        return checks(s, s.where("checks", r -> r.get("classId").getAsInt() == f.num("classId") && r.get("date").getAsString().equals(date)
                && (!abnormal || r.get("abnormal").getAsBoolean())), true);
    }

    /** Check records as ChecksInfo rows, by time; with the student's name before the note for a class view. */
    static JsonObject checks(Store s, List<JsonObject> records, boolean names) {
        records.sort(Comparator.comparing(r -> r.get("time").getAsString()));
        JsonArray rows = new JsonArray();
        for (JsonObject record : records) {
            JsonObject row = new JsonObject();
            row.add("id", record.get("id"));
            row.add("checkTimeHM", record.get("time"));
            String name = names ? s.need("students", "studentId", record.get("studentId").getAsInt()).get("studentName").getAsString() + " " : "";
            row.addProperty("note", name + record.get("note").getAsString());
            JsonArray pics = new JsonArray();
            for (JsonElement pic : record.getAsJsonArray("pics")) {
                pics.add(url(s, pic.getAsString()));
            }
            row.add("checkPics", pics);
            JsonArray videos = new JsonArray();
            for (JsonElement video : record.getAsJsonArray("videos")) {
                JsonObject v = new JsonObject();
                v.addProperty("videoUrl", url(s, video.getAsJsonObject().get("video").getAsString()));
                v.addProperty("videoPicUrl", url(s, video.getAsJsonObject().get("pic").getAsString()));
                videos.add(v);
            }
            row.add("checkVideos", videos);
            rows.add(row);
        }
        return AccountApi.rows(rows);
    }

    static JsonObject leaves(Store s, BabyServer.Form f, List<JsonObject> leaves) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject leave : newest(leaves, "addTime")) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "type", "status", "beginTime", "endTime", "count", "content", "imgs", "addTime", "confrimTime", "opinions"}) {
                row.add(field, leave.get(field));
            }
            row.add("studentName", s.need("students", "studentId", leave.get("studentId").getAsInt()).get("studentName"));
            rows.add(row);
        }
        return Store.page(rows, f.num("pageIndex"), f.num("pageSize"));
    }

    static JsonObject scores(Store s, BabyServer.Form f, List<JsonObject> scores) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject score : newest(scores, "addTime")) {
            JsonObject row = new JsonObject();
            row.add("id", score.get("id"));
            row.add("title", score.get("title"));
            rows.add(row);
        }
        return Store.page(rows, f.num("pageIndex"), f.num("pageSize"));
    }

    /** The safety log by month (searchType 2, "yyyy-MM") or by day (1, "yyyy-MM-dd"), newest first. */
    static JsonObject spirits(Store s, BabyServer.Form f, Predicate<JsonObject> test) {
        String prefix = f.num("searchType") == 1 ? day(f.str("startDate")).toString() : month(f.str("startDate")).toString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : newest(s.where("spirits", r -> test.test(r) && r.get("checkTime").getAsString().startsWith(prefix)), "checkTime")) {
            JsonObject row = new JsonObject();
            row.add("checkTime", record.get("checkTime"));
            row.add("io", record.get("io"));
            row.addProperty("checkPicUrl", record.get("pic").getAsString().isEmpty() ? "" : url(s, record.get("pic").getAsString()));
            row.addProperty("checkVideoUrl", record.get("video").getAsString().isEmpty() ? "" : url(s, record.get("video").getAsString()));
            rows.add(row);
        }
        return Store.page(rows, f.num("pageIndex"), f.num("pageSize"));
    }

    /** Rows of a table meant for one class (classId) or for its whole school (classId 0). */
    static List<JsonObject> forClass(Store s, String table, JsonObject cls) {
        return s.where(table, r -> r.get("classId").equals(cls.get("classId"))
                || r.get("classId").getAsInt() == 0 && r.get("schoolId").equals(cls.get("schoolId")));
    }

    static List<JsonObject> newest(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparing((JsonObject r) -> r.get(field).getAsString()).reversed());
        return rows;
    }

    static JsonObject studentInfo(JsonObject student) {
        JsonObject info = new JsonObject();
        info.add("id", student.get("studentId"));
        info.add("fullName", student.get("studentName"));
        info.add("studentNo", student.get("studentNo"));
        return info;
    }

    static JsonObject teacher(Store s, BabyServer.Form f, int classId) {
        JsonObject user = s.user(f);
        if (!AccountApi.teaches(user, classId)) {
            throw new BabyServer.Fail("您不是该班级的老师");
        }
        return user;
    }

    static boolean same(JsonObject row, String field, JsonObject other) {
        return row.get(field).equals(other.get(field));
    }

    static List<String> ids(String csv, String empty) {
        List<String> ids = new ArrayList<>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new BabyServer.Fail(empty);
        }
        return ids;
    }

    static String url(Store s, String file) {
        return file.startsWith("http") ? file : s.server.url() + "files/" + file;
    }

    static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static long minute(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.trim()).getTime();
        } catch (ParseException e) {
            throw new BabyServer.Fail("请选择请假时间");
        }
    }

    static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new BabyServer.Fail("日期格式错误");
        }
    }

    /** A day not after today. */
    static LocalDate past(String text) {
        LocalDate day = day(text);
        if (day.isAfter(LocalDate.now())) {
            throw new BabyServer.Fail("不能操作以后日期的考勤");
        }
        return day;
    }

    static YearMonth month(String text) {
        try {
            return YearMonth.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new BabyServer.Fail("日期格式错误");
        }
    }

    static LocalTime time(String text) {
        try {
            return LocalTime.parse(text.trim().length() == 4 ? "0" + text.trim() : text.trim());
        } catch (DateTimeParseException e) {
            throw new BabyServer.Fail("时间格式错误");
        }
    }

    static LocalTime clock(String text) {
        return "24:00".equals(text) ? LocalTime.MAX : LocalTime.parse(text);
    }
}
