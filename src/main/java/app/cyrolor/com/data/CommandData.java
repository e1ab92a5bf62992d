/*
 * Holds one command's record as plain mutable fields: identifiers, assignment, accident details,
 * messages, scores, diagnostic and indicator flags, image upload requests, cars, police detail and
 * expenses, each read and replaced through a getter and setter pair. Nested classes carry the
 * grouped parts, and AddMessageData.genMessage is the one method that fills its fields from the
 * signed-in session and the clock instead of from a caller. Step handling sits in Companion:
 * isSuccess tests an int step against the STEP_ constants, while getStepName and getStepColor take
 * the step as a string code and map it to Thai text or a color resource, falling back to the
 * cancel entry. Static wrappers at the end forward to the single shared Companion instance.
 */
package app.cyrolor.com.data;

import android.app.Activity;

import app.cyrolor.com.services.RvpIM04UploadImage;

import compat.ColorUtils;

import dates.DateFormatter;

import id.Assertions;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.cyrolor.com.R;

import session.UserSession;

public final class CommandData {

    /**
     * Starts at 0, which equals STEP_CANCEL, so a freshly built instance gives
     * isSuccess(getCmdStep()) == true until a real step is set.
     */
    private int cmdStep;
    private String cmdNo;
    private String refNo;
    /**
     * Defaults to "1", the same value as TYPE3_SUBTYPE_1; setCmdSubType accepts null and will
     * overwrite this default with it.
     */
    private String cmdSubType = "1";
    /**
     * Boxed, so it is null until set; the Companion step helpers take the type as a String and
     * compare it with "1", so a caller must convert this value to text before passing it.
     */
    private Integer cmdType;
    /**
     * Typed Object, unlike the String fields assignUser2 and assignUserId beside it, so any value
     * can be stored here and whoever reads getAssignUser must check or cast the result.
     */
    private Object assignUser;
    private String assignUser2;
    private String assignUserId;
    private String accType;
    private String accStyle;
    private String createBy;
    private String branchId;
    private String provinceId;
    private String placeDesc;
    private String reportDescription;
    /**
     * Starts as an empty list, not null, so messages built with AddMessageData.genMessage can be
     * appended through getAddMessage without a null check; setAddMessage can still replace it with
     * null.
     */
    private ArrayList<AddMessageData> addMessage = new ArrayList<>();
    /**
     * score and diagnostic start as fresh objects, so every score reads 0, refuseClaim reads false
     * and every string reads null until something is set.
     */
    private ScoreData score = new ScoreData();
    private DiagnosticData diagnostic = new DiagnosticData();
    /**
     * diagnosticKeys and diagnosticLabels each hold eight entries in matching order, so index i of
     * one goes with index i of the other; each setter replaces one array alone and nothing here
     * keeps the two lengths equal.
     */
    private String[] diagnosticKeys = new String[]{"fakeCarPlate", "swapVictim", "changeSumCase", "fakeCarAcc", "perjury", "changeAccDetail", "lateInsurance", "corrupt"};
    private String[] diagnosticLabels = new String[]{"สวมทะเบียนรถ", "เปลี่ยนสถานะผู้ประสบภัย", "เปลี่ยนแปลงคดีความ", "สมอ้างว่าเกิดเหตุจากรถ", "แจ้งความเท็จ", "เปลี่ยนลักษณะการเกิดเหตุ", "เกิดเหตุก่อนทำประกันภัย", "ทุจริตอื่นๆ"};
    /**
     * indicationKeys and indicationLabels each hold seventeen entries in matching order; some
     * keys, such as fakeCarPlate and corrupt, also appear in diagnosticKeys but at different
     * positions, so an index from one pair of arrays cannot be used in the other.
     */
    private String[] indicationKeys = new String[]{"in30Days", "fakeCarPlate", "lateClaim", "swapVictim", "redundancyVictim", "lateAddCar", "corrupt", "changeSumCase", "fakeCarAcc", "sameVictimAssured", "perjury", "hasDead", "referOutArea", "hitNoInsurance", "redundancyPolice", "changeAccDetail", "hasParty"};
    private String[] indicationLabels = new String[]{"เกิดเหตุภายใน 30 วัน", "สวมทะเบียนรถ", "แจ้งเคลมช้า หรือเบิกช้า", "เปลี่ยนสถานะผู้ประสบภัย", "ชื่อผู้ประสบภัยซ้ำ", "เพิ่มข้อมูลรถภายหลัง", "ทุจริตอื่นๆ", "เปลี่ยนผลคดี", "สมอ้างว่าเกิดเหตุจากรถ", "ผสภ. กับ ผอป. เป็นคนละคนกัน", "แจ้งความเท็จ", "มีผู้เสียชีวิต", "Refer ข้ามเขต", "RVP ชนคู่กรณีไม่มีประกันภัย", "ชื่อพนักงานสอบสวนซ้ำ", "เปลี่ยนลักษณะการเกิดเหตุ", "มีคู่กรณี"};
    /**
     * Starts empty and changes only through the live list from getDiagnostics or a new list passed
     * to setDiagnostics.
     */
    private ArrayList<Diagnostic> diagnostics = new ArrayList<>();
    /**
     * Unlike the other lists, cmdMessage and caseResults have no initializer and start null, so
     * code reading getCmdMessage or getCaseResults must handle null.
     */
    private ArrayList<CmdMessageData> cmdMessage;
    /**
     * Raw ArrayList assigned into an ArrayList<String>; it starts empty, and setIndicators is the
     * only setter that rejects null.
     */
    private ArrayList<String> indicators = new ArrayList();
    private ArrayList<CaseResult> caseResults;
    /**
     * Each of the four upload requests is its own instance, so filling the road image request
     * leaves the other three untouched.
     */
    private RvpIM04UploadImage.RequestData roadImageData = new RvpIM04UploadImage.RequestData();
    private RvpIM04UploadImage.RequestData imageInfoData = new RvpIM04UploadImage.RequestData();
    private RvpIM04UploadImage.RequestData liableIDCardData = new RvpIM04UploadImage.RequestData();
    private RvpIM04UploadImage.RequestData liablePolicyTableData = new RvpIM04UploadImage.RequestData();
    /**
     * cars and expenseList start empty, so their getters return a usable list until a setter
     * replaces it.
     */
    private ArrayList<EAccCar> cars = new ArrayList();
    private CasePoliceDetailData casePoliceDetail = new CasePoliceDetailData();

