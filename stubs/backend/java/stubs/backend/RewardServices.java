// Local stand-in for the app's servers: reward campaigns and redeems, and the partner (Pinto) claim services.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubs.backend.Backend.*;

/**
 * Redeems sit in table "redeem" by redeemId and spend the redeemer's "score". Pinto claims sit in
 * "pintoClaim" by claimNo (seeded; "daysAgo" gives regisDate), uploaded files in "pintoFile" by runningNo.
 */
final class RewardServices {
    private RewardServices() { }

    static void register(Backend b) throws java.io.IOException {
        Store s = b.store();
        Map<String, JsonObject> redeems = s.table("redeem"), claims = s.table("pintoClaim"), files = s.table("pintoFile");
        for (JsonElement e : s.list("campaigns")) {
            // Campaign covers are generated plain green 320x180 PNGs rather than real pictures.
            s.images.put(str(e.getAsJsonObject(), "coverImgNo"), MapServices.image(320, 180, new Color(0x2E7D32), false, "png").body());
            s.mimes.put(str(e.getAsJsonObject(), "coverImgNo"), "image/png");
        }
        for (JsonObject c : claims.values())
            if (c.has("daysAgo")) c.addProperty("regisDate", fmt("yyyy-MM-dd", new Date(System.currentTimeMillis() - 86400000L * c.remove("daysAgo").getAsInt())));

        // ---- rewards
        b.on("reward/list-campaign.service", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("campaigns")) {
                JsonObject x = campaign(redeems, e.getAsJsonObject());
                boolean active = now().compareTo(str(x, "startDate")) >= 0 && now().compareTo(str(x, "endDate")) <= 0;
                if ((c.str("userType") == null || c.str("userType").equals(str(x, "userType"))) && (active || !"true".equals(c.str("showOnlyActive")))) out.add(x);
            }
            return out;
        });
        b.on("reward/get-campaign.service", c -> campaign(redeems, campaignOf(s, c.need("campaignId"))));
        b.on("reward/request-redeem.service", c -> {
            JsonObject camp = campaign(redeems, campaignOf(s, c.need("campaignId")));
            int amount = Math.max(1, (int) num(c.data, "amount"));
            double points = num(camp, "point") * amount, score = num(c.user, "score");
            if (num(camp, "redeemed") + amount > num(camp, "maxRedeem")) throw new Fail(TAKEN, "ของรางวัลหมดแล้ว");
            if (score < points) throw new Fail(DENIED, "คะแนนสะสมไม่เพียงพอ");
            c.user.addProperty("score", score - points);
            String id = s.next("RD");
            JsonObject r = pick(c.data, "campaignId", "redeemerDesc", "deliveryType", "deliveryAddress", "description", "redeemerOrgId", "branchId", "userType");
            r.addProperty("redeemId", id);
            r.addProperty("redeemerId", c.userId());
            r.addProperty("amount", amount);
            r.addProperty("point", points);
            r.add("campaignName", camp.get("name"));
            r.add("campaignImageNo", camp.get("coverImgNo"));
            r.addProperty("createTime", now());
            r.add("history", new JsonArray());
            status(r, "REQUEST");
            redeems.put(id, r);
            return o("redeemId", id, "usedPoints", points);
        });
        b.on("reward/list-redeem.service", c -> {
            List<JsonObject> out = new ArrayList<>();
            String who = c.str("redeemerId") == null ? c.userId() : c.str("redeemerId");
            for (JsonObject r : redeems.values()) {
                if (!who.equals(str(r, "redeemerId"))) continue;
                if ("true".equals(c.str("showOnlyActive")) && List.of("COMPLETE", "CANCEL").contains(str(r, "status"))) continue;
                JsonObject row = r.deepCopy();
                row.remove("history");
                out.add(row);
            }
            if (!"false".equals(c.str("descend"))) java.util.Collections.reverse(out);
            return o("redeems", out);
        });
        b.on("reward/get-redeem.service", c -> {
            JsonObject r = CommandServices.get(redeems, c.need("redeemId")).deepCopy();
            JsonObject camp = campaignOf(s, str(r, "campaignId"));
            r.add("name", camp.get("name"));
            r.add("coverImgNo", camp.get("coverImgNo"));
            if (!r.has("description")) r.add("description", camp.get("description"));
            return r;
        });
        b.on("reward/update-redeem.service", c -> {
            JsonObject r = CommandServices.get(redeems, c.need("redeemId"));
            for (String k : new String[] {"deliveryType", "deliveryAddress", "deliveryDetail"}) if (c.str(k) != null) r.add(k, c.data.get(k));
            if (c.str("status") != null) status(r, c.str("status"));
            return o("redeemId", r.get("redeemId"));
        });
        b.on("reward/rate-satisfaction.service", c -> {
            JsonObject r = CommandServices.get(redeems, c.need("redeemId"));
            r.add("satisfaction", pick(c.data, "score", "description"));
            return pick(r, "branchId", "redeemerOrgId", "redeemId", "campaignId");
        });

        // ---- partner (Pinto): the body is the request itself and names the user in "username"
        b.on("Pintaou/GetCatagory", c -> o("catagory", s.list("pintoCategories")));
        b.on("Pintaou/GetPoliceStation", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("policeStations")) {
                JsonObject p = e.getAsJsonObject();
                out.add(o("policeStationId", p.get("policeStationId"), "policeStationName", p.get("policeStationName"), "policeStationAddress", p.get("address"),
                        "branchId", p.get("branchId"), "policeProvince", AccountServices.provinceName(s, str(p, "provinceId"))));
            }
            return o("policeStation", out);
        });
        for (String type : new String[] {"01", "02"}) {
            b.on("Pintaou/GetListOfClaim" + type, c -> {
                JsonArray out = new JsonArray();
                for (JsonObject x : claims.values())
                    if (c.userId().equals(str(x, "userId")) && type.endsWith(str(x, "claimType")) && ClaimServices.inRange(str(x, "regisDate"), c.str("startDate"), c.str("endDate")))
                        out.add(pick(x, "claimNo", "status", "diaryPoliceNo", "diaryPoliceDate", "policeFName", "policeLName", "regisDate"));
                return o("cases", out);
            });
        }
        b.on("Pintaou/GetClaimDetail", c -> {
            JsonObject x = claim(claims, c).deepCopy();
            JsonArray media = new JsonArray();
            for (JsonObject f : files.values()) {
                if (!str(x, "claimNo").equals(str(f, "claimNo")) || !f.has("committed")) continue;
                JsonObject m = pick(f, "catId", "systemId", "templateId", "mimeType", "claimNo");
                m.addProperty("url", CommandServices.imageUrl(b, str(f, "runningNo")));
                m.addProperty("status", "COMMIT");
                m.addProperty("imageCount", 1);
                media.add(m);
            }
            x.add("media", media);
            return x;
        });
        b.on("Pintaou/UploadFile", c -> {
            JsonObject x = claim(claims, c);
            String no = s.next("PF");
            s.images.put(no, Base64.getMimeDecoder().decode(c.need("dataSrc").replaceFirst("^data:[^,]*,", "")));
            s.mimes.put(no, c.str("mimeType") == null ? "application/pdf" : c.str("mimeType"));
            JsonObject f = pick(c.data, "catId", "systemId", "templateId", "mimeType");
            f.add("claimNo", x.get("claimNo"));
            f.addProperty("runningNo", no);
            files.put(no, f);
            return o("claimNo", x.get("claimNo"), "runningNo", no);
        });
        b.on("Pintaou/CommitClaim", c -> {
            JsonObject f = CommandServices.get(files, c.need("runningNo"));
            if (!str(claim(claims, c), "claimNo").equals(str(f, "claimNo"))) throw new Fail(BAD, "ไฟล์ไม่ตรงกับเลขเคลม");
            f.addProperty("committed", now());
            return o();
        });
        b.on("Pintaou/UpdateStatus", c -> {
            claim(claims, c).addProperty("status", c.need("status"));
            return o();
        });
        b.on("Pintaou/CancelClaim", c -> {
            claim(claims, c).addProperty("status", "CANCEL");
            return o();
        });
    }

    private static JsonObject claim(Map<String, JsonObject> claims, Backend.Call c) {
        JsonObject x = CommandServices.get(claims, c.need("claimNo"));
        if (!c.userId().equals(str(x, "userId"))) throw new Fail(DENIED, "ไม่มีสิทธิ์ในเคลม " + str(x, "claimNo"));
        return x;
    }

    private static JsonObject campaignOf(Store s, String id) {
        JsonObject x = AccountServices.find(s.list("campaigns"), "campaignId", id);
        if (x == null) throw new Fail(MISSING, "ไม่พบรายการของรางวัล " + id);
        return x;
    }

    /** A campaign with the count redeemed so far. */
    private static JsonObject campaign(Map<String, JsonObject> redeems, JsonObject x) {
        int n = 0;
        for (JsonObject r : redeems.values()) if (str(x, "campaignId").equals(str(r, "campaignId")) && !"CANCEL".equals(str(r, "status"))) n += (int) num(r, "amount");
        x.addProperty("redeemed", n);
        x.addProperty("isActive", now().compareTo(str(x, "endDate")) <= 0);
        return x;
    }

    private static void status(JsonObject r, String status) {
        r.addProperty("status", status);
        r.getAsJsonArray("history").add(o("redeemId", r.get("redeemId"), "status", status, "createdAt", now(), "updatedAt", now()));
    }
}
