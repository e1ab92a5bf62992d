/*
 * Models one negotiation command record as mutable fields: document and claim numbers, a step
 * code, assignment, meeting dates, messages, a police-detail block, expense entries and per-round
 * negotiation rows. The top object owns lists of ExpenseData, NegotiaData and MessageData plus one
 * CasePoliceDetailData, and each NegotiaData row in turn carries victims, diagnostics and image
 * lists. No method computes or checks anything, so callers set and read values in any order. Each
 * getter returns the stored object itself, so changes made through it land in this record. Type1
 * groups a gallery view, a text view and two strings so they can travel as one value.
 */
package app.cyrolor.com.data;

import android.widget.TextView;

import app.cyrolor.com.UI.ImageGalleryListView;
import app.cyrolor.com.services.RvpIM05ListMedia;

import java.util.ArrayList;

/**
 * A negotiate response class.
 *
 * @property cmdNo เลขที่เอกสาร
 * @property timeNo ลำดับการเก็บข้อมูลแต่การนัดหมายจะไม่ซ้ำกัน
 * @property cmdStep รหัสสถานะการเจรจาตก-ลง ค่าสถานะ 100= เจรจาครั้งแรก ,200= นัดการเจรจา(ผลเจรจานำมาเป็นตอบใบหารค่าใช้จ่าย),300= มีใบวาง(เครดิตพร้อม),400=ตรวจสอบเอกสาร-ประวัติ,900=เจรจาเสร็จสิ้น
 * @property refNo เลขที่เคลม
 * @property createUser ผู้สร้างเอกสาร
 * @property branchId สาขา
 * @property cmdSubType ประเภทงาน 1=ซ่อมรถ,2=เสียข.,3=ทรัพย์สิน,4=เก็บซาก,5=รอเจ้าของ,6=โรงพยาบาล,7=สืบสวน,8=อื่นๆ
 * @property assignTo สถานะเคลม ค่าสถานะ 01= มอบหมายเก็บ,70=ข้อมูลครบ,80=ตั้งเรื่อง,50=ประสบอุบัติเหตุ
 * @property assignUserId ผู้รับผิดชอบ
 * @property meetDate วัน-เวลา นัดครั้งนี้
 * @property nextMeetDate วัน-เวลา นัดครั้งต่อไป
 * @property placeDesc สถานที่
 * @property reportDescription รายละเอียดการรายงาน
 * @property medicalFeeRef ค่ารักษาพยาบาล
 * @property msgDetail การสั่งงาน(ข้อความ)
 * @property msgByDesc การสั่งงาน(ชื่อผู้สั่ง)
 * @property expenseList รายละเอียดรายการ Expense
 * @property negType ประเภทการเจรจา 1= ลงกับคนร้าย,2= ลงกับผู้ถูกจำกัดสิทธิ์,3= ลงกับโรงพยาบาล,4= ลงกับเจ้าของรถ,5= ยังไม่ตก-ลง
 * @property caseResult ผลเจรจา 1= ความผิดคนร้าย,2= ชนสิ่งของ,3= ชนสัตว์,4= ผู้ถูกทรัพย์ฯ,5= ยังไม่ตก-ลง
 * @property victimName ชื่อจริง
 * @property victimSurname นามสกุล
 * @property victimRelation ความสัมพันธ์
 * @property victimIncomeType ลักษณะงาน 1= รับจ้าง,2= ค้าขาย,3= รับราชการ
 * @property victimOccupation อาชีพ
 * @property victimIncomeAmt รายได้ต่อเดือน
 * @property corruptionFlags สถานะส่อทุจริต
 * @property disabilityRate เปอร์เซ็น
 * @property disabilityLevel สถานะบาดเจ็บ 1 = ร้ายแรง , 4 = พิการ
 * @property statusOnCar 1 = นอนในรถ , 2 = นั่งในรถ , 3 = ผู้โดยสาร
 * @property carType 1 = รถ , 2 = มอเตอร์ไซร์
 * @property admitType 1=เข้ารับการรักษาตัวจริง,2=ไม่เข้ารับการรักษา
 * @property admitDays จำนวนวันเข้ารักษา
 * @property hospitalType ประเภทโรงพยาบาล
 * @property admitComp ค่าสินไหมเจ็บป่วยเนื่องจากอุบัติเหตุ
 * @property summaryComp ค่าสินไหมเจ็บป่วยเนื่องจากอุบัติเหตุ
 * @property needClaimAmt ค่ารักษาพยาบาล
 * @property diagnostics ค่าสรุปการรักษา
 * @property negotiateAmt บาท/คน
 * @property payType 1=เช็คระบุชื่อ,2=แคชเชียร์เช็ค,3=เงินสด,4=ยอดโอน,5=จำนวนจ่าย,6=หม้อพัก,7=อื่นๆ
 * @property payNow การชำระ 1=ชำระครั้งเดียวทั้งหมด,0=แบ่งชำระงวดเดียว
 * @property payAmount ชำระค่าใช้จ่าย
 * @property kclAmt เรียกเก็บต่อส่วนต่าง
 * @property isEnd เสร็จสิ้น  true = จบ , false = ไฟล์ยังไม่บเบ็ดเสร็จ
 */