    private ArrayList<ExpenseData> expenseList = new ArrayList();

    public final String getCmdNo() {
        return this.cmdNo;
    }

    public final void setCmdNo(String cmdNo) {
        this.cmdNo = cmdNo;
    }

    public final String getRefNo() {
        return this.refNo;
    }

    public final String getCmdSubType() {
        return this.cmdSubType;
    }

    public final void setCmdSubType(String argumentSet) {
        this.cmdSubType = argumentSet;
    }

    public final Integer getCmdType() {
        return this.cmdType;
    }

    public final void setCmdType(Integer argumentSet) {
        this.cmdType = argumentSet;
    }

    public final Object getAssignUser() {
        return this.assignUser;
    }

    public final String getAssignUser2() {
        return this.assignUser2;
    }

    public final void setAssignUser2(String argumentSet) {
        this.assignUser2 = argumentSet;
    }

    public final String getAssignUserId() {
        return this.assignUserId;
    }

    public final String getAccType() {
        return this.accType;
    }

    public final void setAccType(String argumentSet) {
        this.accType = argumentSet;
    }

    public final String getAccStyle() {
        return this.accStyle;
    }

    public final String getCreateBy() {
        return this.createBy;
    }

    public final String getBranchId() {
        return this.branchId;
    }

    public final String getProvinceId() {
        return this.provinceId;
    }

    public final String getPlaceDesc() {
        return this.placeDesc;
    }

