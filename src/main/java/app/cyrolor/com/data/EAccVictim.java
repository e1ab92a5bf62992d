/*
 * Mutable holder for one victim entry, with some fields public and the rest behind accessors, plus
 * fixed string constants and one constant derived from a resource. NATIONALITY_THAILAND is filled
 * by the static block when the class is first initialized. That block reads
 * R.string.countrycode_thai through theApplication.Companion.getContext(), so initialization needs
 * that context to be ready. The two image lists start empty for every instance, and their getters
 * return the stored lists themselves.
 */
package app.cyrolor.com.data;

import app.cyrolor.com.theApplication;

import id.Assertions;

import java.util.ArrayList;

import app.cyrolor.com.R;

public final class EAccVictim {
    /**
     * NATIONALITY_OTHER and KNOWNNAME_RADIO both hold "2", so comparing against one also matches
     * the other. These literals are compile-time constants, so code that reads them gets the value
     * inlined and does not run the static block.
     */
    public static final String NATIONALITY_OTHER = "2";
    public static final String KNOWNNAME_RADIO = "2";
    public static final String KNOWNNAME_TEXT = "ไม่ทราบ";
    /**
     * setStatusOnCar accepts any string, not only these five fixed codes.
     */
    public static final String STATUSONCAR_CMD_1 = "ผขป";
    public static final String STATUSONCAR_CMD_2 = "ผสป";
    public static final String STATUSONCAR_CMD_3 = "ผขค";
    public static final String STATUSONCAR_CMD_4 = "ผสค";
    public static final String STATUSONCAR_CMD_5 = "บน";
    public static final String RED_PLATE_NUMBER = "ป้ายแดง";
    public static final String SEX_MAN = "M";
    /**
     * Not a compile-time constant, so reading it, directly or through Companion, forces class
     * initialization and with it the resource lookup in the static block.
     */
    public static final String NATIONALITY_THAILAND;
    /**
     * Static initializers run in textual order, so this instance is created before the static
     * block assigns NATIONALITY_THAILAND. Its getter reads that field only when called, which is
     * after initialization has finished.
     */
    public static final EAccVictim.Companion Companion = new EAccVictim.Companion ();
    private String statusOnCar;
    public int cmdSubType;
    public String victimNo;
    /**
     * The boxed indexes victimIndex and carIndex start null, while cmdSubType starts at 0 and
     * isEAccCarType at false.
     */
    public Integer victimIndex;
    public String surName;
    private Integer age;
    private String address;
    public String cardNumber;
    private Double longitude;
    public String sex;
    public String name;
    public String knownNameMock;
    private Double latitude;
    public String carNo;
    public String titleName;
    public Integer carIndex;
    public boolean isEAccCarType;
    private String admitType;
    public String hospital;
    private String deadPoint;
    private String injuryDetail;
    private String injuryType;
    private String nationality;
    private String medicalExpenseType;
    /**
     * A boxed Double with no range check, so null and negative values are both accepted.
     */
    private Double medicalExpense;
    private String refNo2;
    private String subSystemName;
    private String cardType;
    private String phoneNumber;
    
    public final String getAddress () {
        return this.address;
    }
    
    public final String getAdmitType () {
        return this.admitType;
    }
    
    public final Integer getAge () {
        return this.age;
    }
    
    public final ArrayList <String> getCancelImage () {
        return this.cancelImage;
    }
    
    public final String getCardType () {
        return this.cardType;
    }
    
    public final String getDeadPoint () {
        return this.deadPoint;
    }
    
    public final ArrayList <String> getImagePath () {
        return this.imagePath;
    }
    
    public final String getInjuryDetail () {
        return this.injuryDetail;
    }
    
    public final String getInjuryType () {
        return this.injuryType;
    }
    
    public final Double getLatitude () {
        return this.latitude;
    }
    
    public final Double getLongitude () {
        return this.longitude;
    }
    
    public final Double getMedicalExpense () {
        return this.medicalExpense;
    }
    
    public final String getMedicalExpenseType () {
        return this.medicalExpenseType;
    }
    
    public final String getNationality () {
        return this.nationality;
    }
    
    public final String getPhoneNumber () {
        return this.phoneNumber;
    }
    
    public final String getRefNo2 () {
        return this.refNo2;
    }
    
    public final String getStatusOnCar () {
        return this.statusOnCar;
    }
    
    public final String getSubSystemName () {
        return this.subSystemName;
    }
    public final void setAddress ( String address ) {
        this.address = address;
    }
    
    public final void setAdmitType ( String admitType ) {
        this.admitType = admitType;
    }
    
    public final void setAge ( Integer age ) {
        this.age = age;
    }
    
    public final void setCancelImage ( ArrayList <String> cancelImage ) {
        this.cancelImage = cancelImage;
    }
    
    public final void setCardType ( String cardType ) {
        this.cardType = cardType;
    }
    
    public final void setDeadPoint ( String deadPoint ) {
        this.deadPoint = deadPoint;
    }
    
    public final void setImagePath ( ArrayList <String> imagePath ) {
        this.imagePath = imagePath;
    }
    
    public final void setInjuryDetail ( String injuryDetail ) {
        this.injuryDetail = injuryDetail;
    }
    
    public final void setInjuryType ( String injuryType ) {
        this.injuryType = injuryType;
    }
    
    public final void setLatitude ( Double latitude ) {
        this.latitude = latitude;
    }
    
    public final void setLongitude ( Double longitude ) {
        this.longitude = longitude;
    }
    
    public final void setMedicalExpense ( Double medicalExpense ) {
        this.medicalExpense = medicalExpense;
    }
    
    public final void setMedicalExpenseType ( String medicalExpenseType ) {
        this.medicalExpenseType = medicalExpenseType;
    }
    
    public final void setNationality ( String nationality ) {
        this.nationality = nationality;
    }
    
    public final void setPhoneNumber ( String phoneNumber ) {
        this.phoneNumber = phoneNumber;
    }
    
    public final void setRefNo2 ( String refNo2 ) {
        this.refNo2 = refNo2;
    }
    
    public final void setStatusOnCar ( String statusOnCar ) {
        this.statusOnCar = statusOnCar;
    }
    
    public final void setSubSystemName ( String subSystemName ) {
        this.subSystemName = subSystemName;
    }
    
    public final static class Companion {
        private Companion () {}
        
        /**
         * Returns the value the static block stored, so calling it triggers that block first if
         * the class is not yet initialized.
         */
        public final String getNATIONALITY_THAILAND () {
            return EAccVictim.NATIONALITY_THAILAND;
        }
    }
    static {
        // If getContext() returns null or the resource is missing, this throws and the class fails
        // to initialize. After that, every later use of EAccVictim fails as well.
        String s = theApplication.Companion.getContext().getResources().getString(R.string.countrycode_thai);
        Assertions.checkExpressionNotNull("getContext().resources.g….string.countrycode_thai)", s);
        NATIONALITY_THAILAND = s;
    }
    
    /**
     * Instance initializers run on every construction wherever they appear in the class. So on a
     * new object getImagePath and getCancelImage return empty lists until the setters replace
     * them, possibly with null.
     */
    private ArrayList <String> imagePath = new ArrayList <> ();
    private ArrayList <String> cancelImage = new ArrayList <> ();
    
}
