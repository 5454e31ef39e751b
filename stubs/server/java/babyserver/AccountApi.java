/*
 * The stand-in back end's account calls: log-on, sessions, the OSS upload token, registration and
 * SMS codes, passwords, profiles of parents and children, family members, teachers' classes,
 * contacts and chat groups, the school home page and the app's update packages.
 */
package babyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountApi {

    /**
     * The upload host: a name that no resolver knows, reached through this server as the HTTP
     * proxy (the system properties http.proxyHost and http.proxyPort that the tests and the start
     * command set), since the OSS client sends no Host header to an address it can resolve.
     */
    static final String OSS_HOST = "oss.babyschool.test";

    static final Random RANDOM = new Random();

    static void register(Store s, Map<String, BabyServer.Api> apis) {
        apis.put("logon", f -> {
            JsonObject user = s.find("users", "usrMobile", f.str("mobile"));
            if (user == null || !user.get("password").getAsString().equals(f.str("password"))) {
                throw new BabyServer.Fail("用户名或密码错误");
            }
            return userInfo(s, user, s.openSession(user.get("usrId").getAsInt()));
        });
        apis.put("getOssToken", f -> {
            s.user(f);
            JsonObject token = new JsonObject();
            // Unlike a real OSS token, the key id, secret and security token are random UUIDs and
            // the endpoint is this server; only the key id is recorded, in ossKeys.
            String keyId = UUID.randomUUID().toString().replace("-", "");
            s.ossKeys.add(keyId);
            String endPoint = "http://" + OSS_HOST + ":" + s.server.port();
            token.addProperty("accessKeyId", keyId);
            token.addProperty("accessKeySecret", UUID.randomUUID().toString());
            token.addProperty("security", UUID.randomUUID().toString());
            token.addProperty("endPoint", endPoint);
            token.addProperty("endPointForImg", endPoint);
            token.addProperty("buketName", "baby");
            return token;
        });
        apis.put("active", f -> {
            JsonObject user = s.user(f);
            user.addProperty("password", password(f, "password", "confirmPassword"));
            user.addProperty("needActive", false);
            return ok();
        });
        apis.put("sendRegCodeVir", f -> {
            if (s.find("users", "usrMobile", mobile(f)) != null) {
                throw new BabyServer.Fail("该手机号已注册");
            }
            sendCode(s, mobile(f));
            return ok();
        });
        apis.put("sendSms", f -> {
            if (s.find("users", "usrMobile", mobile(f)) == null) {
                throw new BabyServer.Fail("该手机号未注册");
            }
            sendCode(s, mobile(f));
            return ok();
        });
        apis.put("checkPwdCode", f -> {
            checkCode(s, f.str("mobile"), f.str("smsCode"));
            JsonObject user = s.need("users", "usrMobile", f.str("mobile"));
            JsonObject answer = ok();
            answer.addProperty("sessionKey", s.openSession(user.get("usrId").getAsInt()));
            return answer;
        });
        apis.put("setPassword", f -> {
            s.user(f).addProperty("password", password(f, "password", "confirmPassword"));
            return ok();
        });
        apis.put("changePassword", f -> {
            JsonObject user = s.user(f);
            if (!user.get("password").getAsString().equals(f.str("oldPassword"))) {
                throw new BabyServer.Fail("原密码错误");
            }
            user.addProperty("password", password(f, "newPassword", "confirmPassword"));
            return ok();
        });
        apis.put("getClassByCode", f -> {
            JsonObject cls = s.find("classes", "classNo", f.str("classCode").trim());
            if (cls == null) {
                throw new BabyServer.Fail("班级码不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("classObj", classInfo(s, cls));
            return answer;
        });
        apis.put("getSchoolInfos", f -> {
            double lat = Double.parseDouble(f.str("lat").isEmpty() ? "0" : f.str("lat"));
            double lng = Double.parseDouble(f.str("lng").isEmpty() ? "0" : f.str("lng"));
            JsonArray rows = new JsonArray();
            for (JsonObject school : s.table("schools")) {
                if (lat == 0 && lng == 0 || !school.has("lat")
                        || km(lat, lng, school.get("lat").getAsDouble(), school.get("lng").getAsDouble()) <= f.num("distance")) {
                    JsonObject row = new JsonObject();
                    row.add("id", school.get("schoolId"));
                    row.add("name", school.get("schoolName"));
                    row.addProperty("logoUrl", school.has("logo") ? s.server.url() + "files/" + school.get("logo").getAsString() : "");
                    row.add("address", school.get("address"));
                    row.addProperty("qualified", school.has("qualified") ? school.get("qualified").getAsString() : "");
                    rows.add(row);
                }
            }
            return rows(rows);
        });
        apis.put("getRegisterClassInfos", f -> {
            JsonArray list = new JsonArray();
            for (JsonObject cls : s.where("classes", c -> c.get("schoolId").getAsString().equals(f.str("schoolId")))) {
                list.add(classInfo(s, cls));
            }
            JsonObject answer = new JsonObject();
            answer.add("classList", list);
            return answer;
        });
        apis.put("registerUser", f -> {
            String mobile = mobile(f);
            if (s.find("users", "usrMobile", mobile) != null) {
                throw new BabyServer.Fail("该手机号已注册");
            }
            JsonObject cls = s.find("classes", "classId", f.str("classId"));
            if (cls == null || !cls.get("schoolId").getAsString().equals(f.str("schoolId"))) {
                throw new BabyServer.Fail("班级不存在");
            }
            if (f.str("studentName").trim().isEmpty() || f.str("fullName").trim().isEmpty()) {
                throw new BabyServer.Fail("请填写宝宝和家长的名字");
            }
            password(f, "password", "password");
            long birthday = date(f.str("birthday"));
            checkCode(s, mobile, f.str("mobileCode"));
            JsonObject student = new JsonObject();
            int studentId = s.nextId();
            student.addProperty("studentId", studentId);
            student.addProperty("studentName", f.str("studentName").trim());
            student.addProperty("studentNo", "S" + studentId);
            student.add("classId", cls.get("classId"));
            student.addProperty("sex", f.num("sex"));
            student.addProperty("birthday", birthday);
            student.addProperty("avatar", "");
            s.table("students").add(student);
            JsonObject relation = s.find("relations", "id", f.num("relation"));
            JsonObject user = parent(s, f, relation == null ? "" : relation.get("name").getAsString(), studentId, false);
            return userInfo(s, user, s.openSession(user.get("usrId").getAsInt()));
        });
        apis.put("getStudentByParent", f -> {
            JsonObject user = s.user(f);
            JsonObject relation = s.find("relations", "name", str(user, "relationName"));
            JsonArray rows = new JsonArray();
            for (JsonObject student : children(s, user)) {
                JsonObject row = new JsonObject();
                row.add("id", student.get("studentId"));
                row.add("studentId", student.get("studentId"));
                row.add("studentName", student.get("studentName"));
                row.add("sex", student.get("sex"));
                row.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd").format(student.get("birthday").getAsLong()));
                row.addProperty("relation", relation == null ? 0 : relation.get("id").getAsInt());
                row.addProperty("relationName", str(user, "relationName"));
                rows.add(row);
            }
            return rows(rows);
        });
        apis.put("addStudent", f -> {
            JsonObject user = s.user(f);
            JsonObject child = student(s, user, f.num("studentId"));
            JsonObject cls = s.find("classes", "classId", f.str("classId"));
            if (cls == null || cls.get("schoolId").getAsInt() != f.num("schoolId")) {
                throw new BabyServer.Fail("班级不存在");
            }
            for (JsonObject other : children(s, user)) {
                if (other.get("classId").equals(cls.get("classId")) && other.get("studentName").equals(child.get("studentName"))) {
                    throw new BabyServer.Fail("宝宝已在该班级");
                }
            }
            JsonObject student = child.deepCopy();
            int studentId = s.nextId();
            student.addProperty("studentId", studentId);
            student.addProperty("studentNo", "S" + studentId);
            student.add("classId", cls.get("classId"));
            student.remove("isGraduate");
            s.table("students").add(student);
            for (JsonObject parent : parents(s, child.get("studentId").getAsInt())) {
                parent.getAsJsonArray("studentIds").add(studentId);
            }
            return ok();
        });
        apis.put("getBaobaos", f -> {
            JsonArray rows = new JsonArray();
            for (JsonObject student : children(s, s.user(f))) {
                String className = s.need("classes", "classId", student.get("classId").getAsInt()).get("className").getAsString();
                JsonObject row = new JsonObject();
                row.add("id", student.get("studentId"));
                row.addProperty("name", student.get("studentName").getAsString() + "(" + className + ")");
                row.addProperty("className", className);
                row.addProperty("isGraduate", graduate(student));
                rows.add(row);
            }
            return rows(rows);
        });
        apis.put("changeStudent", f -> {
            JsonObject user = s.user(f);
            JsonObject student = s.find("students", "studentId", f.num("studentId"));
            if (!children(s, user).contains(student)) {
                throw new BabyServer.Fail("学生信息不存在");
            }
            user.add("studentId", student.get("studentId"));
            JsonObject cls = s.need("classes", "classId", student.get("classId").getAsInt());
            JsonObject answer = ok();
            answer.add("studentId", student.get("studentId"));
            answer.add("classId", cls.get("classId"));
            answer.add("className", cls.get("className"));
            answer.add("schoolId", cls.get("schoolId"));
            answer.add("schoolName", s.need("schools", "schoolId", cls.get("schoolId").getAsInt()).get("schoolName"));
            return answer;
        });
        apis.put("getInfo", f -> {
            JsonObject user = s.user(f);
            JsonObject info = new JsonObject();
            info.add("avatar", user.get("avatar"));
            info.add("fullName", user.get("fullName"));
            info.add("mobile", user.get("usrMobile"));
            info.addProperty("email", str(user, "email"));
            info.addProperty("sex", str(user, "sex"));
            if (f.num("studentId") != 0) {
                JsonObject student = student(s, user, f.num("studentId"));
                info.add("studentName", student.get("studentName"));
                info.addProperty("parentNum", parents(s, f.num("studentId")).size());
            }
            return info;
        });
        apis.put("updateInfo", f -> {
            JsonObject user = s.user(f);
            if (f.has("fullName") && f.str("fullName").trim().isEmpty()) {
                throw new BabyServer.Fail("请输入名字");
            }
            for (String field : new String[]{"avatar", "email", "fullName", "sex"}) {
                if (f.has(field)) {
                    user.addProperty(field, f.str(field).trim());
                }
            }
            return ok();
        });
        apis.put("getStudentInfo", f -> {
            JsonObject student = student(s, s.user(f), f.num("studentId"));
            JsonObject cls = s.need("classes", "classId", student.get("classId").getAsInt());
            JsonObject info = new JsonObject();
            info.add("usrId", student.get("studentId"));
            info.add("avatar", student.get("avatar"));
            info.add("fullName", student.get("studentName"));
            info.add("sex", student.get("sex"));
            info.add("birthday", student.get("birthday"));
            info.add("schoolName", s.need("schools", "schoolId", cls.get("schoolId").getAsInt()).get("schoolName"));
            info.add("className", cls.get("className"));
            info.addProperty("statusName", graduate(student) ? "已毕业" : "在读");
            return info;
        });
        apis.put("updateStudentInfo", f -> {
            JsonObject student = student(s, s.user(f), f.num("studentId"));
            if (f.has("fullName") && f.str("fullName").trim().isEmpty()) {
                throw new BabyServer.Fail("请输入名字");
            }
            if (f.has("birthday")) {
                student.addProperty("birthday", date(f.str("birthday")));
            }
            if (f.has("avatar")) {
                student.addProperty("avatar", f.str("avatar"));
            }
            if (f.has("fullName")) {
                student.addProperty("studentName", f.str("fullName").trim());
            }
            if (f.num("sex") != 0) {
                student.addProperty("sex", f.num("sex"));
            }
            return ok();
        });
        apis.put("getParentRelations", f -> rows(BabyServer.GSON.toJsonTree(s.table("relations"))));
        apis.put("getParentInfo", f -> {
            student(s, s.user(f), f.num("studentId"));
            JsonArray rows = new JsonArray();
            for (JsonObject parent : parents(s, f.num("studentId"))) {
                JsonObject row = new JsonObject();
                row.add("name", parent.get("fullName"));
                row.addProperty("relationName", str(parent, "relationName"));
                row.add("mobile", parent.get("usrMobile"));
                rows.add(row);
            }
            return rows(rows);
        });
        apis.put("inviteParent", f -> {
            JsonObject user = s.user(f);
            if (!user.has("studentId")) {
                throw new BabyServer.Fail("请先添加宝宝");
            }
            if (s.find("users", "usrMobile", mobile(f)) != null) {
                throw new BabyServer.Fail("该手机号已注册");
            }
            if (f.str("fullName").trim().isEmpty() || f.str("relationship").trim().isEmpty()) {
                throw new BabyServer.Fail("请填写家人的名字和称谓");
            }
            parent(s, f, f.str("relationship").trim(), user.get("studentId").getAsInt(), true);
            return ok();
        });
        apis.put("setPushVoice", f -> {
            s.user(f).addProperty("pushVoiceFlag", f.num("pushFlag") == 0 ? 0 : 1);
            return ok();
        });
        apis.put("getClassInfos", f -> {
            JsonObject user = s.user(f);
            JsonArray rows = new JsonArray();
            for (JsonElement classId : user.has("classIds") ? user.getAsJsonArray("classIds") : new JsonArray()) {
                JsonObject cls = s.need("classes", "classId", classId.getAsInt());
                JsonObject row = new JsonObject();
                row.add("id", cls.get("classId"));
                row.add("name", cls.get("className"));
                rows.add(row);
            }
            return rows(rows);
        });
        apis.put("changeClass", f -> {
            JsonObject user = s.user(f);
            if (!teaches(user, f.num("classId"))) {
                throw new BabyServer.Fail("您不是该班级的老师");
            }
            user.addProperty("classId", f.num("classId"));
            JsonObject answer = ok();
            answer.addProperty("classId", f.num("classId"));
            answer.add("className", s.need("classes", "classId", f.num("classId")).get("className"));
            return answer;
        });
        apis.put("getContacts", f -> {
            JsonObject user = s.user(f);
            int classId = f.num("classId");
            checkClass(s, user, classId);
            JsonArray parents = new JsonArray();
            JsonArray teachers = new JsonArray();
            for (JsonObject other : s.table("users")) {
                if (other != user && inClass(s, other, classId)) {
                    ("teacher".equals(str(other, "role")) ? teachers : parents).add(contact(other));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("parents", parents);
            answer.add("teachers", teachers);
            return answer;
        });
        apis.put("getGroupInfos", f -> {
            JsonObject user = s.user(f);
            JsonArray rows = new JsonArray();
            for (JsonObject group : s.where("groups", g -> g.getAsJsonArray("members").contains(user.get("usrId")))) {
                rows.add(groupInfo(s, group));
            }
            return rows(rows);
        });
        apis.put("getGroupInfo", f -> groupInfo(s, group(s, f, false)));
        apis.put("getGroupMembers", f -> {
            JsonArray rows = new JsonArray();
            for (JsonElement usrId : group(s, f, false).getAsJsonArray("members")) {
                rows.add(contact(s.need("users", "usrId", usrId.getAsInt())));
            }
            return rows(rows);
        });
        apis.put("createGroup", f -> {
            JsonObject user = s.user(f);
            checkClass(s, user, f.num("classId"));
            JsonArray members = new JsonArray();
            members.add(user.get("usrId"));
            StringBuilder name = new StringBuilder(user.get("fullName").getAsString());
            for (String id : f.str("userIds").split(",")) {
                JsonObject other = id.trim().isEmpty() ? null : s.need("users", "usrId", id.trim());
                if (other != null && !members.contains(other.get("usrId"))) {
                    members.add(other.get("usrId"));
                    if (members.size() <= 3) {
                        name.append("、").append(other.get("fullName").getAsString());
                    }
                }
            }
            if (members.size() < 2) {
                throw new BabyServer.Fail("请选择群成员");
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupId", String.valueOf(s.nextId()));
            group.addProperty("groupName", name.toString());
            group.addProperty("classId", f.num("classId"));
            group.add("ownerId", user.get("usrId"));
            group.add("members", members);
            group.add("quiet", new JsonArray());
            s.table("groups").add(group);
            return ok();
        });
        apis.put("updateGroup", f -> {
            if (f.str("groupName").trim().isEmpty()) {
                throw new BabyServer.Fail("群名称不能为空");
            }
            group(s, f, false).addProperty("groupName", f.str("groupName").trim());
            return ok();
        });
        apis.put("disolveGroup", f -> {
            s.table("groups").remove(group(s, f, true));
            return ok();
        });
        apis.put("addGroupMembers", f -> {
            JsonArray members = group(s, f, false).getAsJsonArray("members");
            for (String id : f.str("userIds").split(",")) {
                JsonObject other = id.trim().isEmpty() ? null : s.need("users", "usrId", id.trim());
                if (other != null && !members.contains(other.get("usrId"))) {
                    members.add(other.get("usrId"));
                }
            }
            return ok();
        });
        apis.put("removeGroupMembers", f -> {
            JsonObject group = group(s, f, true);
            for (String id : f.str("userIds").split(",")) {
                if (!id.trim().isEmpty() && !id.trim().equals(group.get("ownerId").getAsString())) {
                    group.getAsJsonArray("members").remove(s.need("users", "usrId", id.trim()).get("usrId"));
                }
            }
            return ok();
        });
        apis.put("setGroupDoNotDisturb", f -> {
            JsonObject user = s.user(f);
            JsonArray quiet = group(s, f, false).getAsJsonArray("quiet");
            if (!quiet.remove(user.get("usrId"))) {
                quiet.add(user.get("usrId"));
            }
            return ok();
        });
        apis.put("getHomePageInfo", f -> {
            s.user(f);
            JsonObject school = s.need("schools", "schoolId", f.num("schoolId"));
            JsonObject page = s.find("homePages", "schoolId", f.num("schoolId"));
            JsonObject answer = new JsonObject();
            answer.addProperty("homeRedsUpdateTime", page == null ? 0 : page.get("updateTime").getAsLong());
            JsonArray reds = new JsonArray();
            for (int id = 1; id <= 13; id++) {
                JsonObject red = new JsonObject();
                red.addProperty("id", id);
                red.addProperty("show", page == null || !page.getAsJsonArray("hidden").contains(new JsonPrimitive(id)));
                red.addProperty("hasPower", page == null || !page.getAsJsonArray("noPower").contains(new JsonPrimitive(id)));
                reds.add(red);
            }
            answer.add("homeReds", reds);
            JsonArray pics = new JsonArray();
            for (JsonElement pic : page == null ? new JsonArray() : page.getAsJsonArray("pics")) {
                JsonObject row = new JsonObject();
                row.addProperty("picUrl", s.server.url() + "files/" + pic.getAsJsonObject().get("file").getAsString());
                String href = pic.getAsJsonObject().get("href").getAsString();
                row.addProperty("picHref", href.isEmpty() ? "" : s.server.url() + "files/" + href);
                row.add("schoolName", school.get("schoolName"));
                pics.add(row);
            }
            answer.add("homePics", pics);
            return answer;
        });
        apis.put("getAppUpdateInfo", f -> {
            s.user(f);
            JsonObject newest = null;
            for (JsonObject pkg : s.where("appPackages", p -> p.get("platform").getAsString().equals(f.str("platform")))) {
                if (newest == null || pkg.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                    newest = pkg;
                }
            }
            JsonObject info = new JsonObject();
            if (newest == null || newest.get("versionCode").getAsInt() <= f.num("versionCode")) {
                info.addProperty("upgrade", "0");
                return info;
            }
            int versionCode = newest.get("versionCode").getAsInt();
            JsonObject patch = null;
            for (JsonObject p : s.where("appPatches", p -> p.get("versionCode").getAsInt() == versionCode
                    && p.get("fromMd5").getAsString().equalsIgnoreCase(f.str("md5")))) {
                patch = p;
            }
            info.addProperty("upgrade", "1");
            info.add("updateDesc", newest.get("updateDesc"));
            info.add("isForce", newest.get("isForce"));
            info.addProperty("patchUrl", patch == null ? "" : s.server.url() + "files/" + patch.get("file").getAsString());
            info.addProperty("downloadUrl", s.server.url() + "files/" + newest.get("file").getAsString());
            info.addProperty("md5", md5(s.server.files.get("files/" + newest.get("file").getAsString())));
            return info;
        });
    }

    /** The SMS code last issued to a mobile and not used yet (null if none): what a user would read on the phone. */
    public static String smsCode(BabyServer server, String mobile) {
        synchronized (server.store) {
            JsonObject row = server.store.find("smsCodes", "mobile", mobile);
            return row == null ? null : row.get("code").getAsString();
        }
    }

    /** What log-on answers and what the app keeps as the session (entry UserInfo). */
    static JsonObject userInfo(Store s, JsonObject user, String sessionKey) {
        JsonObject info = new JsonObject();
        info.addProperty("flag", true);
        info.addProperty("needActive", user.get("needActive").getAsBoolean());
        info.addProperty("sessionKey", sessionKey);
        info.addProperty("imPassword", "im" + user.get("usrId").getAsInt());
        info.addProperty("pushVoiceFlag", user.get("pushVoiceFlag").getAsInt());
        JsonObject u = new JsonObject();
        for (String field : new String[]{"usrId", "usrMobile", "avatar", "fullName"}) {
            u.add(field, user.get(field));
        }
        info.add("user", u);
        JsonElement studentId = user.get("studentId");
        int classId = user.has("classId") ? user.get("classId").getAsInt()
                : user.has("classIds") ? user.getAsJsonArray("classIds").get(0).getAsInt() : 0;
        if (studentId != null) {
            JsonObject student = s.need("students", "studentId", studentId.getAsInt());
            info.add("studentId", student.get("studentId"));
            info.add("studentName", student.get("studentName"));
            info.add("studentNo", student.get("studentNo"));
            info.addProperty("isGraduate", graduate(student));
            classId = student.get("classId").getAsInt();
        }
        if (classId != 0) {
            JsonObject cls = s.need("classes", "classId", classId);
            JsonObject school = s.need("schools", "schoolId", cls.get("schoolId").getAsInt());
            info.add("classId", cls.get("classId"));
            info.add("className", cls.get("className"));
            info.add("schoolId", school.get("schoolId"));
            info.add("schoolName", school.get("schoolName"));
        }
        return info;
    }

    /** A new parent account (mobile, password, fullName from the form) with one child. */
    static JsonObject parent(Store s, BabyServer.Form f, String relationName, int studentId, boolean needActive) {
        JsonObject user = new JsonObject();
        user.addProperty("usrId", s.nextId());
        user.addProperty("usrMobile", mobile(f));
        user.addProperty("password", password(f, "password", "password"));
        user.addProperty("fullName", f.str("fullName").trim());
        user.addProperty("avatar", "");
        user.addProperty("email", "");
        user.addProperty("role", "parent");
        user.addProperty("relationName", relationName);
        user.add("studentIds", new JsonArray());
        user.getAsJsonArray("studentIds").add(studentId);
        user.addProperty("studentId", studentId);
        user.addProperty("needActive", needActive);
        user.addProperty("pushVoiceFlag", 1);
        s.table("users").add(user);
        return user;
    }

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", true);
        return answer;
    }

    static JsonObject rows(JsonElement rows) {
        JsonObject answer = new JsonObject();
        answer.add("rows", rows);
        return answer;
    }

    static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static boolean graduate(JsonObject student) {
        return student.has("isGraduate") && student.get("isGraduate").getAsBoolean();
    }

    static String mobile(BabyServer.Form f) {
        String mobile = f.str("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new BabyServer.Fail(mobile.isEmpty() ? "手机号码不能为空" : "请输入合法的手机号码");
        }
        return mobile;
    }

    static String password(BabyServer.Form f, String field, String confirm) {
        String password = f.str(field);
        if (!password.equals(f.str(confirm))) {
            throw new BabyServer.Fail("两次密码不一致");
        }
        if (password.length() < 6 || password.length() > 16) {
            throw new BabyServer.Fail("密码长度为6-16位");
        }
        return password;
    }

    /**
     * Unlike a real SMS send, the code only goes to standard output and to the smsCodes table,
     * where smsCode reads it back.
     */
    static void sendCode(Store s, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.table("smsCodes").remove(s.find("smsCodes", "mobile", mobile));
        JsonObject row = new JsonObject();
        row.addProperty("mobile", mobile);
        row.addProperty("code", code);
        row.addProperty("time", System.currentTimeMillis());
        s.table("smsCodes").add(row);
        System.out.println("sms code for " + mobile + ": " + code);
    }

    static void checkCode(Store s, String mobile, String code) {
        JsonObject row = s.find("smsCodes", "mobile", mobile);
        if (row == null || System.currentTimeMillis() - row.get("time").getAsLong() > 10 * 60 * 1000) {
            throw new BabyServer.Fail("验证码已过期,请重新获取");
        }
        if (!row.get("code").getAsString().equals(code.trim())) {
            throw new BabyServer.Fail("验证码错误");
        }
        s.table("smsCodes").remove(row);
    }

    static long date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
        } catch (ParseException e) {
            throw new BabyServer.Fail("日期格式错误");
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject classInfo(Store s, JsonObject cls) {
        JsonObject info = new JsonObject();
        info.add("id", cls.get("classId"));
        info.add("name", cls.get("className"));
        info.add("schoolId", cls.get("schoolId"));
        info.add("schoolName", s.need("schools", "schoolId", cls.get("schoolId").getAsInt()).get("schoolName"));
        info.add("classNo", cls.get("classNo"));
        return info;
    }

    /** The students a parent has (through "studentIds"). */
    static List<JsonObject> children(Store s, JsonObject user) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement id : user.has("studentIds") ? user.getAsJsonArray("studentIds") : new JsonArray()) {
            students.add(s.need("students", "studentId", id.getAsInt()));
        }
        return students;
    }

    static List<JsonObject> parents(Store s, int studentId) {
        return s.where("users", u -> u.has("studentIds") && u.getAsJsonArray("studentIds").contains(new JsonPrimitive(studentId)));
    }

    /** A student the user may see: one of a parent's children, or one of a teacher's class. */
    static JsonObject student(Store s, JsonObject user, int studentId) {
        JsonObject student = s.find("students", "studentId", studentId);
        if (student == null || !parents(s, studentId).contains(user) && !teaches(user, student.get("classId").getAsInt())) {
            throw new BabyServer.Fail("学生信息不存在");
        }
        return student;
    }

    static boolean teaches(JsonObject user, int classId) {
        return user.has("classIds") && user.getAsJsonArray("classIds").contains(new JsonPrimitive(classId));
    }

    static boolean inClass(Store s, JsonObject user, int classId) {
        if (teaches(user, classId)) {
            return true;
        }
        for (JsonObject student : children(s, user)) {
            if (student.get("classId").getAsInt() == classId) {
                return true;
            }
        }
        return false;
    }

    static void checkClass(Store s, JsonObject user, int classId) {
        if (!inClass(s, user, classId)) {
            throw new BabyServer.Fail("您不在该班级");
        }
    }

    static JsonObject contact(JsonObject user) {
        JsonObject info = new JsonObject();
        info.add("usrId", user.get("usrId"));
        info.add("fullName", user.get("fullName"));
        info.add("avatar", user.get("avatar"));
        char first = user.get("fullName").getAsString().isEmpty() ? '#' : user.get("fullName").getAsString().charAt(0);
        info.addProperty("fullNamePrefixLetter", first < 128 && Character.isLetter(first) ? String.valueOf(first).toUpperCase() : "#");
        return info;
    }

    /** The group the call names; the caller must be a member, or its owner when ownerOnly. */
    static JsonObject group(Store s, BabyServer.Form f, boolean ownerOnly) {
        JsonObject user = s.user(f);
        JsonObject group = s.find("groups", "groupId", f.str("groupId"));
        if (group == null || !group.getAsJsonArray("members").contains(user.get("usrId"))) {
            throw new BabyServer.Fail("您不在该群中");
        }
        if (ownerOnly && !group.get("ownerId").equals(user.get("usrId"))) {
            throw new BabyServer.Fail("只有群主可以操作");
        }
        return group;
    }

    static JsonObject groupInfo(Store s, JsonObject group) {
        JsonObject info = new JsonObject();
        info.add("groupId", group.get("groupId"));
        info.add("groupName", group.get("groupName"));
        JsonArray covers = new JsonArray();
        for (JsonElement usrId : group.getAsJsonArray("members")) {
            if (covers.size() < 4) {
                covers.add(s.need("users", "usrId", usrId.getAsInt()).get("avatar"));
            }
        }
        info.add("covers", covers);
        return info;
    }
}