    public final String getReportDescription() {
        return this.reportDescription;
    }

    public final int getCmdStep() {
        return this.cmdStep;
    }

    public final void setCmdStep(int argumentSet) {
        this.cmdStep = argumentSet;
    }


    /**
     * Returns null until setCaseResults has run, since caseResults has no initializer.
     */
    public final ArrayList<CaseResult> getCaseResults() {
        return this.caseResults;
    }

    public final void setCaseResults(ArrayList<CaseResult> argumentSet) {
        this.caseResults = argumentSet;
    }

    public final RvpIM04UploadImage.RequestData getRoadImageData() {
        return this.roadImageData;
    }

    public final void setRoadImageData(RvpIM04UploadImage.RequestData argumentSet) {
        this.roadImageData = argumentSet;
    }

    public final RvpIM04UploadImage.RequestData getImageInfoData() {
        return this.imageInfoData;
    }

    public final void setImageInfoData(RvpIM04UploadImage.RequestData argumentSet) {
        this.imageInfoData = argumentSet;
    }

    public final RvpIM04UploadImage.RequestData getLiableIDCardData() {
        return this.liableIDCardData;
    }

    public final void setLiableIDCardData(RvpIM04UploadImage.RequestData argumentSet) {
        this.liableIDCardData = argumentSet;
    }

    public final RvpIM04UploadImage.RequestData getLiablePolicyTableData() {
        return this.liablePolicyTableData;
    }

    public final void setLiablePolicyTableData(RvpIM04UploadImage.RequestData argumentSet) {
        this.liablePolicyTableData = argumentSet;
    }


    /**
     * Returns the stored list itself, so adding or removing cars through it changes this record
     * directly.
     */
    public final ArrayList<EAccCar> getCars() {
        return this.cars;
    }

    public final void setCars(ArrayList<EAccCar> argumentSet) {
        this.cars = argumentSet;
    }

    public final void setRefNo(String argumentSet) {
        this.refNo = argumentSet;
    }

    public final void setAssignUser(Object argumentSet) {
        this.assignUser = argumentSet;
    }

    public final void setAssignUserId(String argumentSet) {
        this.assignUserId = argumentSet;
    }

    public final void setAccStyle(String argumentSet) {
        this.accStyle = argumentSet;
    }

    public final void setCreateBy(String argumentSet) {
        this.createBy = argumentSet;
    }

    public final void setBranchId(String argumentSet) {
        this.branchId = argumentSet;
    }

    public final void setProvinceId(String argumentSet) {
        this.provinceId = argumentSet;
    }

    public final void setPlaceDesc(String argumentSet) {
        this.placeDesc = argumentSet;
    }

    public final void setReportDescription(String argumentSet) {
        this.reportDescription = argumentSet;
    }

    /**
     * Returns the array itself, so writing an element through it changes what every later caller
     * of getDiagnosticKeys sees, including the pairing with diagnosticLabels.
     */
    public final String[] getDiagnosticKeys() {
        return this.diagnosticKeys;
    }

    /**
     * Replaces only the keys; a new array of another length than diagnosticLabels breaks index
     * pairing between them.
     */
    public final void setDiagnosticKeys(String[] argumentSet) {
        this.diagnosticKeys = argumentSet;
    }

    public final String[] getDiagnosticLabels() {
        return this.diagnosticLabels;
    }

    public final void setDiagnosticLabels(String[] argumentSet) {
        this.diagnosticLabels = argumentSet;
    }

    public final String[] getIndicationKeys() {
        return this.indicationKeys;
    }

    public final void setIndicationKeys(String[] argumentSet) {
        this.indicationKeys = argumentSet;
    }

    public final String[] getIndicationLabels() {
        return this.indicationLabels;
    }

    public final void setIndicationLabels(String[] argumentSet) {
        this.indicationLabels = argumentSet;
    }

    /**
     * Returns the live list, so callers add or remove indicator entries in place rather than
     * through setIndicators.
     */
    public final ArrayList<String> getIndicators() {
        return this.indicators;
    }