public final class NegotiateData {
    /**
     * Step codes are strings compared as text, so "100" and "0100" differ and a check must use
     * equals, not ==. Nothing in this class sets cmdStep from these constants or enforces an order
     * between steps.
     */
    public static final String STEP_INITIAL  = "100";
    public static final String STEP_ASSIGNED = "200";
    public static final String STEP_WORKING  = "300";
    public static final String STEP_INREVIEW = "400";
    public static final String STEP_REVIEWED = "900";
    public static final String STEP_CANCEL   = "0";

    /**
     * Created at construction, so getCasePoliceDetail returns an object before any setter runs,
     * unless setCasePoliceDetail later stores null.
     */
    private CasePoliceDetailData casePoliceDetail = new CasePoliceDetailData();
    private Double medicalFeeRef;
    private String assignUserId;
    private String cmdNo;
    private String cmdStep;
    private String cmdSubType;
    /**
     * createUser and assignUser are typed Object, so readers must check and cast the runtime type
     * before use; no getter here narrows it.
     */
    private Object createUser;
    private String refNo;
    /**
     * meetDate and nextMeetDate are plain strings; no parsing or ordering check happens here, so a
     * nextMeetDate earlier than meetDate is stored as given.
     */
    private String meetDate;
    private String nextMeetDate;
    /**
     * Boxed Integer, null until set; unboxing it to int before setTimeNo has run throws
     * NullPointerException.
     */
    private Integer timeNo;
    /**
     * victims starts null, while the lists below and indicators start empty, so code that reads
     * getVictims must handle null.
     */
    private ArrayList<Victim> victims;
    private String assignTo;
    private String placeDesc;
    private String msgDetail;
    private String msgByDesc;
    private String reportDescription;
    /**
     * The element type NegotiaData is the nested row class below, not NegotiateData itself.
     */
    private ArrayList<NegotiaData> negotiateData = new ArrayList<>();
    private ArrayList<ExpenseData> expenseList = new ArrayList<>();
    private ArrayList<MessageData> message = new ArrayList<>();
    private String branchId;
    private Object assignUser;
    /**
     * Starts empty; the elements are plain strings with no check on content or duplicates.
     */
    private ArrayList<String> indicators = new ArrayList<>();

    public final String getAssignTo() {
        return this.assignTo;
    }

    public final Object getAssignUser() {
        return this.assignUser;
    }

    public final String getAssignUserId() {
        return this.assignUserId;
    }

    public final String getBranchId() {
        return this.branchId;
    }

    public final CasePoliceDetailData getCasePoliceDetail() {
        return this.casePoliceDetail;
    }

    public final String getCmdNo() {
        return this.cmdNo;
    }

    /**
     * Returns the raw code, or null if never set; writing STEP_INITIAL.equals(getCmdStep()) with
     * the constant first avoids a NullPointerException on null.
     */
    public final String getCmdStep() {
        return this.cmdStep;
    }

