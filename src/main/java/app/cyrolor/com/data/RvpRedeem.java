/*
 * Holds one reward redemption record with its campaign, delivery, redeemer, point and status data,
 * plus nested History entries and per-category RewardPointData. The static status codes start with
 * fixed string defaults but can be replaced through Companion setters, and every Companion helper
 * reads them at call time, so a replacement changes how all later genStatus, genStatusTracking and
 * genColor calls classify a status. Those helpers turn a status string into a Thai label or a
 * colour resolved through the application context.
 */
package app.cyrolor.com.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.cyrolor.com.theApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;

import app.cyrolor.com.R;

/**
 * Mutable holder: each setter stores what it receives with no validation or copying.
 */
public final class RvpRedeem {
    /**
     * Groups the shared status codes and the helpers that interpret them; reached as
     * RvpRedeem.Companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker that) {

            this();
        }

        /**
         * Maps a status code to the Thai label for the current state. The checks are independent
         * ifs, so the last matching code wins; with the default distinct codes only one can match.
         * Null, PICKATBRANCH, SEND and any unknown code give an empty string.
         */
        public final String genStatus(String status) {
            if (status == null) {
                return "";
            }
            String statusname = "";
            if (Intrinsics.areEqual(status, getStatus_REQUEST())) {
                statusname = "อยู่ระหว่างดำเนินการ";
            }
            if (Intrinsics.areEqual(status, getStatus_BRANCHAPPROVE())) {
                statusname = "สาขาอนุมัติคำขอ";
            }

            if (Intrinsics.areEqual(status, getStatus_APPROVE())) {
                statusname = "รอส่งมอบ";
            }

            if (Intrinsics.areEqual(status, getStatus_DELIVERY())) {
                statusname = "อยู่ระหว่างการส่งมอบ";
            }

            if (Intrinsics.areEqual(status, getStatus_COMPLETE())) {
                statusname = "ดำเนินการเรียบร้อย";
            }

            if (Intrinsics.areEqual(status, getStatus_CANCEL())) {
                statusname = "ยกเลิก";
            }

            return statusname;
        }

        /**
         * Same structure as genStatus but with its own labels for REQUEST, BRANCHAPPROVE and
         * APPROVE; DELIVERY, COMPLETE and CANCEL get the same text in both methods. Null, unknown,
         * PICKATBRANCH and SEND codes give an empty string.
         */
        public final String genStatusTracking(String status) {
            if (status == null) {
                return "";
            }
            String statusname = "";
            if (Intrinsics.areEqual(status, getStatus_REQUEST())) {
                statusname = "ส่งคำขอ";
            }
            if (Intrinsics.areEqual(status, getStatus_BRANCHAPPROVE())) {
                statusname = "สาขารับทราบ";
            }

            if (Intrinsics.areEqual(status, getStatus_APPROVE())) {
                statusname = "อนุมัติ";
            }

            if (Intrinsics.areEqual(status, getStatus_DELIVERY())) {
                statusname = "อยู่ระหว่างการส่งมอบ";
            }

            if (Intrinsics.areEqual(status, getStatus_COMPLETE())) {
                statusname = "ดำเนินการเรียบร้อย";
            }

            if (Intrinsics.areEqual(status, getStatus_CANCEL())) {
                statusname = "ยกเลิก";
            }

            return statusname;
        }

        /**
         * Returns a resolved colour int, not a resource id. Null, REQUEST, BRANCHAPPROVE,
         * PICKATBRANCH, SEND and unknown codes keep the colorReward_status_etc colour; for example
         * CANCEL passes all four checks and ends with colorReward_status_CANCEL.
         */
        public final int genColor(String status) {
            int icolor;
            theApplication app = theApplication.instance;
            Context ctx = app;
            // The fallback is resolved before the null check, so even a null status needs
            // theApplication.instance to be set.
            icolor = ContextCompat.getColor(ctx, R.color.colorReward_status_etc);
            if (status == null) {
                return icolor;
            } else {
                // approved rewards share the delivery colour
                if (Intrinsics.areEqual(status, getStatus_APPROVE())) {
                    icolor = ContextCompat.getColor(ctx, R.color.colorReward_status_DELIVERY);
                }

                if (Intrinsics.areEqual(status, getStatus_DELIVERY())) {
                    icolor = ContextCompat.getColor(ctx, R.color.colorReward_status_DELIVERY);
                }

                // As in genStatus, later checks overwrite earlier ones if two codes were ever set
                // to the same string.
                if (Intrinsics.areEqual(status, getStatus_COMPLETE())) {
                    icolor = ContextCompat.getColor(ctx, R.color.colorReward_status_COMPLETE);
                }

                if (Intrinsics.areEqual(status, getStatus_CANCEL())) {
                    icolor = ContextCompat.getColor(ctx, R.color.colorReward_status_CANCEL);
                }

                return icolor;
            }
        }

        /**
         * The getters read the static fields on each call, so values changed by the setters below
         * are seen at once by every helper.
         */
        public final String getStatus_APPROVE() {
            return RvpRedeem.status_APPROVE;
        }