    public final void setIndicators(ArrayList<String> argumentSet) {
        // Rejects null through Assertions.checkNotNullParameter, so indicators stays a non-null
        // list; the other setters in this class accept null.
        Assertions.checkNotNullParameter("<set-?>", argumentSet);
        this.indicators = argumentSet;
    }

    public final CasePoliceDetailData getCasePoliceDetail() {
        return this.casePoliceDetail;
    }

    public final void setCasePoliceDetail(CasePoliceDetailData argumentSet) {
        this.casePoliceDetail = argumentSet;
    }

    public final ArrayList<Diagnostic> getDiagnostics() {
        return this.diagnostics;
    }

    public final void setDiagnostics(ArrayList<Diagnostic> argumentSet) {
        this.diagnostics = argumentSet;
    }

    /**
     * Returns null until setCmdMessage has run.
     */
    public final ArrayList<CmdMessageData> getCmdMessage() {
        return this.cmdMessage;
    }

    public final void setCmdMessage(ArrayList<CmdMessageData> argumentSet) {
        this.cmdMessage = argumentSet;
    }



    public final ScoreData getScore() {
        return this.score;
    }

    public final void setScore(ScoreData argumentSet) {
        this.score = argumentSet;
    }

    public final DiagnosticData getDiagnostic() {
        return this.diagnostic;
    }

    public final void setDiagnostic(DiagnosticData argumentSet) {
        this.diagnostic = argumentSet;
    }

    public final ArrayList<AddMessageData> getAddMessage() {
        return this.addMessage;
    }

    public final void setAddMessage(ArrayList<AddMessageData> argumentSet) {
        this.addMessage = argumentSet;
    }

    public final ArrayList<ExpenseData> getExpenseList() {
        return this.expenseList;
    }

    public final void setExpenseList(ArrayList<ExpenseData> arrayList) {
        this.expenseList = arrayList;
    }

    /**
     * One message entry; either genMessage fills all four fields for the signed-in user at the
     * current time, or the setters fill them individually, such as from stored data.
     */
    public static final class AddMessageData {
        private String msgDetail;
        private String msgBy;
        private String msgByDesc;
        private String msgDate;

        /**
         * Overwrites all four fields at once: sender id from the app info, a readable sender label
         * from the session name, the given text, and the current time, so calling it again on the
         * same object stamps a new sender and time.
         */
        public final void genMessage(String msgDetail) {
            // The sender id comes from the application-wide RvpAppInfo instance, not from
            // UserSession, so both must be set up before genMessage runs.
            this.msgBy = RvpAppInfo.Companion.instance().getUserId();
            UserSession.SessionHolder sessionHolder = UserSession.holder;
            // Builds "name (surname)" from the current session; for a session with name "A" and
            // surname "B" the label is "A (B)". Arrays.copyOf with length 2 copies the two-element
            // argument array unchanged.
            String format = String.format("%s (%s)", Arrays.copyOf(new Object[]{sessionHolder.getSession().getName(), sessionHolder.getSession().getSurName()}, 2));
            Assertions.checkNotNullExpressionValue("format(format, *args)", format);
            this.msgByDesc = format;
            this.msgDetail = msgDetail;
            // Stamps the device's current time as text in the "yyyy-MM-dd HH:mm" pattern with the
            // "en" locale argument, so the value carries minutes but no seconds or time zone.
            this.msgDate = DateFormatter.format("yyyy-MM-dd HH:mm", "en", Calendar.getInstance().getTime());
        }

        public final String getMsgDetail() {
            return this.msgDetail;
        }

        public final void setMsgDetail(String msgDetail) {
            this.msgDetail = msgDetail;
        }

        public final String getMsgBy() {
            return this.msgBy;
        }

        public final void setMsgBy(String msgBy) {
            this.msgBy = msgBy;
        }

        public final String getMsgByDesc() {
            return this.msgByDesc;
        }