    public final String getCmdSubType() {
        return this.cmdSubType;
    }

    public final Object getCreateUser() {
        return this.createUser;
    }

    /**
     * Returns the live list, so adding or removing an ExpenseData through it changes this record.
     */
    public final ArrayList<ExpenseData> getExpenseList() {
        return this.expenseList;
    }

    public final ArrayList<String> getIndicators() {
        return this.indicators;
    }

    public final Double getMedicalFeeRef() {
        return this.medicalFeeRef;
    }

    public final String getMeetDate() {
        return this.meetDate;
    }

    public final ArrayList<MessageData> getMessage() {
        return this.message;
    }

    public final String getMsgByDesc() {
        return this.msgByDesc;
    }

    public final String getMsgDetail() {
        return this.msgDetail;
    }

    /**
     * Each element is one negotiation row; the list starts empty, so a record with no rows yields
     * size 0 rather than null.
     */
    public final ArrayList<NegotiateData.NegotiaData> getNegotiateData() {
        return this.negotiateData;
    }

    public final String getNextMeetDate() {
        return this.nextMeetDate;
    }

    public final String getPlaceDesc() {
        return this.placeDesc;
    }

    public final String getRefNo() {
        return this.refNo;
    }

    public final String getReportDescription() {
        return this.reportDescription;
    }

    public final Integer getTimeNo() {
        return this.timeNo;
    }

    /**
     * May return null, since victims has no starting value.
     */
    public final ArrayList<Victim> getVictims() {
        return this.victims;
    }

    public final void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public final void setAssignUser(Object assignUser) {
        this.assignUser = assignUser;
    }

    public final void setAssignUserId(String assignUserId) {
        this.assignUserId = assignUserId;
    }

    public final void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public final void setCasePoliceDetail(CasePoliceDetailData casePoliceDetailData) {
        this.casePoliceDetail = casePoliceDetailData;
    }

    public final void setCmdNo(String cmdNo) {
        this.cmdNo = cmdNo;
    }

    public final void setCmdStep(String cmdStep) {
        this.cmdStep = cmdStep;
    }

    public final void setCmdSubType(String cmdSubType) {
        this.cmdSubType = cmdSubType;
    }

    public final void setCreateUser(Object createUser) {
        this.createUser = createUser;
    }

    /**
     * Replaces the list reference outright, so entries of the old list are not carried over, and
     * null is stored as given.
     */
    public final void setExpenseList(ArrayList<ExpenseData> arrayList) {
        this.expenseList = arrayList;
    }

    public final void setIndicators(ArrayList<String> arrayList) {
        this.indicators = arrayList;
    }

    public final void setMedicalFeeRef(Double medicalFeeRef) {
        this.medicalFeeRef = medicalFeeRef;
    }

    public final void setMeetDate(String meetDate) {
        this.meetDate = meetDate;
    }

    /**
     * Elements are inner MessageData objects, each built through and tied to an enclosing
     * NegotiateData instance.
     */
    public final void setMessage(ArrayList<NegotiateData.MessageData> arrayList) {
        this.message = arrayList;
    }

    public final void setMsgByDesc(String msgByDesc) {
        this.msgByDesc = msgByDesc;
    }

    public final void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public final void setNegotiateData(ArrayList<NegotiateData.NegotiaData> arrayList) {
        this.negotiateData = arrayList;
    }

    public final void setNextMeetDate(String nextMeetDate) {
        this.nextMeetDate = nextMeetDate;
    }

    public final void setPlaceDesc(String placeDesc) {
        this.placeDesc = placeDesc;
    }

    public final void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public final void setReportDescription(String reportDescription) {
        this.reportDescription = reportDescription;
    }

    public final void setTimeNo(Integer timeNo) {
        this.timeNo = timeNo;
    }

    /**
     * Stores the reference given, so later changes to that list show through getVictims.
     */
    public final void setVictims(ArrayList<Victim> victims) {
        this.victims = victims;
    }

