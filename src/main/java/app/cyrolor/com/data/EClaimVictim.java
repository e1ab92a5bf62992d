/*
 * Holds one victim of a claim: personal details under the vtm prefix, hospital fields under the
 * hos prefix, links back to the car and the claim by number and index, and a list of
 * EClaimMedhistory referral records. Every member is a direct field accessor. The only check is on
 * the referral list setter, so callers fill and read this object entirely on their own.
 */
package app.cyrolor.com.data;

import id.Assertions;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class EClaimVictim {
    /**
     * Two public String constants for callers; nothing in this class reads them or compares
     * vtmCardType against them.
     */
    public static final String CARDTYPE_ID = "C";
    public static final String CARDTYPE_OTHER = "OTHER";
    /**
     * Companion has no fields or methods beyond its constructors; this static field holds the
     * single instance created when the class loads.
     */
    public static final Companion Companion = new Companion(null);
    private String accNo;
    private String branchid;
    /**
     * carIndex and vicIndex are boxed Integers that stay null until set. carNo and accNo are
     * stored separately, with no check that they match the owning EClaimCar.
     */
    private Integer carIndex;
    private String carNo;
    private String hosAdmitDate;
    /**
     * Admission days are kept as a String rather than a number, so any arithmetic needs parsing by
     * the caller; hosExpense, by contrast, is a nullable Double.
     */
    private String hosAdmitDays;
    private Double hosExpense;
    private String hosInjury;
    private String hosInjuryDesc;
    private String hosType;
    private String ip;
    /**
     * isUpdate starts false and changes only through setUpdate.
     */
    private boolean isUpdate;
    /**
     * Starts empty, so getReferHistory returns a non-null list on a new object.
     */
    private ArrayList<EClaimMedhistory> referHistory = new ArrayList<>();
    private String userid;
    private Integer vicIndex;
    private String vicNo;
    private String vtmAddress;
    private String vtmAmphur;
    private String vtmBirthday;
    private String vtmCardNumber;
    private String vtmCardType;
    private String vtmGender;
    private String vtmJob;
    private String vtmName;
    private String vtmNationality;
    private String vtmPhone;
    private String vtmProvince;
    private String vtmStatus;
    private String vtmSurname;
    private String vtmTambol;
    private String vtmTitleName;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final String getAccNo() {
        return this.accNo;
    }

    public final String getBranchid() {
        return this.branchid;
    }

    public final Integer getCarIndex() {
        return this.carIndex;
    }

    public final String getCarNo() {
        return this.carNo;
    }

    public final String getHosAdmitDate() {
        return this.hosAdmitDate;
    }

    public final String getHosAdmitDays() {
        return this.hosAdmitDays;
    }

    public final Double getHosExpense() {
        return this.hosExpense;
    }

    public final String getHosInjury() {
        return this.hosInjury;
    }

    public final String getHosInjuryDesc() {
        return this.hosInjuryDesc;
    }

    public final String getHosType() {
        return this.hosType;
    }

    public final String getIp() {
        return this.ip;
    }

    /**
     * Returns the stored list, not a copy, so adding a record through the result changes this
     * victim.
     */
    public final ArrayList<EClaimMedhistory> getReferHistory() {
        return this.referHistory;
    }

    public final String getUserid() {
        return this.userid;
    }

    public final Integer getVicIndex() {
        return this.vicIndex;
    }

    public final String getVicNo() {
        return this.vicNo;
    }

    public final String getVtmAddress() {
        return this.vtmAddress;
    }

    public final String getVtmAmphur() {
        return this.vtmAmphur;
    }

    public final String getVtmBirthday() {
        return this.vtmBirthday;
    }

    public final String getVtmCardNumber() {
        return this.vtmCardNumber;
    }

    public final String getVtmCardType() {
        return this.vtmCardType;
    }

    public final String getVtmGender() {
        return this.vtmGender;
    }

    public final String getVtmJob() {
        return this.vtmJob;
    }

    public final String getVtmName() {
        return this.vtmName;
    }

    public final String getVtmNationality() {
        return this.vtmNationality;
    }

    public final String getVtmPhone() {
        return this.vtmPhone;
    }

    public final String getVtmProvince() {
        return this.vtmProvince;
    }

    public final String getVtmStatus() {
        return this.vtmStatus;
    }

    public final String getVtmSurname() {
        return this.vtmSurname;
    }

    public final String getVtmTambol() {
        return this.vtmTambol;
    }

    public final String getVtmTitleName() {
        return this.vtmTitleName;
    }

    public final boolean isUpdate() {
        return this.isUpdate;
    }

    public final void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public final void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public final void setCarIndex(Integer carIndex) {
        this.carIndex = carIndex;
    }

    public final void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public final void setHosAdmitDate(String hosAdmitDate) {
        this.hosAdmitDate = hosAdmitDate;
    }

    public final void setHosAdmitDays(String hosAdmitDays) {
        this.hosAdmitDays = hosAdmitDays;
    }

    public final void setHosExpense(Double hosExpense) {
        this.hosExpense = hosExpense;
    }

    public final void setHosInjury(String hosInjury) {
        this.hosInjury = hosInjury;
    }

    public final void setHosInjuryDesc(String hosInjuryDesc) {
        this.hosInjuryDesc = hosInjuryDesc;
    }

    public final void setHosType(String hosType) {
        this.hosType = hosType;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Replaces the list object, so lists obtained earlier from getReferHistory are no longer
     * attached. The argument first goes through Assertions.checkParameterNotNull.
     */
    public final void setReferHistory(ArrayList<EClaimMedhistory> referHistory) {
        Assertions.checkParameterNotNull("<set-?>", referHistory);
        this.referHistory = referHistory;
    }

    public final void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public final void setVicIndex(Integer vicIndex) {
        this.vicIndex = vicIndex;
    }

    public final void setVicNo(String vicNo) {
        this.vicNo = vicNo;
    }

    public final void setVtmAddress(String vtmAddress) {
        this.vtmAddress = vtmAddress;
    }

    public final void setVtmAmphur(String vtmAmphur) {
        this.vtmAmphur = vtmAmphur;
    }

    public final void setVtmBirthday(String vtmBirthday) {
        this.vtmBirthday = vtmBirthday;
    }

    public final void setVtmCardNumber(String vtmCardNumber) {
        this.vtmCardNumber = vtmCardNumber;
    }

    /**
     * Stores any String; the value is not checked against CARDTYPE_ID or CARDTYPE_OTHER.
     */
    public final void setVtmCardType(String vtmCardType) {
        this.vtmCardType = vtmCardType;
    }

    public final void setVtmGender(String vtmGender) {
        this.vtmGender = vtmGender;
    }

    public final void setVtmJob(String vtmJob) {
        this.vtmJob = vtmJob;
    }

    public final void setVtmName(String vtmName) {
        this.vtmName = vtmName;
    }

    public final void setVtmNationality(String vtmNationality) {
        this.vtmNationality = vtmNationality;
    }

    public final void setVtmPhone(String vtmPhone) {
        this.vtmPhone = vtmPhone;
    }

    public final void setVtmProvince(String vtmProvince) {
        this.vtmProvince = vtmProvince;
    }

    public final void setVtmStatus(String vtmStatus) {
        this.vtmStatus = vtmStatus;
    }

    public final void setVtmSurname(String vtmSurname) {
        this.vtmSurname = vtmSurname;
    }

    public final void setVtmTambol(String vtmTambol) {
        this.vtmTambol = vtmTambol;
    }

    public final void setVtmTitleName(String vtmTitleName) {
        this.vtmTitleName = vtmTitleName;
    }
}