        public final void setMsgByDesc(String msgByDesc) {
            this.msgByDesc = msgByDesc;
        }

        public final String getMsgDate() {
            return this.msgDate;
        }

        public final void setMsgDate(String msgDate) {
            this.msgDate = msgDate;
        }
    }


    /**
     * Five whole-number scores, each 0 until set; this class is the only nested one not declared
     * final.
     */
    public static class ScoreData {
        private int scoreDiagnostic;
        private int scoreMap;
        private int scoreNote;
        private int scorePhoto;
        private int scoreReport;

        public final int getScoreDiagnostic() {
            return this.scoreDiagnostic;
        }

        public final void setScoreDiagnostic(int argumentSet) {
            this.scoreDiagnostic = argumentSet;
        }

        public final int getScoreNote() {
            return this.scoreNote;
        }

        public final void setScoreNote(int argumentSet) {
            this.scoreNote = argumentSet;
        }

        public final int getScoreReport() {
            return this.scoreReport;
        }

        public final void setScoreReport(int argumentSet) {
            this.scoreReport = argumentSet;
        }

        public final int getScorePhoto() {
            return this.scorePhoto;
        }

        public final void setScorePhoto(int argumentSet) {
            this.scorePhoto = argumentSet;
        }

        public final int getScoreMap() {
            return this.scoreMap;
        }

        public final void setScoreMap(int argumentSet) {
            this.scoreMap = argumentSet;
        }
    }


    /**
     * One claim outcome: claim number, result code and its description, all null until set.
     */
    public static final class CaseResult {
        private String claimResult;
        private String claimNo;
        private String resultDesc;

        public final String getClaimResult() {
            return this.claimResult;
        }

        public final void setClaimResult(String argumentSet) {
            this.claimResult = argumentSet;
        }

        public final String getClaimNo() {
            return this.claimNo;
        }

        public final void setClaimNo(String argumentSet) {
            this.claimNo = argumentSet;
        }

        public final String getResultDesc() {
            return this.resultDesc;
        }

        public final void setResultDesc(String argumentSet) {
            this.resultDesc = argumentSet;
        }
    }

    /**
     * Diagnostic findings for a command: the diagnostic type, corruption detail and flags, linked
     * claim and accident numbers, details of the liable party and employer, insurance and
     * liability text, the refuse-claim switch and the reporter. Every reference field is null
     * until set.
     */
    public static final class DiagnosticData {
        private String diagnosticType;
        private String corruptionDetail;
        /**
         * Has no initializer, so getCorruptionFlags returns null until setCorruptionFlags is
         * called, unlike the lists on the outer class.
         */
        private ArrayList<String> corruptionFlags;
        private String IOCClaimNo;
        private String IOCAccNo;
        private String liableType;
        private String liableIDCard;
        private String liableIDCardAddress;
        private String liableName;
        private String liableSurname;
        private String liableAddress;
        private String liableOccupation;
        private String liableTel;
        private String employerName;
        private String employerAddress;
        private String employerTel;
        private String insurance;
        private String liability;
        /**
         * Primitive boolean, so it reads false until setRefuseClaim(true) is called; there is no
         * unset state as with the String fields.
         */
        private boolean refuseClaim;
        private String reportBy;
        private String reportByRefID;

        public final String getDiagnosticType() {
            return this.diagnosticType;
        }

        public final void setDiagnosticType(String argumentSet) {
            this.diagnosticType = argumentSet;
        }

        public final String getCorruptionDetail() {
            return this.corruptionDetail;
        }

        public final void setCorruptionDetail(String argumentSet) {
            this.corruptionDetail = argumentSet;
        }

        public final ArrayList<String> getCorruptionFlags() {
            return this.corruptionFlags;
        }

        public final void setCorruptionFlags(ArrayList<String> argumentSet) {
            this.corruptionFlags = argumentSet;
        }

        public final String getIOCClaimNo() {
            return this.IOCClaimNo;
        }