    /**
     * Static nested, so it can be built with new NegotiateData.CasePoliceDetailData() without an
     * outer record. Its branchId and caseResult are separate from the top-level branchId and the
     * row-level caseResult, and setting one leaves the others unchanged.
     */
    public static final class CasePoliceDetailData {
        /**
         * Boxed, null until set, and separate from the top-level medicalFeeRef and the row's
         * medicalFeeAmt.
         */
        private Double medicalFee;
        private String caseResult;
        private String policeReportNo;
        private String policeName;
        private String branchId;
        private String policeStation;
        private String policeSurname;
        private String informTime;
        private String policeTitleName;
        private String policeStationDesc;

        public final String getBranchId() {
            return this.branchId;
        }

        public final String getCaseResult() {
            return this.caseResult;
        }

        public final String getInformTime() {
            return this.informTime;
        }

        public final Double getMedicalFee() {
            return this.medicalFee;
        }

        public final String getPoliceName() {
            return this.policeName;
        }

        public final String getPoliceReportNo() {
            return this.policeReportNo;
        }

        public final String getPoliceStation() {
            return this.policeStation;
        }

        public final String getPoliceStationDesc() {
            return this.policeStationDesc;
        }

        public final String getPoliceSurname() {
            return this.policeSurname;
        }

        public final String getPoliceTitleName() {
            return this.policeTitleName;
        }

        public final void setBranchId(String branchId) {
            this.branchId = branchId;
        }

        public final void setCaseResult(String caseResult) {
            this.caseResult = caseResult;
        }

        public final void setInformTime(String informTime) {
            this.informTime = informTime;
        }

        public final void setMedicalFee(Double medicalFee) {
            this.medicalFee = medicalFee;
        }

        public final void setPoliceName(String policeName) {
            this.policeName = policeName;
        }

        public final void setPoliceReportNo(String policeReportNo) {
            this.policeReportNo = policeReportNo;
        }

        public final void setPoliceStation(String policeStation) {
            this.policeStation = policeStation;
        }

        public final void setPoliceStationDesc(String policeStationDesc) {
            this.policeStationDesc = policeStationDesc;
        }

        public final void setPoliceSurname(String policeSurname) {
            this.policeSurname = policeSurname;
        }

        public final void setPoliceTitleName(String policeTitleName) {
            this.policeTitleName = policeTitleName;
        }
    }

    /**
     * One negotiation row holding victim details, injury and admission figures, compensation
     * amounts, payment terms and attached images. Static nested, so rows can be created on their
     * own and then added to getNegotiateData().
     */
    public static final class NegotiaData {
        private String victimName;
        private String negType;
        private Double disabilityRate;
        private String victimSurname;
        private String caseResult;
        private String timeStamp;
        private String victimTitleName;
        private String victimRelation;
        private String statusOnCar;
        private String victimIncomeType;
        private String victimOccupation;
        private Double victimIncomeAmt;
        /**
         * isEnd, payNow and agreeWithResult are boxed Boolean, so each has three states: null when
         * never set, true and false. An if test on one of them unboxes it and throws
         * NullPointerException while it is null.
         */
        private Boolean isEnd;
        private String disabilityLevel;
        private String corruptionDesc;
        /**
         * Created at construction, like diagnostics and corruptionFlags below, so those getters
         * return non-null objects unless a setter stores null.
         */
        private CommandData.DiagnosticData diagnostic = new CommandData.DiagnosticData();
        private String carType;
        private String admitType;
        /**
         * admitDays is text, not a number, so arithmetic on it needs parsing, and a blank or
         * non-numeric value fails at that parse, not when stored here.
         */
        private String admitDays;
        private String hospitalType;
        private Double admitComp;
        private Double summaryComp;
        private Double needClaimAmt;
        private ArrayList<CommandData.Diagnostic> diagnostics = new ArrayList<>();
        /**
         * This list belongs to the row and is separate from the top-level victims list; both start
         * null.
         */
        private ArrayList<Victim> victims;
        private Double negotiateAmt;
        private String payType;
        private Boolean payNow;
        private Double payAmount;
        /**
         * payDate and payInstallment are boxed Integer and stay null until set.
         */
        private Integer payDate;
        private Integer payInstallment;
        private ArrayList<RvpIM05ListMedia.Images> images;
        private Double kclAmt;
        private String refNo2;
        private Double medicalFeeAmt;
        private ArrayList<String> corruptionFlags = new ArrayList<>();
        private Boolean agreeWithResult;

