// Local stand-in for the app's servers: e-claims and refers (bypass), e-accidents, accident images, events and reports.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.*;

/**
 * Tables: "eclaim" by accNo (cars and victims nested, cancelled ones marked "cancelled"), "refer"
 * by referNo, "eacc" by accNo, "event" by eventNo; accident and event images sit in "media" with
 * systemName "accident" and refNo = accNo / eventNo.
 */
final class ClaimServices {
    private ClaimServices() { }

    static void register(Backend b) {
        Store s = b.store();
        Map<String, JsonObject> claims = s.table("eclaim"), refers = s.table("refer"), accs = s.table("eacc"), events = s.table("event");

        // ---- e-claim and refer, all POSTed to the bypass with the real route in data.endPointUrl
        Map<String, Service> bypass = new HashMap<>();
        bypass.put("Accident/Add", c -> {
            JsonObject r = json(c).deepCopy();
            String no = s.next("ACC");
            r.addProperty("accNo", no);
            r.add("cars", new JsonArray());
            r.remove("delete");
            r.add("hospitalId", c.user.get("hospitalId"));
            claims.put(no, r);
            return o("accNo", no);
        });
        bypass.put("Car/Add", c -> {
            JsonObject claim = live(claims, str(json(c), "accNo")), car = json(c).deepCopy();
            car.addProperty("carNo", String.valueOf(arr(claim, "cars").size() + 1));
            car.add("victims", new JsonArray());
            claim.getAsJsonArray("cars").add(car);
            return pick(car, "accNo", "carNo");
        });
        bypass.put("Victim/Add", c -> {
            JsonObject car = car(claims, json(c)), v = json(c).deepCopy();
            int n = 0;
            for (JsonElement x : arr(live(claims, str(v, "accNo")), "cars")) n += arr(x.getAsJsonObject(), "victims").size();
            v.addProperty("vicNo", String.valueOf(n + 1));
            if (!v.has("referHistory")) v.add("referHistory", new JsonArray());
            car.getAsJsonArray("victims").add(v);
            return pick(v, "accNo", "carNo", "vicNo");
        });
        bypass.put("Accident/Edit", c -> {
            JsonObject claim = live(claims, str(json(c), "accNo"));
            JsonObject upd = json(c).deepCopy();
            for (JsonElement d : arr(upd, "delete")) {
                JsonObject del = d.getAsJsonObject();
                JsonObject car = find(arr(claim, "cars"), "carNo", str(del, "carNo"));
                if (car == null) continue;
                JsonObject v = find(arr(car, "victims"), "vicNo", str(del, "victimNo"));
                (v != null ? v : car).addProperty("cancelled", true);
            }
            upd.remove("cars");
            upd.remove("delete");
            CommandServices.merge(claim, upd);
            return o("accNo", claim.get("accNo"));
        });
        bypass.put("Car/Edit", c -> {
            JsonObject car = car(claims, json(c)), upd = json(c).deepCopy();
            upd.remove("victims");
            CommandServices.merge(car, upd);
            return pick(car, "accNo", "carNo");
        });
        bypass.put("Victim/Edit", c -> {
            JsonObject v = victim(claims, json(c), "vicNo");
            CommandServices.merge(v, json(c));
            return pick(v, "accNo", "carNo", "vicNo");
        });
        bypass.put("Accident/Cancel", c -> cancel(live(claims, str(json(c), "accNo")), json(c), "accNo"));
        bypass.put("Car/Cancel", c -> cancel(car(claims, json(c)), json(c), "accNo", "carNo"));
        bypass.put("Victim/Cancel", c -> cancel(victim(claims, json(c), "vicNo"), json(c), "accNo", "carNo", "vicNo"));
        bypass.put("EclaimData/GetAll", c -> {
            JsonObject claim = claims.get(str(json(c), "accNo"));
            if (claim == null || claim.has("cancelled")) return o("cars", new JsonArray(), "delete", new JsonArray());
            JsonObject out = claim.deepCopy();
            JsonArray cars = new JsonArray();
            for (JsonElement e : arr(out, "cars")) {
                JsonObject car = e.getAsJsonObject();
                if (car.has("cancelled")) continue;
                JsonArray victims = new JsonArray();
                for (JsonElement v : arr(car, "victims")) if (!v.getAsJsonObject().has("cancelled")) victims.add(v);
                car.add("victims", victims);
                cars.add(car);
            }
            out.add("cars", cars);
            out.add("delete", new JsonArray());
            return out;
        });
        bypass.put("EclaimData/GetList", c -> {
            JsonObject q = json(c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : claims.values()) {
                if (r.has("cancelled") || !inRange(str(r, "accDate"), str(q, "startDate"), str(q, "endDate"))) continue;
                if (str(q, "branchId") != null && !str(q, "branchId").equals(str(r, "branchid"))) continue;
                if (str(q, "hospitalId") != null && !str(q, "hospitalId").equals(str(r, "hospitalId"))) continue;
                if (str(q, "caseNo") != null && !str(q, "caseNo").isEmpty() && !str(r, "accNo").contains(str(q, "caseNo"))) continue;
                JsonObject row = pick(r, "accNo", "accProvince", "accDate", "accTime", "hospitalId");
                row.add("branchId", r.get("branchid"));
                rows.add(row);
            }
            boolean ascending = q.has("orderBy") && !q.get("orderBy").isJsonNull() && q.get("orderBy").getAsBoolean();
            rows.sort((x, y) -> (ascending ? 1 : -1) * (String.valueOf(str(x, "accDate")) + str(x, "accTime")).compareTo(String.valueOf(str(y, "accDate")) + str(y, "accTime")));
            return o("cases", rows);
        });
        bypass.put("Refer/Send", c -> {
            JsonObject q = json(c), v = victim(claims, o("accNo", q.get("accNo"), "carNo", q.get("carNo"), "vicNo", q.get("vtmNo")), "vicNo");
            int seq = 1;
            for (JsonObject r : refers.values()) if (str(q, "accNo").equals(str(r, "accNo")) && str(q, "vtmNo").equals(str(r, "vicNo"))) seq++;
            String no = s.next("RF");
            JsonObject r = pick(v, "vtmName", "vtmSurname", "vtmGender", "vtmCardNumber", "vtmNationality");
            r.add("accNo", q.get("accNo"));
            r.add("carNo", q.get("carNo"));
            r.add("vicNo", q.get("vtmNo"));
            r.addProperty("seq", String.valueOf(seq));
            r.addProperty("referNo", no);
            r.addProperty("fromHospital", str(q, "userid") != null ? str(q, "userid") : c.userId());
            r.add("toHospital", q.get("toHospital"));
            r.add("province", q.get("province"));
            r.addProperty("isRefered", "N");
            r.addProperty("dateRefer", now());
            refers.put(no, r);
            c.message = "ส่งต่อผู้ประสบภัยแล้ว เลขที่ " + no;
            return o("accNo", q.get("accNo"));
        });
        bypass.put("Refer/Receive", c -> {
            JsonObject q = json(c), r = null;
            for (JsonObject x : refers.values())
                if (str(q, "accNo").equals(str(x, "accNo")) && str(q, "victimNo").equals(str(x, "vicNo")) && str(q, "seqNo").equals(str(x, "seq"))) r = x;
            if (r == null) throw new Fail(MISSING, "ไม่พบรายการส่งต่อ");
            boolean accept = q.has("accept") && q.get("accept").getAsBoolean();
            r.addProperty("isRefered", accept ? "Y" : "R");
            r.addProperty("dateAccept", now());
            JsonObject v = victim(claims, o("accNo", r.get("accNo"), "carNo", r.get("carNo"), "vicNo", r.get("vicNo")), "vicNo");
            if (!v.has("referHistory")) v.add("referHistory", new JsonArray());
            v.getAsJsonArray("referHistory").add(o("vicNo", r.get("vicNo"), "referFrom", r.get("fromHospital"), "referTo", r.get("toHospital"),
                    "dateRefer", r.get("dateRefer"), "dateAccept", r.get("dateAccept")));
            c.message = accept ? "รับผู้ประสบภัยแล้ว" : "ปฏิเสธการส่งต่อแล้ว";
            return o("msg", c.message);
        });
        bypass.put("Refer/GetList", c -> {
            JsonObject q = json(c);
            String me = c.userId(), hospital = str(c.user, "hospitalId");
            JsonArray rows = new JsonArray();
            for (JsonObject r : refers.values()) {
                boolean mine = me.equals(str(r, "fromHospital")) || (str(q, "username") != null && str(q, "username").equals(str(r, "fromHospital")))
                        || (hospital != null && hospital.equals(str(r, "toHospital")));
                if (mine && inRange(str(r, "dateRefer"), str(q, "startDate"), str(q, "endDate"))) rows.add(r);
            }
            return o("cases", rows);
        });
        b.on("etc/bypass-request.service", c -> {
            String url = c.need("endPointUrl");
            Service route = bypass.get(url.substring(url.indexOf("/api/") + 5));
            if (route == null) throw new Fail(MISSING, "ไม่พบบริการ " + url);
            return route.serve(c);
        });

        // ---- e-accidents (car type, general, and their highway-police forms)
        Service save = c -> {
            JsonObject r = c.data.deepCopy();
            String no = str(r, "accNo");
            JsonObject old = no == null || no.isEmpty() ? null : CommandServices.get(accs, no);
            if (old == null) {
                no = s.next("EA");
                r.addProperty("accNo", no);
                r.addProperty("userId", c.userId());
                if (str(r, "branchId") == null) r.add("branchId", c.user.get("branchId"));
                r.add("foundationOperationId", c.user.get("foundationOperationId"));
                r.addProperty("submitDate", now());
            } else {
                for (String k : new String[] {"userId", "submitDate", "foundationOperationId"}) r.add(k, old.get(k));
                for (JsonElement d : arr(r, "delete")) {
                    JsonObject del = d.getAsJsonObject();
                    for (JsonElement car : arr(r, "cars")) removeVictim(car.getAsJsonObject(), str(del, "victimNo"));
                    removeVictim(r, str(del, "victimNo"));
                    if (str(del, "victimNo") == null || str(del, "victimNo").isEmpty()) removeWhere(arr(r, "cars"), "carNo", str(del, "carNo"));
                }
            }
            r.remove("delete");
            r.remove("images");
            r.addProperty("general", c.path.contains("general"));
            for (JsonElement e : arr(r, "cars")) {
                JsonObject x = e.getAsJsonObject();
                if (str(x, "carNo") == null || str(x, "carNo").isEmpty()) x.addProperty("carNo", s.next("C"));
                for (JsonElement v : arr(x, "victims")) number(s, v.getAsJsonObject(), x);
            }
            for (JsonElement v : arr(r, "victims")) number(s, v.getAsJsonObject(), null);
            accs.put(no, r);
            return o("accNo", no);
        };
        for (String p : new String[] {"accident", "accident-general", "accident-highway-police", "accident-general-highway-police"})
            b.on("eacc/" + p + ".service", save);
        Service getAcc = c -> {
            JsonObject r = CommandServices.get(accs, c.need("accNo")).deepCopy();
            for (String k : new String[] {"cars", "victims"}) if (!r.has(k)) r.add(k, new JsonArray());
            r.add("delete", new JsonArray());
            r.add("images", images(b, c.str("accNo")));
            return r;
        };
        for (String p : new String[] {"get-info", "get-info-highway-police", "get-info-general", "get-info-general-highway-police"})
            b.on("eacc/" + p + ".service", getAcc);
        b.on("eacc/cancel-accident.service", c -> {
            JsonObject r = CommandServices.get(accs, c.need("accNo"));
            r.addProperty("cancelled", true);
            r.addProperty("cancelReason", c.str("reason"));
            c.top.add("accNo", r.get("accNo"));
            return null;
        });
        b.on("eacc/get-list.service", c -> {
            JsonObject f = c.data.has("filter") && c.data.get("filter").isJsonObject() ? c.data.getAsJsonObject("filter") : new JsonObject();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : accs.values()) {
                if (r.has("cancelled") || !inRange(str(r, "accDateTime"), str(f, "startDate"), str(f, "endDate"))) continue;
                if (c.str("accType") != null && !c.str("accType").equals(str(r, "accType"))) continue;
                if (c.str("branchId") != null && !c.str("branchId").equals(str(r, "branchId"))) continue;
                if (c.str("foundationOperationId") != null && !c.str("foundationOperationId").equals(str(r, "foundationOperationId"))) continue;
                if (c.str("branchId") == null && c.str("foundationOperationId") == null && !c.userId().equals(str(r, "userId"))) continue;
                String kw = str(f, "keyword");
                if (kw != null && !kw.isEmpty() && !r.toString().contains(kw)) continue;
                rows.add(listRow(r));
            }
            boolean asc = "ASC".equalsIgnoreCase(str(f, "sortBy"));
            rows.sort((x, y) -> (asc ? 1 : -1) * String.valueOf(str(x, "accDateTime")).compareTo(String.valueOf(str(y, "accDateTime"))));
            return o("cases", rows);
        });
        b.on("eacc/get-accident-in-area.service", c -> {
            double lat = num(c.data, "latitude"), lon = num(c.data, "longitude"), within = num(c.data, "distance");
            JsonArray rows = new JsonArray();
            for (JsonObject r : accs.values()) {
                if (r.has("cancelled") || !r.has("latitude") || MapServices.meters(lat, lon, num(r, "latitude"), num(r, "longitude")) > within) continue;
                JsonObject row = pick(r, "accNo", "accType", "userId", "branchId", "province", "amphur", "tambol", "latitude", "longitude", "submitDate", "eventNo");
                row.addProperty("accDateTime", full(str(r, "accDateTime")));
                row.addProperty("isComplete", listRow(r).get("isComplete").getAsBoolean());
                rows.add(row);
            }
            return o("cases", rows);
        });

