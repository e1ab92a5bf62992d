// Local stand-in for the app's servers: start-up, information lists, login, profile and inbox services.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import static stubs.backend.Backend.*;

final class AccountServices {
    private AccountServices() { }

    static void register(Backend b) {
        Store s = b.store();
        JsonObject seed = s.seed;
        b.open("open-app/get-status.service", c -> o("url", b.url(), "version", str(seed.getAsJsonObject("status"), "version"),
                "minVersion", str(seed.getAsJsonObject("status"), "minVersion")));
        b.open("open-app/get-appinfo.service", c -> {
            if (c.user != null && c.str("firebaseToken") != null) c.user.addProperty("firebaseToken", c.str("firebaseToken"));
            return o("inboxId", String.valueOf(lastNoti(s, c.userId())), "banners", s.list("banners"),
                    "userInfo", c.user == null ? null : pick(c.user, "userId", "name", "surName"));
        });

        // ---- information lists (boot)
        JsonObject v = seed.getAsJsonObject("versions");
        b.open("information/get-version.service", c -> List.of(v));
        b.open("information/get-address-data.service", c -> o("addressVersion", v.get("addressVersion"), "provinces", addressTree(s)));
        b.open("information/get-profile-data.service", c -> {
            JsonArray titles = new JsonArray();
            for (JsonElement t : meta(s, "titleName")) titles.add(o("titleId", str(t.getAsJsonObject(), "TITLENAME"), "titleLabel", str(t.getAsJsonObject(), "TITLEDESC")));
            return o("titlenames", titles, "sexs", s.list("sexes"));
        });
        b.open("information/get-tutorial.service", c -> o("tutorialVersion", v.get("tutorialVersion"), "images", s.list("tutorial")));
        b.open("information/get-terms.service", c -> o("termsVersion", v.get("termsVersion"), "content", seed.get("terms")));
        b.open("information/get-disclaimer.service", c -> o("disclaimerVersion", v.get("disclaimerVersion"), "content", seed.get("disclaimer")));
        b.open("information/get-car-province-data.service", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement p : s.list("provinces")) out.add(pick(p.getAsJsonObject(), "provinceId", "provinceName"));
            return o("carProviceVersion", v.get("carProviceVersion"), "provinces", out);
        });
        b.open("information/get-branch-list.service", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("branches")) {
                JsonObject x = e.getAsJsonObject();
                out.add(o("branchId", x.get("branchId"), "province", provinceName(s, str(x, "provinceId")), "name", x.get("name"), "address", x.get("address"),
                        "phoneNumber", x.get("phoneNumber"), "lattitude", x.get("latitude"), "logitude", x.get("longitude")));
            }
            return o("branchVersion", v.get("branchVersion"), "branchs", out);
        });
        b.open("information/get-hospital-list.service", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("hospitals")) {
                JsonObject x = e.getAsJsonObject();
                x.addProperty("changwatShortName", shortName(s, str(x, "provinceId")));
                out.add(x);
            }
            return o("hospitalVersion", v.get("hospitalVersion"), "hospitals", out);
        });
        b.open("information/get-foundationoperation-list.service", c -> o("foundationOperationVersion", v.get("foundationVersion"),
                "foundationOperations", s.list("foundations")));
        b.open("information/get-expense-rate.service", c -> {
            // Rates are kept per branch and offered for this month and the last, which is what the app looks up.
            JsonArray rates = new JsonArray(), expense = new JsonArray();
            for (JsonElement e : s.list("branches")) rates.add(pick(e.getAsJsonObject(), "branchId", "car", "bike"));
            Calendar cal = Calendar.getInstance();
            for (int i = 0; i < 2; i++, cal.add(Calendar.MONTH, -1))
                expense.add(o("month", cal.get(Calendar.MONTH) + 1, "year", cal.get(Calendar.YEAR), "rate", rates));
            return o("expense", expense);
        });
        b.open("information/get-score-rate.service", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("policeStations")) out.add(pick(e.getAsJsonObject(), "policeStationId", "type1", "type2", "type3"));
            return o("policeScoreRate", out);
        });
        for (String list : new String[] {"profile-data", "nationality-list", "address-data", "hospital-list", "policeStation-list",
                "policeTitleName-list", "car-province-data", "carType-list", "cardType-list", "occupation-list", "injuryType-list",
                "branch-list", "carBrand-list"}) {
            b.open("information/meta-get-" + list + ".service", c -> metaList(s, list));
        }

        // ---- login
        b.open("login/by-username.service", c -> {
            JsonObject u = s.user(c.str("username"));
            if (u == null || !s.passwordMatches(u, c.str("password"))) throw new Fail(DENIED, "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง");
            return signIn(c, u);
        });
        b.open("login/by-passcode.service", c -> {
            String passCode = c.need("passCode");
            JsonObject u = null;
            for (JsonObject x : s.users.values()) if (passCode.equals(str(x, "passCode"))) u = x;
            if (u == null) throw new Fail(DENIED, "รหัสผ่านไม่ถูกต้อง");
            String ref = s.digits(4), otpToken = java.util.UUID.randomUUID().toString();
            s.otps.put(ref, o("userId", u.get("userId"), "phoneNumber", u.get("phoneNumber"), "otpToken", otpToken, "otp", s.digits(6)));
            c.top.add("phoneNumber", u.get("phoneNumber"));
            c.top.addProperty("otpRef", ref);
            c.top.addProperty("otpToken", otpToken);
            return o("otpRef", ref);
        });
        b.open("login/confirm-otp.service", c -> {
            JsonObject otp = s.otps.get(c.str("otpRef"));
            if (otp == null || !str(otp, "otpToken").equals(c.str("otpToken")) || !str(otp, "otp").equals(c.str("otp")))
                throw new Fail(DENIED, "รหัส OTP ไม่ถูกต้อง");
            s.otps.remove(c.str("otpRef"));
            return signIn(c, s.users.get(str(otp, "userId")));
        });
        b.open("login/logout.service", c -> {
            s.signOut(c.token);
            c.replyToken = null;
            return o();
        });
        b.open("login/register.service", c -> {
            String phone = c.need("phoneNumber");
            for (JsonObject x : s.users.values()) if (phone.equals(str(x, "phoneNumber"))) throw new Fail(TAKEN, "เบอร์โทรนี้ลงทะเบียนแล้ว");
            JsonObject r = pick(c.data, "titleName", "name", "surName", "phoneNumber", "email", "foundationOperationId", "orgTypeId", "branchId");
            r.addProperty("registerDate", now());
            r.addProperty("status", "pending");
            s.table("register").put(s.next("R"), r);
            r.entrySet().forEach(e -> c.top.add(e.getKey(), e.getValue()));
            return null;
        });

        // ---- profile
        b.on("profile/get-profile.service", c -> {
            JsonObject p = c.user.deepCopy();
            for (String k : new String[] {"username", "passwordMd5", "passCode", "firebaseToken", "lastLogin", "thisLogin"}) p.remove(k);
            p.addProperty("lastLogin", str(c.user, "lastLogin"));
            p.addProperty("avatarUrl", s.images.containsKey("avatar-" + c.userId()) ? "profile/get-avatar.service?userId=" + c.userId() : "");
            p.addProperty("inboxId", lastNoti(s, c.userId()));
            JsonObject station = find(s.list("policeStations"), "policeStationId", str(c.user, "policeStationId"));
            if (station != null) p.add("policeStationName", station.get("policeStationName"));
            return p;
        });
        b.on("profile/update-profile.service", c -> {
            for (String k : new String[] {"phoneNumber", "email", "titleName", "name", "surName", "baseLatitude", "baseLongitude"})
                if (c.data.has(k) && !c.data.get(k).isJsonNull()) c.user.add(k, c.data.get(k));
            String avatar = c.str("avatarImages");
            if (avatar != null) {
                s.images.put("avatar-" + c.userId(), Base64.getMimeDecoder().decode(avatar.replaceFirst("^data:[^,]*,", "")));
                s.mimes.put("avatar-" + c.userId(), "image/jpeg");
            }
            return o();
        });
        b.on("profile/get-avatar.service", c -> {
            byte[] img = s.images.get("avatar-" + c.userId());
            if (img == null) return new Raw(404, "text/plain", new byte[0]);
            return new Raw(200, s.mimes.getOrDefault("avatar-" + c.userId(), "image/jpeg"), img);
        });
        b.on("profile/users-in-branch.service", c -> o("users", usersWhere(s, "branchId", c.need("branchId"))));
        b.on("profile/users-in-org.service", c -> o("users", usersWhere(s, "orgId", c.need("orgId"))));
        b.on("profile/log-history.service", c -> {
            String who = c.str("userId") == null ? c.userId() : c.str("userId");
            JsonArray out = new JsonArray();
            List<JsonObject> all = new ArrayList<>(s.table("loginHistory").values());
            for (int i = all.size() - 1; i >= 0; i--) if (who.equals(str(all.get(i), "userId"))) out.add(all.get(i));
            return o("history", out);
        });
        b.on("profile/change-password.service", c -> {
            c.user.addProperty("passwordMd5", c.need("newPassword").toLowerCase());
            c.message = "เปลี่ยนรหัสผ่านเรียบร้อยแล้ว";
            return o();
        });
        Backend.Service changeOrg = c -> {
            String org = c.need("newOrgId");
            JsonObject station = find(s.list("policeStations"), "policeStationId", org), foundation = find(s.list("foundations"), "foundationOperationId", org);
            if (station == null && foundation == null) throw new Fail(MISSING, "ไม่พบหน่วยงาน " + org);
            s.table("changeOrg").put(s.next("CO"), o("userId", c.userId(), "oldOrgId", c.user.get("orgId"), "newOrgId", org, "requestDate", now()));
            c.user.addProperty("orgId", org);
            c.user.add("orgName", station != null ? station.get("policeStationName") : foundation.get("foundationOperationName"));
            if (c.path.contains("highway")) c.user.addProperty("hwPoliceStationId", org);
            else if (station != null) c.user.addProperty("policeStationId", org);
            else { // a foundation operation also sets the branch it belongs to
                c.user.addProperty("foundationOperationId", org);
                c.user.add("branchId", foundation.get("branchId"));
            }
            return o();
        };
        b.on("profile/request-change-org.service", changeOrg);
        b.on("profile/request-change-org-highway.service", changeOrg);

        // ---- inbox, messages, issues
        b.on("inbox/get-list.service", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : inbox(s, c.userId())) out.add(pick(n, "notiID", "createBy", "message", "sendDate"));
            return o("notifications", out);
        });
        b.on("etc/send-message.service", c -> {
            String to = c.need("userId");
            if (s.user(to) == null) throw new Fail(MISSING, "ไม่พบผู้ใช้ " + to);
            int id = lastNoti(s, null) + 1;
            s.table("inbox").put(String.valueOf(id), o("notiID", id, "userId", s.user(to).get("userId"), "createBy", c.user.get("name"),
                    "message", c.need("message"), "sendDate", fmt("yyyy-MM-dd HH:mm", new java.util.Date())));
            return o();
        });
        b.on("issue/add-issue.service", c -> {
            JsonObject issue = c.data.deepCopy();
            issue.addProperty("userId", c.userId());
            issue.addProperty("createDate", now());
            s.table("issue").put(s.next("IS"), issue);
            return o();
        });
    }

    private static JsonObject signIn(Backend.Call c, JsonObject u) {
        c.replyToken = c.store.signIn(u);
        u.addProperty("lastLogin", u.has("thisLogin") ? str(u, "thisLogin") : fmt("yyyy-MM-dd HH:mm", new java.util.Date()));
        u.addProperty("thisLogin", fmt("yyyy-MM-dd HH:mm", new java.util.Date()));
        JsonObject device = parse(c.headers.get("device-info")), app = parse(c.headers.get("app-info"));
        c.store.table("loginHistory").put(c.store.next("LH"), o("userId", u.get("userId"), "logDateTime", now(),
                "buildVersion", str(app, "version"), "os", str(device, "os"), "osVersion", str(device, "os-version"), "mobileBrand", str(device, "mobile-brand")));
        return pick(u, "userId", "name", "surName");
    }

    private static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static String provinceName(Store s, String id) { return str(find(s.list("provinces"), "provinceId", id), "provinceName"); }

    static String shortName(Store s, String id) { return str(find(s.list("provinces"), "provinceId", id), "shortName"); }

    private static JsonArray meta(Store s, String key) { return arr(s.seed.getAsJsonObject("meta"), key).deepCopy(); }

    private static JsonArray usersWhere(Store s, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject u : s.users.values())
            if (value.equals(str(u, key))) out.add(pick(u, "userId", "branchId", "orgId", "position", "userType", "rewardType", "name", "surName", "tag"));
        return out;
    }

    private static List<JsonObject> inbox(Store s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : s.table("inbox").values()) {
            String to = str(n, "userId");
            if ("*".equals(to) || to.equals(userId)) out.add(n);
        }
        java.util.Collections.reverse(out);
        return out;
    }

    private static int lastNoti(Store s, String userId) {
        int max = 0;
        for (JsonObject n : userId == null ? s.table("inbox").values() : inbox(s, userId)) max = Math.max(max, (int) num(n, "notiID"));
        return max;
    }

    /** Provinces with their amphurs and tumbols, each carrying its parents' ids as the app reads them. */
    static JsonArray addressTree(Store s) {
        JsonArray out = new JsonArray();
        for (JsonElement pe : s.list("provinces")) {
            JsonObject p = pe.getAsJsonObject();
            JsonArray amphurs = new JsonArray();
            for (JsonElement ae : arr(p, "amphurs")) {
                JsonObject a = ae.getAsJsonObject();
                JsonArray tumbols = new JsonArray();
                for (JsonElement te : arr(a, "tumbols"))
                    tumbols.add(o("provinceId", p.get("provinceId"), "amphurId", a.get("amphurId"), "tumbolId", te.getAsJsonObject().get("tumbolId"),
                            "tumbolName", te.getAsJsonObject().get("tumbolName")));
                amphurs.add(o("provinceId", p.get("provinceId"), "amphurId", a.get("amphurId"), "amphurName", a.get("amphurName"), "tumbols", tumbols));
            }
            out.add(o("provinceId", p.get("provinceId"), "provinceName", p.get("provinceName"), "amphurs", amphurs));
        }
        return out;
    }

    /** The raw rows of one information/meta-get-*.service list. */
    private static JsonArray metaList(Store s, String list) {
        JsonArray out = new JsonArray();
        switch (list) {
            case "profile-data": return meta(s, "titleName");
            case "policeTitleName-list": return meta(s, "policeTitleName");
            case "nationality-list": return meta(s, "nationality");
            case "carType-list": return meta(s, "carType");
            case "cardType-list": return meta(s, "cardType");
            case "occupation-list": return meta(s, "occupation");
            case "injuryType-list": return meta(s, "injuryType");
            case "carBrand-list": return meta(s, "carBrand");
            case "address-data":
                for (JsonElement pe : s.list("provinces")) {
                    JsonObject p = pe.getAsJsonObject();
                    for (JsonElement ae : arr(p, "amphurs")) {
                        JsonObject a = ae.getAsJsonObject();
                        for (JsonElement te : arr(a, "tumbols"))
                            out.add(o("CHANGWATID", p.get("provinceId"), "CHANGWATNAME", p.get("provinceName"), "AMPHURID", a.get("amphurId"),
                                    "AMPHURNAME", a.get("amphurName"), "TUMBOLID", te.getAsJsonObject().get("tumbolId"), "TUMBOLNAME", te.getAsJsonObject().get("tumbolName")));
                    }
                }
                return out;
            // In the hospital, station and branch lists the app reads CHANGWATSHORTNAME as the province's code (CHANGWATID).
            case "hospital-list":
                for (JsonElement e : s.list("hospitals")) {
                    JsonObject h = e.getAsJsonObject();
                    out.add(o("HOSPITALID", h.get("hospitalId"), "HOSPITALNAME", h.get("hospitalName"), "Active", "Y", "CHANGWATSHORTNAME", h.get("provinceId")));
                }
                return out;
            case "policeStation-list":
                for (JsonElement e : s.list("policeStations")) {
                    JsonObject p = e.getAsJsonObject();
                    out.add(o("POLICESTATIONID", p.get("policeStationId"), "POLICESTATIONNAME", p.get("policeStationName"), "CHANGWATSHORTNAME", p.get("provinceId")));
                }
                return out;
            case "car-province-data":
                for (JsonElement e : s.list("provinces")) out.add(o("CHANGWATNAME", e.getAsJsonObject().get("provinceName"), "CHANGWATSHORTNAME", e.getAsJsonObject().get("shortName")));
                return out;
            default: // branch-list
                for (JsonElement e : s.list("branches")) {
                    JsonObject x = e.getAsJsonObject();
                    out.add(o("branchId", x.get("branchId"), "branchName", x.get("name"), "CHANGWATSHORTNAME", x.get("provinceId")));
                }
                return out;
        }
    }

}
