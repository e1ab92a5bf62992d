/*
 * Mutable holder for one car entry. The public fields are read and written directly, and the
 * private ones go through the getter and setter pairs below. Each instance owns its own victims,
 * delete, insurances, imagePath and cancelImage lists, all created empty with the object. The
 * getters hand out those same list objects, so a caller that adds to a returned list changes this
 * car. EAccData keeps instances of this class in its cars list.
 */
package app.cyrolor.com.data;

import id.Assertions;

import java.util.ArrayList;

public final class EAccCar {
    
    public String plateNumber;
    /**
     * Every new car starts with plateType "1" rather than null, so a caller that never sets it
     * still reads that value.
     */
    public String plateType = "1";
    /**
     * cmdSubType is a primitive and starts at 0, while carIndex is boxed and stays null until it
     * is assigned.
     */
    public int cmdSubType;
    public Integer carIndex;
    
    public String carNo;
    public String carType;
    private String carBrand;
    private String carColor;
    public String insuranceName;
    private String insuranceEffDate;
    private String insuranceExpDate;
    public String carChassis;
    public Double latitude;
    public Double longitude;
    private String refNo2;
    
    /**
     * Both public lists start empty, but because the fields are public, outside code can replace
     * them or set them to null.
     */
    public ArrayList <EAccVictim> victims = new ArrayList <> ();
    public ArrayList <EAccData.EAccDelete> delete = new ArrayList <> ();
    private ArrayList <Insurance> insurances = new ArrayList <> ();
    private ArrayList <String> imagePath = new ArrayList <> ();
    private ArrayList <String> cancelImage = new ArrayList <> ();
    public String province;
    public String country;
    
    public final ArrayList <String> getCancelImage () {
        return this.cancelImage;
    }
    
    public final String getCarBrand () {
        return this.carBrand;
    }
    
    public final String getCarColor () {
        return this.carColor;
    }
    
    public final ArrayList <String> getImagePath () {
        return this.imagePath;
    }
    
    public final String getInsuranceEffDate () {
        return this.insuranceEffDate;
    }
    
    public final String getInsuranceExpDate () {
        return this.insuranceExpDate;
    }
    
    public final ArrayList <Insurance> getInsurances () {
        return this.insurances;
    }
    
    public final String getRefNo2 () {
        return this.refNo2;
    }
    
    /**
     * Stores the reference as given, with no copy and no null check, so passing null makes
     * getCancelImage return null. setImagePath behaves the same way.
     */
    public final void setCancelImage ( ArrayList <String> cancelImage ) {
        this.cancelImage = cancelImage;
    }
    public final void setCarBrand ( String carBrand ) {
        this.carBrand = carBrand;
    }
    
    public final void setCarColor ( String carColor ) {
        this.carColor = carColor;
    }
    
    public final void setImagePath ( ArrayList <String> imagePath ) {
        this.imagePath = imagePath;
    }
    
    public final void setInsuranceEffDate ( String insuranceEffDate ) {
        this.insuranceEffDate = insuranceEffDate;
    }
    
    public final void setInsuranceExpDate ( String insuranceExpDate ) {
        this.insuranceExpDate = insuranceExpDate;
    }
    
    public final void setInsurances ( ArrayList <Insurance> insurances ) {
        // This is the only list setter that passes its argument to
        // Assertions.checkParameterNotNull, labelled "<set-?>", before replacing the field.
        Assertions.checkParameterNotNull ( "<set-?>" , insurances );
        this.insurances = insurances;
    }
    public final void setRefNo2 ( String refNo2 ) {
        this.refNo2 = refNo2;
    }
    
    /**
     * One insurance record. Its three strings start null, and nothing here enforces a format on
     * the two date strings.
     */
    public static final class Insurance {
        private String insuranceEffDate;
        private String insuranceExpDate;
        private String insuranceName;
        
        public final String getInsuranceEffDate () {
            return this.insuranceEffDate;
        }
        
        public final String getInsuranceExpDate () {
            return this.insuranceExpDate;
        }
        
        public final String getInsuranceName () {
            return this.insuranceName;
        }
        
        public final void setInsuranceEffDate ( String insuranceEffDate ) {
            this.insuranceEffDate = insuranceEffDate;
        }
        
        public final void setInsuranceExpDate ( String insuranceExpDate ) {
            this.insuranceExpDate = insuranceExpDate;
        }
        
        public final void setInsuranceName ( String insuranceName ) {
            this.insuranceName = insuranceName;
        }
    }
}