        public final Double getAdmitComp() {
            return this.admitComp;
        }

        public final String getAdmitDays() {
            return this.admitDays;
        }

        public final String getAdmitType() {
            return this.admitType;
        }

        public final Boolean getAgreeWithResult() {
            return this.agreeWithResult;
        }

        public final String getCarType() {
            return this.carType;
        }

        public final String getCaseResult() {
            return this.caseResult;
        }

        public final String getCorruptionDesc() {
            return this.corruptionDesc;
        }

        /**
         * Returns the stored list itself, so flags added through it stay on this row.
         */
        public final ArrayList<String> getCorruptionFlags() {
            return this.corruptionFlags;
        }

        public final CommandData.DiagnosticData getDiagnostic() {
            return this.diagnostic;
        }

        public final ArrayList<CommandData.Diagnostic> getDiagnostics() {
            return this.diagnostics;
        }

        public final String getDisabilityLevel() {
            return this.disabilityLevel;
        }

        public final Double getDisabilityRate() {
            return this.disabilityRate;
        }

        public final String getHospitalType() {
            return this.hospitalType;
        }

        public final ArrayList<RvpIM05ListMedia.Images> getImages() {
            return this.images;
        }

        public final Double getKclAmt() {
            return this.kclAmt;
        }

        public final Double getMedicalFeeAmt() {
            return this.medicalFeeAmt;
        }

        public final Double getNeedClaimAmt() {
            return this.needClaimAmt;
        }

        public final String getNegType() {
            return this.negType;
        }

        public final Double getNegotiateAmt() {
            return this.negotiateAmt;
        }

        public final Double getPayAmount() {
            return this.payAmount;
        }

        public final Integer getPayDate() {
            return this.payDate;
        }

        public final Integer getPayInstallment() {
            return this.payInstallment;
        }

        public final Boolean getPayNow() {
            return this.payNow;
        }

        public final String getPayType() {
            return this.payType;
        }

        public final String getRefNo2() {
            return this.refNo2;
        }

        public final String getStatusOnCar() {
            return this.statusOnCar;
        }

        public final Double getSummaryComp() {
            return this.summaryComp;
        }

        public final String getTimeStamp() {
            return this.timeStamp;
        }

        public final Double getVictimIncomeAmt() {
            return this.victimIncomeAmt;
        }

        public final String getVictimIncomeType() {
            return this.victimIncomeType;
        }

        public final String getVictimName() {
            return this.victimName;
        }

        public final String getVictimOccupation() {
            return this.victimOccupation;
        }

        public final String getVictimRelation() {
            return this.victimRelation;
        }

        public final String getVictimSurname() {
            return this.victimSurname;
        }

        public final String getVictimTitleName() {
            return this.victimTitleName;
        }

        public final ArrayList<Victim> getVictims() {
            return this.victims;
        }

        /**
         * The getter returns a boxed Boolean and is named isEnd, while the setter is setEnd.
         * JavaBeans only treats is-getters as properties when they return primitive boolean, so
         * bean tools will not pair these two as one property. Null until the row's end is chosen.
         */
        @androidx.annotation.Nullable
        public final Boolean isEnd() {
            return this.isEnd;
        }

        public final void setAdmitComp(Double admitComp) {
            this.admitComp = admitComp;
        }

        public final void setAdmitDays(String admitDays) {
            this.admitDays = admitDays;
        }

        public final void setAdmitType(String admitType) {
            this.admitType = admitType;
        }

        public final void setAgreeWithResult(Boolean agreeWithResult) {
            this.agreeWithResult = agreeWithResult;
        }

        public final void setCarType(String carType) {
            this.carType = carType;
        }

        public final void setCaseResult(String caseResult) {
            this.caseResult = caseResult;
        }

        public final void setCorruptionDesc(String corruptionDesc) {
            this.corruptionDesc = corruptionDesc;
        }