        public final void setIOCClaimNo(String argumentSet) {
            this.IOCClaimNo = argumentSet;
        }

        public final String getIOCAccNo() {
            return this.IOCAccNo;
        }

        public final void setIOCAccNo(String argumentSet) {
            this.IOCAccNo = argumentSet;
        }

        public final String getLiableType() {
            return this.liableType;
        }

        public final void setLiableType(String argumentSet) {
            this.liableType = argumentSet;
        }

        public final String getLiableIDCard() {
            return this.liableIDCard;
        }

        public final void setLiableIDCard(String argumentSet) {
            this.liableIDCard = argumentSet;
        }

        public final String getLiableIDCardAddress() {
            return this.liableIDCardAddress;
        }

        public final void setLiableIDCardAddress(String argumentSet) {
            this.liableIDCardAddress = argumentSet;
        }

        public final String getLiableName() {
            return this.liableName;
        }

        public final void setLiableName(String argumentSet) {
            this.liableName = argumentSet;
        }

        public final String getLiableSurname() {
            return this.liableSurname;
        }

        public final void setLiableSurname(String argumentSet) {
            this.liableSurname = argumentSet;
        }

        public final String getLiableAddress() {
            return this.liableAddress;
        }

        public final void setLiableAddress(String argumentSet) {
            this.liableAddress = argumentSet;
        }

        public final String getLiableOccupation() {
            return this.liableOccupation;
        }

        public final void setLiableOccupation(String argumentSet) {
            this.liableOccupation = argumentSet;
        }

        public final String getLiableTel() {
            return this.liableTel;
        }

        public final void setLiableTel(String argumentSet) {
            this.liableTel = argumentSet;
        }

        public final String getEmployerName() {
            return this.employerName;
        }

        public final void setEmployerName(String argumentSet) {
            this.employerName = argumentSet;
        }

        public final String getEmployerAddress() {
            return this.employerAddress;
        }

        public final void setEmployerAddress(String argumentSet) {
            this.employerAddress = argumentSet;
        }

        public final String getEmployerTel() {
            return this.employerTel;
        }

        public final void setEmployerTel(String argumentSet) {
            this.employerTel = argumentSet;
        }

        public final String getInsurance() {
            return this.insurance;
        }

        public final void setInsurance(String argumentSet) {
            this.insurance = argumentSet;
        }

        public final String getLiability() {
            return this.liability;
        }

        public final void setLiability(String argumentSet) {
            this.liability = argumentSet;
        }

        public final boolean getRefuseClaim() {
            return this.refuseClaim;
        }

        public final void setRefuseClaim(boolean argumentSet) {
            this.refuseClaim = argumentSet;
        }

        public final String getReportBy() {
            return this.reportBy;
        }

        public final void setReportBy(String argumentSet) {
            this.reportBy = argumentSet;
        }

        public final String getReportByRefID() {
            return this.reportByRefID;
        }

        public final void setReportByRefID(String argumentSet) {
            this.reportByRefID = argumentSet;
        }
    }


    /**
     * One checkable entry holding a key, its display label and a checked flag that starts false.
     */
    public static final class Diagnostic {
        private String key;
        private String label;
        private boolean checked;

        public final String getKey() {
            return this.key;
        }

        public final void setKey(String argumentSet) {
            this.key = argumentSet;
        }

        public final String getLabel() {
            return this.label;
        }

        public final void setLabel(String argumentSet) {
            this.label = argumentSet;
        }

        public final boolean getChecked() {
            return this.checked;
        }

        public final void setChecked(boolean argumentSet) {
            this.checked = argumentSet;
        }
    }


    /**
     * Declared without static, so each instance belongs to an enclosing CommandData and must be
     * created through one, as outer.new CmdMessageData(). It has the same four fields as
     * AddMessageData but no genMessage, so all values come from the setters.
     */
    public final class CmdMessageData {
        private String msgDetail;
        private String msgBy;
        private String msgByDesc;
        private String msgDate;