        // ---- accident and event images
        b.on("media/upload-accident-image.service", c -> {
            String ref = c.need("accNo");
            int n = 0;
            for (JsonElement e : arr(c.data, "images")) {
                JsonObject img = e.getAsJsonObject();
                if (str(img, "imageData") == null) continue;
                CommandServices.keepImage(s, str(img, "imageData"), str(img, "imageMIME"), o("systemName", "accident", "refNo", ref, "imageType", img.get("imageType")));
                n++;
            }
            return o("accNo", ref, "uploadedCount", n);
        });
        b.on("media/cancel-accident-image.service", c -> {
            JsonObject m = s.table("media").get(c.need("imageNo"));
            if (m == null || !c.str("accNo").equals(str(m, "refNo"))) throw new Fail(MISSING, "ไม่พบรูปภาพ " + c.str("imageNo"));
            CommandServices.dropImage(s, c.str("imageNo"));
            return o();
        });

        // ---- events
        b.on("event/event-data.service", c -> {
            JsonObject r = c.data.deepCopy();
            String no = str(r, "eventNo");
            if (no == null || no.isEmpty()) {
                no = s.next("EV");
                r.addProperty("eventNo", no);
                r.addProperty("userId", c.userId());
                r.add("branchId", c.user.get("branchId"));
                r.add("foundationOperationId", c.user.get("foundationOperationId"));
                r.addProperty("submitDate", now());
                events.put(no, r);
            } else {
                r.remove("images");
                CommandServices.merge(CommandServices.get(events, no), r);
            }
            return o("eventNo", no);
        });
        b.on("event/get-event.service", c -> {
            JsonObject r = CommandServices.get(events, c.need("eventNo")).deepCopy();
            r.add("images", images(b, str(r, "eventNo")));
            return r;
        });
        b.on("event/cancel-event.service", c -> {
            JsonObject r = CommandServices.get(events, c.need("eventNo"));
            r.addProperty("cancelled", true);
            c.top.add("eventNo", r.get("eventNo"));
            return null;
        });
        b.on("event/get-event-list.service", c -> {
            JsonObject f = c.data.has("filter") && c.data.get("filter").isJsonObject() ? c.data.getAsJsonObject("filter") : new JsonObject();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : events.values()) {
                if (r.has("cancelled") || !inRange(str(r, "eventStartDateTime"), str(f, "startDate"), str(f, "endDate"))) continue;
                if (str(f, "branchId") != null && !str(f, "branchId").equals(str(r, "branchId"))) continue;
                if (str(f, "foundationOperationId") != null && !str(f, "foundationOperationId").equals(str(r, "foundationOperationId"))) continue;
                String kw = str(f, "keyword");
                if (kw != null && !kw.isEmpty() && !String.valueOf(str(r, "eventName")).contains(kw)) continue;
                JsonObject row = pick(r, "eventNo", "eventName", "eventType", "submitDate", "userId");
                row.addProperty("eventStartDateTime", full(str(r, "eventStartDateTime")));
                row.addProperty("eventEndDateTime", full(str(r, "eventEndDateTime")));
                rows.add(row);
            }
            boolean asc = "ASC".equalsIgnoreCase(str(f, "sortBy"));
            rows.sort((x, y) -> (asc ? 1 : -1) * String.valueOf(str(x, "eventStartDateTime")).compareTo(String.valueOf(str(y, "eventStartDateTime"))));
            return o("cases", rows);
        });

        // ---- reports, counted from the stored e-accidents
        b.on("report/get-summary.service", c -> {
            String branch = c.str("branchID") != null ? c.str("branchID") : c.str("subOrgID");
            Map<String, int[]> by = new LinkedHashMap<>();
            for (String t : new String[] {"1", "2", "3", "4", "5"}) by.put(t, new int[4]);
            for (JsonObject r : live(accs)) {
                if (!inRange(str(r, "accDateTime"), c.str("fromDate"), c.str("toDate")) || (branch != null && !branch.isEmpty() && !branch.equals(str(r, "branchId")))) continue;
                int[] n = by.computeIfAbsent(String.valueOf(str(r, "accType")), k -> new int[4]);
                for (JsonObject v : victims(r)) {
                    String injury = String.valueOf(str(v, "injuryType"));
                    n[0]++;
                    n[injury.equals("5") ? 1 : injury.equals("3") ? 2 : 3]++;
                }
            }
            if (c.str("accType") != null && !c.str("accType").isEmpty()) by.keySet().retainAll(List.of(c.str("accType")));
            JsonArray out = new JsonArray();
            by.forEach((t, n) -> out.add(o("accType", t, "all", n[0], "dead", n[1], "disability", n[2], "injury", n[3])));
            return out;
        });
        b.on("report/get-daily-summary.service", c -> {
            String type = c.str("accType");
            String day = String.format("%s-%02d-%02d", c.str("year"), Integer.parseInt(c.need("month")), Integer.parseInt(c.need("day")));
            String lastYear = (Integer.parseInt(c.str("year")) - 1) + day.substring(4, 8);
            int total = 0, today = 0, month = 0, last = 0;
            for (JsonObject r : live(accs)) {
                if (type != null && !type.isEmpty() && !type.equals(str(r, "accType"))) continue;
                String d = day(str(r, "accDateTime"));
                total++;
                if (day.equals(d)) today++;
                if (d != null && d.startsWith(day.substring(0, 8))) month++;
                if (d != null && d.startsWith(lastYear)) last++;
            }
            return o("total", total, "totalDay", today, "totalMonth", month, "totalLastYear", last);
        });
        b.on("report/get-monthly-summary.service", c -> {
            String month = String.format("%04d-%02d", (int) num(c.data, "year"), (int) num(c.data, "month"));
            int type = (int) num(c.data, "accType");
            Map<String, int[]> by = new LinkedHashMap<>();
            for (JsonObject r : live(accs)) {
                String d = day(str(r, "accDateTime"));
                if (d == null || !d.startsWith(month) || (type != 0 && type != (int) num(r, "accType"))) continue;
                int[] n = by.computeIfAbsent(String.valueOf(AccountServices.provinceName(s, str(r, "province"))), k -> new int[5]);
                n[4]++;
                for (JsonObject v : victims(r)) {
                    if (!"5".equals(str(v, "injuryType"))) n[0]++;
                    else n["2".equals(str(v, "deadPoint")) ? 2 : "3".equals(str(v, "deadPoint")) ? 3 : 1]++;
                }
            }
            JsonArray out = new JsonArray();
            by.forEach((region, n) -> {
                if (out.size() < 5) out.add(o("regionName", region, "sumInjure", n[0], "sumDeadAtPlace", n[1], "sumDeadWhileRefer", n[2],
                        "sumDeadAtHospital", n[3], "totalDead", n[1] + n[2] + n[3], "total", n[4]));
            });
            return o("cases", out);
        });
    }

    private static JsonObject json(Backend.Call c) {
        return c.data.has("jsonData") && c.data.get("jsonData").isJsonObject() ? c.data.getAsJsonObject("jsonData") : new JsonObject();
    }

    private static JsonObject live(Map<String, JsonObject> claims, String accNo) {
        JsonObject r = claims.get(accNo);
        if (r == null || r.has("cancelled")) throw new Fail(MISSING, "ไม่พบเลขรับแจ้ง " + accNo);
        return r;
    }

    private static List<JsonObject> live(Map<String, JsonObject> accs) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : accs.values()) if (!r.has("cancelled")) out.add(r);
        return out;
    }

    private static JsonObject car(Map<String, JsonObject> claims, JsonObject q) {
        JsonObject car = find(arr(live(claims, str(q, "accNo")), "cars"), "carNo", str(q, "carNo"));
        if (car == null || car.has("cancelled")) throw new Fail(MISSING, "ไม่พบรถคันที่ " + str(q, "carNo"));
        return car;
    }

    private static JsonObject victim(Map<String, JsonObject> claims, JsonObject q, String key) {
        JsonObject v = find(arr(car(claims, q), "victims"), "vicNo", str(q, key));
        if (v == null || v.has("cancelled")) throw new Fail(MISSING, "ไม่พบผู้ประสบภัยลำดับที่ " + str(q, key));
        return v;
    }

    private static JsonObject cancel(JsonObject r, JsonObject q, String... keys) {
        r.addProperty("cancelled", true);
        r.add("note", q.get("note"));
        return pick(r, keys);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        return AccountServices.find(list, key, value);
    }

    private static void removeWhere(JsonArray list, String key, String value) {
        for (int i = list.size() - 1; i >= 0; i--) if (value != null && value.equals(str(list.get(i).getAsJsonObject(), key))) list.remove(i);
    }

    private static void removeVictim(JsonObject owner, String victimNo) { removeWhere(arr(owner, "victims"), "victimNo", victimNo); }

    private static void number(Store s, JsonObject v, JsonObject car) {
        if (str(v, "victimNo") == null || str(v, "victimNo").isEmpty()) v.addProperty("victimNo", s.next("V"));
        if (car != null) v.add("carNo", car.get("carNo"));
    }

    private static List<JsonObject> victims(JsonObject acc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement v : arr(acc, "victims")) out.add(v.getAsJsonObject());
        for (JsonElement car : arr(acc, "cars")) for (JsonElement v : arr(car.getAsJsonObject(), "victims")) out.add(v.getAsJsonObject());
        return out;
    }

    private static JsonObject listRow(JsonObject r) {
        List<JsonObject> victims = victims(r);
        int dead = 0;
        for (JsonObject v : victims) if ("5".equals(str(v, "injuryType"))) dead++;
        JsonObject behavior = r.has("behavior") && r.get("behavior").isJsonObject() ? r.getAsJsonObject("behavior") : new JsonObject();
        JsonObject row = pick(r, "accNo", "accType", "accDateTime", "submitDate", "userId", "branchId", "province", "amphur", "tambol");
        row.add("accSubType", r.get("accSubtype"));
        row.addProperty("deadCount", dead);
        row.addProperty("victimCount", victims.size());
        row.addProperty("carCount", arr(r, "cars").size());
        // The flags are what the reporter ticked; the list warns where they disagree with the victims entered.
        boolean isDead = "true".equals(str(behavior, "hasDead")), isInjury = "true".equals(str(behavior, "hasInjured"));
        row.addProperty("isDead", isDead);
        row.addProperty("isInjury", isInjury);
        row.addProperty("isWarning", isDead != dead > 0 || isInjury && victims.isEmpty());
        row.addProperty("isComplete", !victims.isEmpty() && str(r, "latitude") != null);
        return row;
    }

    private static JsonArray images(Backend b, String refNo) {
        JsonArray out = new JsonArray();
        for (JsonObject m : b.store().table("media").values())
            if ("accident".equals(str(m, "systemName")) && refNo.equals(str(m, "refNo")))
                out.add(o("imageNo", m.get("imageId"), "imageType", m.get("imageType"), "imageMIME", m.get("imageMIME"), "imageURL", CommandServices.imageUrl(b, str(m, "imageId"))));
        return out;
    }

    /** The day of a date as yyyy-MM-dd, from "yyyy-MM-dd..." or "dd/MM/yyyy" (Buddhist years too); null when unreadable. */
    static String day(String date) {
        if (date == null) return null;
        if (date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            int y = Integer.parseInt(date.substring(0, 4));
            return (y > 2400 ? y - 543 : y) + date.substring(4, 10);
        }
        String[] p = date.trim().split("[/ ]");
        if (p.length >= 3 && p[2].matches("\\d{4}")) {
            int y = Integer.parseInt(p[2]);
            return String.format("%04d-%02d-%02d", y > 2400 ? y - 543 : y, Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        }
        return null;
    }

    static boolean inRange(String date, String from, String to) {
        String d = day(date), f = day(from), t = day(to);
        return d == null || ((f == null || d.compareTo(f) >= 0) && (t == null || d.compareTo(t) <= 0));
    }

    /** A date-time as "yyyy-MM-dd HH:mm:ss", which the app's Date and Calendar readers take. */
    private static String full(String dateTime) {
        if (dateTime == null) return null;
        String d = day(dateTime);
        if (d == null) return dateTime;
        String time = dateTime.matches(".*\\d{1,2}:\\d{2}(:\\d{2})?$") ? dateTime.replaceAll(".*?(\\d{1,2}:\\d{2}(:\\d{2})?)$", "$1") : "00:00";
        return d + " " + (time.length() <= 5 ? time + ":00" : time);
    }
}