        public final String getStatus_BRANCHAPPROVE() {
            return RvpRedeem.status_BRANCHAPPROVE;
        }

        public final String getStatus_CANCEL() {
            return RvpRedeem.status_CANCEL;
        }

        public final String getStatus_COMPLETE() {
            return RvpRedeem.status_COMPLETE;
        }

        public final String getStatus_DELIVERY() {
            return RvpRedeem.status_DELIVERY;
        }

        public final String getStatus_PICKATBRANCH() {
            return RvpRedeem.status_PICKATBRANCH;
        }

        public final String getStatus_REQUEST() {
            return RvpRedeem.status_REQUEST;
        }

        public final String getStatus_SEND() {
            return RvpRedeem.status_SEND;
        }

        /**
         * Each setter replaces a code for the whole process; the label and colour helpers then
         * recognise only the new string for that state.
         */
        public final void setStatus_APPROVE(String data) {
            RvpRedeem.status_APPROVE = data;
        }

        public final void setStatus_BRANCHAPPROVE(String data) {
            RvpRedeem.status_BRANCHAPPROVE = data;
        }

        public final void setStatus_CANCEL(String data) {
            RvpRedeem.status_CANCEL = data;
        }

        public final void setStatus_COMPLETE(String data) {
            RvpRedeem.status_COMPLETE = data;
        }

        public final void setStatus_DELIVERY(String data) {
            RvpRedeem.status_DELIVERY = data;
        }

        public final void setStatus_PICKATBRANCH(String data) {
            RvpRedeem.status_PICKATBRANCH = data;
        }

        public final void setStatus_REQUEST(String data) {
            RvpRedeem.status_REQUEST = data;
        }