        public final String getMsgDetail() {
            return this.msgDetail;
        }

        public final void setMsgDetail(String argumentSet) {
            this.msgDetail = argumentSet;
        }

        public final String getMsgBy() {
            return this.msgBy;
        }

        public final void setMsgBy(String argumentSet) {
            this.msgBy = argumentSet;
        }

        public final String getMsgByDesc() {
            return this.msgByDesc;
        }

        public final void setMsgByDesc(String argumentSet) {
            this.msgByDesc = argumentSet;
        }

        public final String getMsgDate() {
            return this.msgDate;
        }

        public final void setMsgDate(String argumentSet) {
            this.msgDate = argumentSet;
        }
    }


    /**
     * Police report details for the case; informTime is kept as plain text and nothing here parses
     * or checks its format.
     */
    public static final class CasePoliceDetailData {

        private String policeStation;
        private String policeStationDesc;
        private String policeReportNo;
        private String informTime;
        private String policeName;
        private String policeSurname;
        private String caseResult;

        private String policeTitleName;

        public final String getPoliceStation() {
            return this.policeStation;
        }

        public final void setPoliceStation(String argumentSet) {
            this.policeStation = argumentSet;
        }

        public final String getPoliceStationDesc() {
            return this.policeStationDesc;
        }

        public final void setPoliceStationDesc(String argumentSet) {
            this.policeStationDesc = argumentSet;
        }

        public final String getPoliceReportNo() {
            return this.policeReportNo;
        }

        public final void setPoliceReportNo(String argumentSet) {
            this.policeReportNo = argumentSet;
        }

        public final String getInformTime() {
            return this.informTime;
        }

        public final void setInformTime(String argumentSet) {
            this.informTime = argumentSet;
        }

        public final String getPoliceName() {
            return this.policeName;
        }

        public final void setPoliceName(String argumentSet) {
            this.policeName = argumentSet;
        }

        public final String getPoliceSurname() {
            return this.policeSurname;
        }

        public final void setPoliceSurname(String argumentSet) {
            this.policeSurname = argumentSet;
        }

        public final String getPoliceTitleName() {
            return this.policeTitleName;
        }

        public final void setPoliceTitleName(String argumentSet) {
            this.policeTitleName = argumentSet;
        }

        public final String getCaseResult() {
            return this.caseResult;
        }

        public final void setCaseResult(String argumentSet) {
            this.caseResult = argumentSet;
        }
    }

    /**
     * A bare id and name pair, both null until set.
     */
    public static final class User {
        private String id;
        private String name;

        public final String getId() {
            return this.id;
        }

        public final void setId(String argumentSet) {
            this.id = argumentSet;
        }

        public final String getName() {
            return this.name;
        }

        public final void setName(String argumentSet) {
            this.name = argumentSet;
        }
    }


    /**
     * Holds the step helpers; the private constructor plus the marker constructor allow exactly
     * the instance created in the static Companion field below.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * The marker argument is ignored; the static Companion field passes null here.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * True only for steps 0, 400 and 900 (STEP_CANCEL, STEP_INREVIEW, STEP_REVIEWED); for
         * example 300 gives false and 900 gives true. Steps 100 and 200 also give false.
         */
        public final boolean isSuccess(int cmdStep) {
            return cmdStep == STEP_CANCEL || cmdStep == STEP_REVIEWED || cmdStep == STEP_INREVIEW;
        }