        /**
         * Stores the given list as is; null replaces the starting empty list.
         */
        public final void setCorruptionFlags(ArrayList<String> arrayList) {
            this.corruptionFlags = arrayList;
        }

        public final void setDiagnostic(CommandData.DiagnosticData diagnosticData) {
            this.diagnostic = diagnosticData;
        }

        public final void setDiagnostics(ArrayList<CommandData.Diagnostic> arrayList) {
            this.diagnostics = arrayList;
        }

        public final void setDisabilityLevel(String disabilityLevel) {
            this.disabilityLevel = disabilityLevel;
        }

        public final void setDisabilityRate(Double disabilityRate) {
            this.disabilityRate = disabilityRate;
        }

        /**
         * Named setEnd while the getter is isEnd; whatever is stored here, including null, is what
         * isEnd() returns.
         */
        public final void setEnd(Boolean isEnd) {
            this.isEnd = isEnd;
        }

        public final void setHospitalType(String hospitalType) {
            this.hospitalType = hospitalType;
        }

        public final void setImages(ArrayList<RvpIM05ListMedia.Images> arrayList) {
            this.images = arrayList;
        }

        public final void setKclAmt(Double kclAmt) {
            this.kclAmt = kclAmt;
        }

        public final void setMedicalFeeAmt(Double medicalFeeAmt) {
            this.medicalFeeAmt = medicalFeeAmt;
        }

        public final void setNeedClaimAmt(Double needClaimAmt) {
            this.needClaimAmt = needClaimAmt;
        }

        public final void setNegType(String negType) {
            this.negType = negType;
        }

        public final void setNegotiateAmt(Double negotiateAmt) {
            this.negotiateAmt = negotiateAmt;
        }

        public final void setPayAmount(Double payAmount) {
            this.payAmount = payAmount;
        }

        public final void setPayDate(Integer payDate) {
            this.payDate = payDate;
        }

        public final void setPayInstallment(Integer payInstallment) {
            this.payInstallment = payInstallment;
        }

        public final void setPayNow(Boolean payNow) {
            this.payNow = payNow;
        }

        public final void setPayType(String payType) {
            this.payType = payType;
        }

        public final void setRefNo2(String refNo2) {
            this.refNo2 = refNo2;
        }

        public final void setStatusOnCar(String statusOnCar) {
            this.statusOnCar = statusOnCar;
        }

        public final void setSummaryComp(Double summaryComp) {
            this.summaryComp = summaryComp;
        }

        public final void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public final void setVictimIncomeAmt(Double victimIncomeAmt) {
            this.victimIncomeAmt = victimIncomeAmt;
        }

        public final void setVictimIncomeType(String victimIncomeType) {
            this.victimIncomeType = victimIncomeType;
        }

        public final void setVictimName(String victimName) {
            this.victimName = victimName;
        }

        public final void setVictimOccupation(String victimOccupation) {
            this.victimOccupation = victimOccupation;
        }

        public final void setVictimRelation(String victimRelation) {
            this.victimRelation = victimRelation;
        }

        public final void setVictimSurname(String victimSurname) {
            this.victimSurname = victimSurname;
        }

        public final void setVictimTitleName(String victimTitleName) {
            this.victimTitleName = victimTitleName;
        }

        public final void setVictims(ArrayList<Victim> arrayList) {
            this.victims = arrayList;
        }
    }

    /**
     * Inner (non-static) class, so an instance needs an enclosing record and is made as record.new
     * MessageData(); it also keeps a reference to that record. Its msgByDesc and msgDetail are
     * separate from the top-level fields of the same names.
     */
    public final class MessageData {
        private String msgBy;
        private String msgByDesc;
        private String msgDate;
        private String msgDetail;

        public final String getMsgBy() {
            return this.msgBy;
        }

        public final String getMsgByDesc() {
            return this.msgByDesc;
        }

        public final String getMsgDate() {
            return this.msgDate;
        }

        public final String getMsgDetail() {
            return this.msgDetail;
        }