        public final void setStatus_SEND(String data) {
            RvpRedeem.status_SEND = data;
        }
    }

    /**
     * One entry in a redemption's status trail: the redeem id, the status code reached and its two
     * timestamps, all null until set.
     */
    public static final class History {

        private Date createdAt;

        private String redeemId;

        private String status;

        private Date updatedAt;

        public History() {
        }

        public final Date getCreatedAt() {
            return this.createdAt;
        }

        public final String getRedeemId() {
            return this.redeemId;
        }

        /**
         * Holds a raw code of the kind the Companion helpers compare against.
         */
        public final String getStatus() {
            return this.status;
        }

        public final Date getUpdatedAt() {
            return this.updatedAt;
        }

        public final void setCreatedAt(Date date) {
            this.createdAt = date;
        }

        public final void setRedeemId(String str) {
            this.redeemId = str;
        }

        public final void setStatus(String str) {
            this.status = str;
        }

        public final void setUpdatedAt(Date date) {
            this.updatedAt = date;
        }
    }

    /**
     * Four independent point values as nullable Integer, so an absent value stays null rather than
     * 0 until set.
     */
    public static final class RewardPointData {

        private Integer foundationAgencyPoint;

        private Integer foundationIndividualPoint;

        private Integer policeAgencyPoint;

        private Integer policeIndividualPoint;

        public RewardPointData() {
        }

        public final Integer getFoundationAgencyPoint() {
            return this.foundationAgencyPoint;
        }

        public final Integer getFoundationIndividualPoint() {
            return this.foundationIndividualPoint;
        }

        public final Integer getPoliceAgencyPoint() {
            return this.policeAgencyPoint;
        }

        public final Integer getPoliceIndividualPoint() {
            return this.policeIndividualPoint;
        }

        public final void setFoundationAgencyPoint(Integer num) {
            this.foundationAgencyPoint = num;
        }

        public final void setFoundationIndividualPoint(Integer num) {
            this.foundationIndividualPoint = num;
        }

        public final void setPoliceAgencyPoint(Integer num) {
            this.policeAgencyPoint = num;
        }

        public final void setPoliceIndividualPoint(Integer num) {
            this.policeIndividualPoint = num;
        }
    }

    /**
     * Single Companion object; the Java-side access point for the status helpers.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Defaults for the status codes; the Companion setters can replace any of them while the
     * process runs.
     */
    private static String status_REQUEST = "REQUEST";
    private static String status_BRANCHAPPROVE = "BRANCHAPPROVE";
    private static String status_APPROVE = "APPROVE";
    /**
     * DELIVERY and SEND are public, so they can also be read or reassigned directly, bypassing the
     * Companion.
     */
    public static String status_DELIVERY = "DELIVERY";
    private static String status_COMPLETE = "COMPLETE";
    private static String status_CANCEL = "CANCEL";
    public static String status_SEND = "SENDTOSTATION";
    /**
     * PICKATBRANCH and SEND have no label or colour in the Companion helpers; they are only
     * reachable through getters and setters.
     */
    private static String status_PICKATBRANCH = "PICKATBRANCH";

    /**
     * amount, maxRedeem and redeemed are primitives that read 0 until set, and the setters do not
     * relate them to each other.
     */
    private int amount;

    private String branchId;

    private String campaignId;

    private String campaignImageNo;

    private String campaignName;

    private String coverImgNo;

    private Date createTime;

    private String deliveryAddress;

    private String deliveryDetail;

    private String deliveryType;

    private String description;

    private Date endDate;

    /**
     * The list reference itself is stored and returned, so changes made through getHistory reach
     * this record.
     */
    private ArrayList<History> history;


    /**
     * Exposed as isActive() and setActive(), not getIsActive.
     */
    private boolean isActive;
    private int maxRedeem;

    private String name;


    /**
     * Unlike the int counters, point is nullable and stays null until set.
     */
    private Integer point;

    private String redeemId;

    private int redeemed;

    private String redeemerDesc;
    private String redeemerId;
    private String redeemerOrgId;

    /**
     * Nested point breakdown; null until set, so read its values only after a null check.
     */
    private RewardPointData rewardPoint;

    private String skuId;

    private Date startDate;

    /**
     * Raw status code; compare it with the Companion getters rather than literals, since the codes
     * can be changed.
     */
    private String status;

    public final int getAmount() {
        return this.amount;
    }

    public final String getBranchId() {
        return this.branchId;
    }

    public final String getCampaignId() {
        return this.campaignId;
    }

    public final String getCampaignImageNo() {
        return this.campaignImageNo;
    }

    public final String getCampaignName() {
        return this.campaignName;
    }

    public final String getCoverImgNo() {
        return this.coverImgNo;
    }

    public final Date getCreateTime() {
        return this.createTime;
    }

    public final String getDeliveryAddress() {
        return this.deliveryAddress;
    }

    public final String getDeliveryDetail() {
        return this.deliveryDetail;
    }

    public final String getDeliveryType() {
        return this.deliveryType;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Date getEndDate() {
        return this.endDate;
    }

    /**
     * Returns the stored list itself, which is null until setHistory is called.
     */
    public final ArrayList<History> getHistory() {
        return this.history;
    }

    public final int getMaxRedeem() {
        return this.maxRedeem;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * May be null; unboxing it to int without a check throws.
     */
    public final Integer getPoint() {
        return this.point;
    }

    public final String getRedeemId() {
        return this.redeemId;
    }

    public final int getRedeemed() {
        return this.redeemed;
    }

    public final String getRedeemerDesc() {
        return this.redeemerDesc;
    }

    public final String getRedeemerId() {
        return this.redeemerId;
    }

    public final String getRedeemerOrgId() {
        return this.redeemerOrgId;
    }

    public final RewardPointData getRewardPoint() {
        return this.rewardPoint;
    }

    public final String getSkuId() {
        return this.skuId;
    }

    public final Date getStartDate() {
        return this.startDate;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Getter for the isActive field; false until setActive is called.
     */
    public final boolean isActive() {
        return this.isActive;
    }

    public final void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public final void setAmount(int data) {
        this.amount = data;
    }

    public final void setBranchId(String data) {
        this.branchId = data;
    }

    public final void setCampaignId(String data) {
        this.campaignId = data;
    }

    public final void setCampaignImageNo(String data) {
        this.campaignImageNo = data;
    }

    public final void setCampaignName(String data) {
        this.campaignName = data;
    }

    public final void setCoverImgNo(String data) {
        this.coverImgNo = data;
    }

    public final void setCreateTime(Date data) {
        this.createTime = data;
    }

    public final void setDeliveryAddress(String data) {
        this.deliveryAddress = data;
    }

    public final void setDeliveryDetail(String data) {
        this.deliveryDetail = data;
    }

    public final void setDeliveryType(String data) {
        this.deliveryType = data;
    }

    public final void setDescription(String data) {
        this.description = data;
    }

    public final void setEndDate(Date data) {
        this.endDate = data;
    }

    /**
     * Keeps the caller's list instance rather than a copy.
     */
    public final void setHistory(ArrayList<History> data) {
        this.history = data;
    }

    public final void setMaxRedeem(int data) {
        this.maxRedeem = data;
    }

    public final void setName(String data) {
        this.name = data;
    }

    public final void setPoint(Integer data) {
        this.point = data;
    }

    public final void setRedeemId(String data) {
        this.redeemId = data;
    }

    public final void setRedeemed(int data) {
        this.redeemed = data;
    }

    public final void setRedeemerDesc(String data) {
        this.redeemerDesc = data;
    }

    public final void setRedeemerId(String data) {
        this.redeemerId = data;
    }

    public final void setRedeemerOrgId(String data) {
        this.redeemerOrgId = data;
    }

    /**
     * Stores the given RewardPointData object itself; a null argument clears it.
     */
    public final void setRewardPoint(RewardPointData data) {
        this.rewardPoint = data;
    }

    public final void setSkuId(String data) {
        this.skuId = data;
    }

    public final void setStartDate(Date data) {
        this.startDate = data;
    }

    /**
     * Any string is accepted; codes the Companion does not know render as an empty label and the
     * default colour.
     */
    public final void setStatus(String data) {
        this.status = data;
    }

}
