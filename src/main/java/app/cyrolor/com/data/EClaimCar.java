/*
 * Holds one car record of a claim as mutable fields with plain getters and setters, plus the list
 * of EClaimVictim objects attached to that car. Nothing here checks that accNo or carNo match the
 * owning EClaimData or the carNo fields of the victims in the list, so callers keep those values
 * in step themselves.
 */
package app.cyrolor.com.data;

import id.Assertions;

import java.util.ArrayList;

public final class EClaimCar {
    private String accNo;
    private String branchid;
    private String carBrand;
    private String carChassis;
    private String carCity;
    private String carColor;
    /**
     * carIndex is a boxed Integer, so it stays null until set, and unboxing it to int before then
     * throws NullPointerException.
     */
    private Integer carIndex;
    private String carNo;
    private String carPlate;
    private String carType;
    private String ip;
    /**
     * isUpdate starts false and changes only through setUpdate.
     */
    private boolean isUpdate;
    private String userid;
    /**
     * Starts as an empty list, so getVictims returns a non-null list on a freshly built car.
     */
    private ArrayList<EClaimVictim> victims = new ArrayList<>();

    public final String getAccNo() {
        return this.accNo;
    }

    public final String getBranchid() {
        return this.branchid;
    }

    public final String getCarBrand() {
        return this.carBrand;
    }

    public final String getCarChassis() {
        return this.carChassis;
    }

    public final String getCarCity() {
        return this.carCity;
    }

    public final String getCarColor() {
        return this.carColor;
    }

    public final Integer getCarIndex() {
        return this.carIndex;
    }

    public final String getCarNo() {
        return this.carNo;
    }

    public final String getCarPlate() {
        return this.carPlate;
    }

    public final String getCarType() {
        return this.carType;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getUserid() {
        return this.userid;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing victims through the result
     * changes this car directly.
     */
    public final ArrayList<EClaimVictim> getVictims() {
        return this.victims;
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

    public final void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public final void setCarChassis(String carChassis) {
        this.carChassis = carChassis;
    }

    public final void setCarCity(String carCity) {
        this.carCity = carCity;
    }

    public final void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public final void setCarIndex(Integer carIndex) {
        this.carIndex = carIndex;
    }

    public final void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public final void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public final void setCarType(String carType) {
        this.carType = carType;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Swaps in a new list object, so a list obtained earlier from getVictims is no longer attached
     * to this car. The argument is first passed to Assertions.checkParameterNotNull.
     */
    public final void setVictims(ArrayList<EClaimVictim> victims) {
        Assertions.checkParameterNotNull("<set-?>", victims);
        this.victims = victims;
    }
}