        public final void setMsgBy(String msgBy) {
            this.msgBy = msgBy;
        }

        public final void setMsgByDesc(String msgByDesc) {
            this.msgByDesc = msgByDesc;
        }

        public final void setMsgDate(String msgDate) {
            this.msgDate = msgDate;
        }

        public final void setMsgDetail(String msgDetail) {
            this.msgDetail = msgDetail;
        }
    }

    /**
     * Also an inner class, so it needs an enclosing NegotiateData instance to construct.
     */
    public final class DisabilityLevel {
        private String id;
        private double amount;
        private String label;

        /**
         * Primitive return, so the amount is never null; a new instance reports 0.0 whether or not
         * a zero was meant.
         */
        public final double getAmount() {
            return this.amount;
        }

        public final String getId() {
            return this.id;
        }

        public final String getLabel() {
            return this.label;
        }

        public final void setAmount(double amount) {
            this.amount = amount;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * A Type1 class.
     *
     * @property imageListView [ImageGalleryListView]
     * @property textView [TextView]
     * @property subSystemName [String]
     * @property refNo2 [String]
     */
    public static final class  Type1 {
        /**
         * All four fields are set by the constructor, which does not check for null, so any of
         * them may be null; the setters replace them one at a time later.
         */
        private ImageGalleryListView imageListView;
        private TextView textView;
        private String subSystemName;
        private String refNo2;

        /**
         * Takes the image list view, text view, subSystemName and refNo2 in that order; the two
         * Strings share a type, so swapping them still compiles and goes unnoticed.
         */
        public Type1(ImageGalleryListView listview, TextView textView , String subSystemName , String refNo2 ) {
            this.imageListView = listview;
            this.textView = textView;
            this.subSystemName = subSystemName;
            this.refNo2 = refNo2;
        }

        /**
         * Returns the view itself, so calls on it act on the live widget held here.
         */
        public final ImageGalleryListView getImageListView(){
            return this.imageListView;
        }
        public final TextView getTextView(){
            return this.textView;
        }
        public final String getRefNo2(){
            return this.refNo2;
        }
        public final String getSubSystemName(){
            return this.subSystemName;
        }
        public final void setImageListView(ImageGalleryListView imageListView){
            this.imageListView = imageListView;
        }
        public final void setTextView(TextView textView){
            this.textView = textView;
        }
        public final void setRefNo2(String refNo2){
            this.refNo2 = refNo2;
        }
        public final void setSubSystemName(String subSystemName){
            this.subSystemName = subSystemName;
        }
    }

    /**
     * A Victim response class.
     *
     * @property titleName [String]
     * @property name [String]
     * @property surname [String]
     * @property medicalFee [Double]
     */
    public static final class Victim {
        /**
         * A new Victim carries a preset title until setTitleName replaces it. Name and surname
         * start null until their setters are called.
         */
        private String titleName = "\u0e04\u0e38\u0e13";
        private String name;
        private String surname;
        /**
         * Primitive double, so medicalFee can never be null, and a new instance reports 0.0
         * until it is set.
         */
        private double medicalFee;

        public final double getMedicalFee() {
            return this.medicalFee;
        }

        public final String getName() {
            return this.name;
        }

        public final String getSurname() {
            return this.surname;
        }

        public final String getTitleName() {
            return this.titleName;
        }

        /**
         * Accepts any double, including negatives and NaN; no range is checked.
         */
        public final void setMedicalFee(double medicalFee) {
            this.medicalFee = medicalFee;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setSurname(String surname) {
            this.surname = surname;
        }

        /**
         * Passing null here makes getTitleName return null instead of the preset title.
         */
        public final void setTitleName(String titleName) {
            this.titleName = titleName;
        }
    }

    /**
     * Assigned once in the static block below; the Companion type has only a private constructor
     * and no members.
     */
    public static final NegotiateData.Companion Companion;

    static {
        NegotiateData.Companion companion = new NegotiateData.Companion();
        Companion = companion;
    }

    public static final class Companion {
        /**
         * Private, so only the static initializer in NegotiateData creates an instance.
         */
        private Companion() {
        }
    }
}
