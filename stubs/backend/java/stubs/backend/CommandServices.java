// Local stand-in for the app's servers: commands, negotiations, expenses and media uploads.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.*;

/**
 * Steps: 0 cancelled, 100 waiting for assignment, 200 assigned, 300 working, 400 waiting for
 * approval, 900 done. Commands are kept in table "command" by cmdNo, negotiation rounds in
 * "negotiate" by cmdNo/timeNo, expenses in "expense" by expenseId and images in "media" by imageId.
 */
final class CommandServices {
    private CommandServices() { }

    /** Client-side or request-only parts of a CommandData that are not kept. */
    private static final String[] DROP = {"addMessage", "roadImageData", "imageInfoData", "liableIDCardData", "liablePolicyTableData",
            "diagnosticKeys", "diagnosticLabels", "indicationKeys", "indicationLabels", "expenseList", "msgDetail", "msgByDesc"};

    static void register(Backend b) {
        Store s = b.store();
        Map<String, JsonObject> cmds = s.table("command"), negs = s.table("negotiate"), expenses = s.table("expense");

        // ---- commands
        b.on("command/create-cmd.service", c -> {
            JsonObject r = c.data.deepCopy();
            String no = s.next("CMD");
            r.addProperty("cmdNo", no);
            r.addProperty("cmdStep", 100);
            r.addProperty("createDate", now());
            r.addProperty("lastUpdate", now());
            if (str(r, "createBy") == null) r.addProperty("createBy", c.userId());
            r.add("cmdMessage", new JsonArray());
            cmds.put(no, r);
            return o("cmdNo", no);
        });
        b.on("command/get-cmd-lists.service", c -> {
            List<JsonObject> rows = new ArrayList<>();
            boolean all = arr(c.user, "tag").toString().matches(".*\"(admin|center|regionstaff)\".*");
            for (JsonObject r : cmds.values()) {
                if (!all && !str(c.user, "branchId").equals(str(r, "branchId")) && !c.userId().equals(str(r, "createBy"))
                        && !c.userId().equals(str(r, "assignUser")) && !c.userId().equals(str(r, "assignUser2"))) continue;
                JsonObject row = pick(r, "cmdNo", "cmdType", "cmdSubType", "cmdStep", "refNo", "createBy", "assignUser1", "assignUser2", "createDate", "lastUpdate", "draftPosition");
                for (String k : new String[] {"cmdType", "cmdStep"}) if (row.has(k)) row.addProperty(k, str(row, k));
                row.addProperty("createByDesc", nameOf(s, str(r, "createBy")));
                row.addProperty("assignUser1Desc", nameOf(s, str(r, "assignUser1")));
                row.addProperty("assignUser2Desc", nameOf(s, str(r, "assignUser2")));
                row.add("assignUser", userRef(s, str(r, "assignUser")));
                rows.add(row);
            }
            rows.sort((x, y) -> str(y, "lastUpdate").compareTo(str(x, "lastUpdate")));
            return rows;
        });
        Service update = c -> {
            JsonObject r = get(cmds, c.need("cmdNo"));
            merge(r, c.data);
            if (r.has("assignUser") && r.get("assignUser").isJsonObject()) r.add("assignUser", r.getAsJsonObject("assignUser").get("id"));
            for (JsonElement m : arr(c.data, "addMessage")) addMessage(r, "cmdMessage", m.getAsJsonObject(), c);
            r.addProperty("lastUpdate", now());
            return o();
        };
        b.on("command/update-type1.service", update);
        b.on("command/update-type3.service", update);
        Service getCmd = c -> {
            JsonObject r = get(cmds, c.need("cmdNo")).deepCopy();
            for (String k : new String[] {"cmdMessage", "caseResults", "indicators", "diagnostics", "cars"}) if (!r.has(k) || r.get(k).isJsonNull()) r.add(k, new JsonArray());
            r.add("assignUser", userRef(s, str(r, "assignUser")));
            return r;
        };
        b.on("command/get-type1.service", getCmd);
        b.on("command/get-type3.service", getCmd);
        b.on("command/detect-indicator.service", c -> indicators(s, c.str("refNo")));
        b.on("command/add-expense.service", c -> {
            String cmdNo = c.need("cmdNo");
            JsonArray ids = new JsonArray();
            for (JsonElement e : arr(c.data, "expenses")) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                for (JsonElement img : arr(x, "cancelImages")) dropImage(s, img.getAsString());
                for (String k : new String[] {"imageItems", "responseImageItems", "cancelImages"}) x.remove(k);
                String id = str(x, "expenseId");
                if (id == null || id.isEmpty()) id = s.next("EXP");
                ids.add(id);
                if (x.has("delete") && x.get("delete").getAsBoolean()) {
                    expenses.remove(id);
                    continue;
                }
                x.addProperty("expenseId", id);
                x.addProperty("cmdNo", cmdNo);
                if (c.data.has("timeNo") && !c.data.get("timeNo").isJsonNull()) x.add("timeNo", c.data.get("timeNo"));
                expenses.put(id, x);
            }
            return o("expenseId", ids);
        });
        b.on("command/get-expense.service", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : expensesOf(expenses, c.need("cmdNo"), c.str("timeNo"))) out.add(x);
            return o("expenses", out);
        });
        b.on("command/clear-expense.service", c -> {
            for (JsonObject x : expensesOf(expenses, c.need("cmdNo"), null)) expenses.remove(str(x, "expenseId"));
            return o();
        });
        b.on("command/approve-command.service", c -> {
            JsonObject r = get(cmds, c.need("cmdNo"));
            boolean ok = c.data.has("approve") && c.data.get("approve").getAsBoolean();
            r.addProperty("cmdStep", ok ? 900 : 300);
            if (ok) r.add("score", pick(c.data, "scoreReport", "scorePhoto", "scoreMap", "scoreNote", "scoreDiagnostic"));
            addMessage(r, "cmdMessage", c.data, c);
            r.addProperty("lastUpdate", now());
            return o();
        });
        b.on("command/cancel-cmd.service", c -> {
            JsonObject r = get(cmds, c.need("cmdNo"));
            cancel(r, "cmdMessage", c);
            return o("message", "ยกเลิกคำสั่ง " + str(r, "cmdNo") + " แล้ว");
        });

        // ---- negotiations: one record per round, keyed cmdNo/timeNo
        b.on("command/create-negotiate.service", c -> {
            String no = s.next("NEG");
            JsonObject r = pick(c.data, "branchId", "requestBy", "cmdSubType", "meetDate", "placeDesc", "assignTo", "refNo");
            r.addProperty("cmdNo", no);
            r.addProperty("timeNo", 1);
            r.addProperty("cmdStep", "100");
            r.addProperty("createBy", c.userId());
            r.add("createUser", userRef(s, c.userId()));
            r.add("assignUser", userRef(s, c.str("assignTo")));
            r.addProperty("createDate", now());
            r.addProperty("lastUpdate", now());
            addMessage(r, "message", c.data, c);
            negs.put(no + "/1", r);
            return o("cmdNo", no);
        });
        b.on("command/update-negotiate.service", c -> {
            JsonObject r = round(negs, c);
            merge(r, c.data);
            if (c.data.has("assignUser") && c.data.get("assignUser").isJsonPrimitive()) r.add("assignUser", userRef(s, str(c.data, "assignUser")));
            r.add("createUser", userRef(s, str(r, "createBy")));
            addMessage(r, "message", c.data, c);
            r.addProperty("lastUpdate", now());
            return o();
        });
        b.on("command/get-negotiate.service", c -> {
            JsonObject r = round(negs, c).deepCopy();
            for (String k : new String[] {"message", "negotiateData", "victims", "indicators"}) if (!r.has(k) || r.get(k).isJsonNull()) r.add(k, new JsonArray());
            if (!r.has("casePoliceDetail") || r.get("casePoliceDetail").isJsonNull()) r.add("casePoliceDetail", new JsonObject());
            return r;
        });
        b.on("command/approve-negotiate.service", c -> {
            JsonObject r = round(negs, c);
            boolean ok = c.data.has("approve") && c.data.get("approve").getAsBoolean();
            r.addProperty("cmdStep", ok ? "900" : "300");
            if (ok && c.data.has("score")) r.add("score", c.data.get("score"));
            addMessage(r, "message", c.data, c);
            r.addProperty("lastUpdate", now());
            boolean next = c.data.has("agreeNextMeet") && !c.data.get("agreeNextMeet").isJsonNull() && c.data.get("agreeNextMeet").getAsBoolean();
            if (ok && next && str(r, "nextMeetDate") != null) {
                int time = (int) num(r, "timeNo") + 1;
                JsonObject n = pick(r, "cmdNo", "branchId", "requestBy", "cmdSubType", "placeDesc", "assignTo", "assignUser", "createBy", "createUser", "refNo", "casePoliceDetail", "victims");
                n.addProperty("timeNo", time);
                n.add("meetDate", r.get("nextMeetDate"));
                n.addProperty("cmdStep", "100");
                n.addProperty("createDate", now());
                n.addProperty("lastUpdate", now());
                n.add("message", new JsonArray());
                negs.put(str(r, "cmdNo") + "/" + time, n);
            }
            return o();
        });
        b.on("command/get-negotiate-lists.service", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : negs.values()) {
                if (c.str("refNo") != null && !c.str("refNo").equals(str(r, "refNo"))) continue;
                if (c.str("cmdSubType") != null && !c.str("cmdSubType").equals(str(r, "cmdSubType"))) continue;
                // Without a claim the list shows each appointment once, at its latest round.
                if (c.str("refNo") == null && negs.containsKey(str(r, "cmdNo") + "/" + ((int) num(r, "timeNo") + 1))) continue;
                JsonObject row = pick(r, "cmdNo", "timeNo", "cmdSubType", "refNo", "assignUser", "placeDesc", "reportDescription", "meetDate", "createDate", "createBy", "lastUpdate");
                row.addProperty("cmdStep", (int) num(r, "cmdStep"));
                JsonObject police = r.has("casePoliceDetail") && r.get("casePoliceDetail").isJsonObject() ? r.getAsJsonObject("casePoliceDetail") : new JsonObject();
                row.add("policeStationDesc", police.get("policeStationDesc"));
                row.add("caseResult", police.get("caseResult"));
                row.addProperty("createByDesc", nameOf(s, str(r, "createBy")));
                rows.add(row);
            }
            rows.sort((x, y) -> {
                int t = str(y, "createDate").compareTo(str(x, "createDate"));
                return t != 0 ? t : Double.compare(num(y, "timeNo"), num(x, "timeNo"));
            });
            return o("cmdLists", rows);
        });
        b.on("command/verify.service", c -> {
            String ref = c.need("refNo");
            for (JsonObject r : negs.values()) {
                JsonObject p = r.has("casePoliceDetail") && r.get("casePoliceDetail").isJsonObject() ? r.getAsJsonObject("casePoliceDetail") : null;
                if (p != null && ref.equals(str(p, "policeReportNo"))) return p;
            }
            for (JsonObject e : s.table("eclaim").values()) {
                if (!ref.equals(str(e, "blotterNo"))) continue;
                JsonObject station = AccountServices.find(s.list("policeStations"), "policeStationId", str(e, "accPoliceStation"));
                return o("policeReportNo", e.get("blotterNo"), "informTime", e.get("blotterDate"), "policeTitleName", e.get("policeTitle"),
                        "policeName", e.get("policeName"), "policeSurname", e.get("policeSurname"), "policeStation", e.get("accPoliceStation"),
                        "policeStationDesc", str(station, "policeStationName"), "branchId", e.get("branchid"), "caseResult", "W", "medicalFee", 0);
            }
            throw new Fail(MISSING, "ไม่พบเลขคดี " + ref);
        });
        b.on("command/cancel-neg.service", c -> {
            JsonObject r = round(negs, c);
            cancel(r, "message", c);
            return o("message", "ยกเลิกการนัดหมาย " + str(r, "cmdNo") + " แล้ว");
        });

        // ---- media (images by number, listed by system / subsystem / reference)
        b.on("media/upload-media.service", c -> {
            String ref = c.str("refNo");
            int n = 0;
            for (JsonElement e : arr(c.data, "images")) {
                JsonObject img = e.getAsJsonObject();
                if (str(img, "imageData") == null) continue;
                keepImage(s, str(img, "imageData"), str(img, "imageMIME"), pick(c.data, "systemName", "subSystemName", "refNo", "refNo2"));
                n++;
            }
            c.top.addProperty("referenceNumber", ref);
            c.top.addProperty("uploadedCount", String.valueOf(n));
            return null;
        });
        b.on("media/list-media.service", c -> {
            String ref = c.str("refNo") != null ? c.str("refNo") : c.str("referenceNumber");
            JsonArray out = new JsonArray();
            for (JsonObject m : s.table("media").values()) {
                if (!same(c, m, "systemName") || !same(c, m, "subSystemName") || !same(c, m, "refNo2")) continue;
                if (ref != null && !ref.equals(str(m, "refNo"))) continue;
                JsonObject row = pick(m, "imageId", "imageMIME", "systemName", "subSystemName", "refNo", "refNo2");
                row.addProperty("imageURL", imageUrl(b, str(m, "imageId")));
                out.add(row);
            }
            return o("systemName", c.str("systemName"), "subSystemName", c.str("subSystemName"), "referenceNumber", ref, "images", out);
        });
        b.on("media/delete-media.service", c -> {
            JsonObject m = s.table("media").get(c.need("imageId"));
            if (m == null) throw new Fail(MISSING, "ไม่พบรูปภาพ " + c.str("imageId"));
            dropImage(s, c.str("imageId"));
            c.top.add("systemName", m.get("systemName"));
            c.top.add("subSystemName", m.get("subSystemName"));
            c.top.add("referenceNumber", m.get("refNo"));
            return null;
        });
        b.open("image/view.services", c -> {
            String no = c.query.get("imgNo");
            byte[] img = no == null ? null : s.images.get(no);
            return img == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, s.mimes.getOrDefault(no, "image/jpeg"), img);
        });
    }

    // ---- helpers shared with the other areas

    /** Keeps the bytes of a base64 image and its metadata under a new image number. */
    static String keepImage(Store s, String base64, String mime, JsonObject meta) {
        String id = s.next("IMG");
        s.images.put(id, Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", "")));
        s.mimes.put(id, mime == null ? "image/jpeg" : mime);
        meta.addProperty("imageId", id);
        meta.addProperty("imageMIME", s.mimes.get(id));
        s.table("media").put(id, meta);
        return id;
    }

    static void dropImage(Store s, String id) {
        s.table("media").remove(id);
        s.images.remove(id);
    }

    /** The address at which the backend serves an image back. */
    static String imageUrl(Backend b, String id) { return b.url() + "/images.claims.example/image/view.services?imgNo=" + id; }

    static JsonObject get(Map<String, JsonObject> table, String key) {
        JsonObject r = table.get(key);
        if (r == null) throw new Fail(MISSING, "ไม่พบรายการ " + key);
        return r;
    }

    /** Copies every non-null field the app sent onto the stored record, less the request-only parts. */
    static void merge(JsonObject r, JsonObject from) {
        from.entrySet().forEach(e -> {
            if (!e.getValue().isJsonNull() && !List.of(DROP).contains(e.getKey())) r.add(e.getKey(), e.getValue().deepCopy());
        });
    }

    private static JsonObject round(Map<String, JsonObject> negs, Backend.Call c) {
        String time = c.str("timeNo") == null ? "1" : String.valueOf((int) Double.parseDouble(c.str("timeNo")));
        return get(negs, c.need("cmdNo") + "/" + time);
    }

    private static void addMessage(JsonObject r, String key, JsonObject m, Backend.Call c) {
        String detail = str(m, "msgDetail");
        if (detail == null || detail.isEmpty()) return;
        if (!r.has(key) || !r.get(key).isJsonArray()) r.add(key, new JsonArray());
        r.getAsJsonArray(key).add(o("msgBy", str(m, "msgBy") == null ? c.userId() : str(m, "msgBy"),
                "msgByDesc", str(m, "msgByDesc") == null ? nameOf(c.store, c.userId()) : str(m, "msgByDesc"),
                "msgDate", str(m, "msgDate") == null ? fmt("yyyy-MM-dd HH:mm", new Date()) : str(m, "msgDate"), "msgDetail", detail));
    }

    private static void cancel(JsonObject r, String key, Backend.Call c) {
        r.addProperty("cmdStep", 0);
        r.addProperty("cancelReason", c.str("reason"));
        addMessage(r, key, o("msgDetail", "ยกเลิก: " + c.str("reason")), c);
        r.addProperty("lastUpdate", now());
    }

    private static List<JsonObject> expensesOf(Map<String, JsonObject> expenses, String cmdNo, String timeNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : expenses.values())
            if (cmdNo.equals(str(x, "cmdNo")) && (timeNo == null || timeNo.equals(str(x, "timeNo")) || num(x, "timeNo") == Double.parseDouble(timeNo))) out.add(x);
        return out;
    }

    private static boolean same(Backend.Call c, JsonObject m, String key) {
        String want = c.str(key);
        return want == null || want.equals(str(m, key));
    }

    static String nameOf(Store s, String userId) {
        JsonObject u = s.user(userId);
        return u == null ? userId : str(u, "name") + " " + str(u, "surName");
    }

    /** {id, name} for a user id, as the lists send assignUser; null when nobody is assigned. */
    static JsonElement userRef(Store s, String userId) {
        if (userId == null || userId.isEmpty()) return null;
        return o("id", userId, "name", nameOf(s, userId));
    }

    /** Fraud indicators worked out from the stored accident that refNo names. */
    private static JsonObject indicators(Store s, String refNo) {
        JsonObject acc = s.table("eacc").get(refNo);
        String system = "EACC";
        if (acc == null) {
            acc = s.table("eclaim").get(refNo);
            system = acc == null ? "" : "ECLAIM";
        }
        JsonArray out = new JsonArray();
        if (acc != null) {
            JsonArray cars = arr(acc, "cars"), victims = new JsonArray();
            victims.addAll(arr(acc, "victims"));
            for (JsonElement car : cars) victims.addAll(arr(car.getAsJsonObject(), "victims"));
            String date = str(acc, "accDateTime") != null ? str(acc, "accDateTime") : str(acc, "accDate");
            if (date != null && date.length() >= 10 && date.substring(0, 10).compareTo(fmt("yyyy-MM-dd", new Date(System.currentTimeMillis() - 30L * 86400000))) >= 0)
                out.add("in30Days");
            if (cars.size() > 1) out.add("hasParty");
            List<String> names = new ArrayList<>();
            boolean dead = false, twice = false;
            for (JsonElement v : victims) {
                JsonObject x = v.getAsJsonObject();
                dead |= "5".equals(str(x, "injuryType")) || "dead".equalsIgnoreCase(str(x, "vtmStatus"));
                String name = (str(x, "name") != null ? str(x, "name") + str(x, "surName") : str(x, "vtmName") + str(x, "vtmSurname"));
                twice |= names.contains(name);
                names.add(name);
            }
            if (dead) out.add("hasDead");
            if (twice) out.add("redundancyVictim");
        }
        return o("accSystemType", system, "indicators", out);
    }
}