        /**
         * Maps a step code given as text to Thai display text; cmdType matters only for code
         * "300". A null step and any code outside the listed six get the cancel text, which
         * differs from the text for code "0".
         */
        public final String getStepName(String cmdStep, String cmdType) {
            // cmdType must be non-null even when cmdStep is null or is not "300".
            Assertions.checkNotNullParameter("cmdType", cmdType);
            // Guarding null here keeps the string switch from being reached with null, which would
            // throw in Java; a null step falls through to the cancel text below.
            if (cmdStep != null) {
                switch (cmdStep) {
                    case "0":
                        return "ปฎิเสธการออกตรวจสอบ";
                    case "100":
                        return "รอมอบหมาย";
                    case "200":
                        return "แจ้งพนักงานรับทราบ";
                    case "300":
                        // Only the exact text "1" picks the first label; for example cmdType "2"
                        // or "" gives the second label for the same step.
                        return Assertions.areEqual(cmdType, "1") ? "ออกตรวจสอบ" : "ออกนัดหมาย";
                    case "400":
                        return "ส่งงานรออนุมัติ";
                    case "900":
                        return "ดำเนินการแล้วเสร็จ";
                    default:
                        break;
                }
            }
            // Reached for null and for any unlisted code, such as "500" or " 100" with a leading
            // space.
            return "ยกเลิก";
        }

        /**
         * Picks a color resource for a step code with the same branching as getStepName, then
         * resolves it through ColorUtils with the given activity.
         */
        public final int getStepColor(Activity activity, String cmdStep, String cmdType) {
            // cmdType is checked first, so it must be non-null even when the step is not "300".
            Assertions.checkNotNullParameter("cmdType", cmdType);
            if (cmdStep != null) {
                switch (cmdStep) {
                    case "0":
                        Assertions.checkNotNull(activity);
                        return ColorUtils.getColor(activity, R.color.colorCMDStepCancel);
                    // Steps 100 and 200 share one color, even though getStepName gives them
                    // different texts.
                    case "100":
                    case "200":
                        Assertions.checkNotNull(activity);
                        return ColorUtils.getColor(activity, R.color.colorYellowGold);
                    case "300":
                        Assertions.checkNotNull(activity);
                        // Like getStepName, only cmdType "1" picks the type1 color at step 300;
                        // any other text gets the type2 color.
                        return ColorUtils.getColor(activity, Assertions.areEqual(cmdType, "1") ? R.color.colorCMDStep300_type1 : R.color.colorCMDStep300_type2);
                    case "400":
                        Assertions.checkNotNull(activity);
                        return ColorUtils.getColor(activity, R.color.colorCMDStep400);
                    case "900":
                        Assertions.checkNotNull(activity);
                        return ColorUtils.getColor(activity, R.color.colorCMDStep900);
                }
            }
            // Null and unlisted codes reach this line and get the same cancel color as code "0",
            // so on screen they look like step 0 although getStepName gives them different text.
            Assertions.checkNotNull(activity);
            return ColorUtils.getColor(activity, R.color.colorCMDStepCancel);
        }
    }


    /**
     * Same value as the default of cmdSubType.
     */
    public static final String TYPE3_SUBTYPE_1 = "1";
    /**
     * Built once when the class loads; the static wrappers below and Kotlin callers both go
     * through this one instance.
     */
    public static final Companion Companion = new Companion(null);
    // Kotlin reads CommandData.Companion as the nested class, so it reaches the helpers here.
    public static boolean isSuccess(int cmdStep) { return Companion.isSuccess(cmdStep); }
    /**
     * Passes through to Companion, so a null cmdType is rejected there while a null cmdStep yields
     * the cancel text.
     */
    public static String getStepName(String cmdStep, String cmdType) { return Companion.getStepName(cmdStep, cmdType); }
    /**
     * Passes through to Companion, so activity must be non-null for every step code, including the
     * fallback path.
     */
    public static int getStepColor(Activity activity, String cmdStep, String cmdType) { return Companion.getStepColor(activity, cmdStep, cmdType); }
    /**
     * isSuccess compares against these int values, while getStepName and getStepColor match the
     * same numbers written as strings "0", "100", "200", "300", "400" and "900"; changing a value
     * here does not change those string cases.
     */
    public static final int STEP_CANCEL = 0;
    public static final int STEP_INITIAL = 100;
    public static final int STEP_ASSIGNED = 200;
    public static final int STEP_WORKING = 300;
    public static final int STEP_INREVIEW = 400;
    public static final int STEP_REVIEWED = 900;
}
