/*
 * Gathers one claim as mutable fields: the accident's place, time, police report fields and
 * coordinates, the cars involved as EClaimCar objects (each holding its own victims), and a list
 * of EClaimDelete entries naming car and victim numbers. EClaimTag is a separate holder that keeps
 * int positions together with those numbers. Every member is a plain field accessor and the class
 * computes nothing. The lists it hands out are its own live instances, so callers build the whole
 * claim tree by mutating them.
 */
package app.cyrolor.com.data;

import id.Assertions;

import java.util.ArrayList;

public final class EClaimData {
    private String accAmphur;
    private String accDate;
    private String accDesc;
    private String accNo;
    private String accPlace;
    private String accPoliceStation;
    private String accProvince;
    private String accStyle;
    private String accTambol;
    private String accTime;
    private String accType;
    private String blotterDate;
    private String blotterNo;
    private String branchid;
    private String ip;
    private String policeName;
    private String policeSurname;
    private String policeTitle;
    private String userid;
    /**
     * Coordinates are boxed Doubles and stay null until set, so a claim can exist without a
     * location; reading them as double before a value is stored throws NullPointerException.
     */
    private Double accLattitude;
    private Double accLongitude;
    /**
     * Both lists start empty rather than null, so callers can add to getCars() or getDelete()
     * right after construction.
     */
    private ArrayList<EClaimCar> cars = new ArrayList<>();
    private ArrayList<EClaimDelete> delete = new ArrayList<>();

    /**
     * Records a car number and a victim number as a pair; either may be null, since the
     * constructor and setters accept any String.
     */
    public static final class EClaimDelete {
        private String carNo;
        private String victimNo;

        public EClaimDelete(String carNo, String victimNo) {
            this.carNo = carNo;
            this.victimNo = victimNo;
        }

        public final String getCarNo() {
            return this.carNo;
        }

        public final String getVictimNo() {
            return this.victimNo;
        }

        public final void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public final void setVictimNo(String victimNo) {
            this.victimNo = victimNo;
        }
    }

    /**
     * Keeps two int positions and two String numbers together. Nothing in this class checks that
     * the positions are valid indices into cars or into a car's victims, or that they agree with
     * the numbers.
     */
    public static final class EClaimTag {
        private String carNo;
        private int carPosition;
        private String victimNo;
        private int victimPosition;

        /**
         * The parameter order is not the field order: car position, car number, then victim
         * position, victim number.
         */
        public EClaimTag(int carPosition, String carNo, int victimPosition, String victimNo) {
            this.carPosition = carPosition;
            this.carNo = carNo;
            this.victimPosition = victimPosition;
            this.victimNo = victimNo;
        }

        public final String getCarNo() {
            return this.carNo;
        }

        public final int getCarPosition() {
            return this.carPosition;
        }

        public final String getVictimNo() {
            return this.victimNo;
        }

        public final int getVictimPosition() {
            return this.victimPosition;
        }

        public final void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public final void setCarPosition(int carPosition) {
            this.carPosition = carPosition;
        }

        public final void setVictimNo(String victimNo) {
            this.victimNo = victimNo;
        }

        public final void setVictimPosition(int victimPosition) {
            this.victimPosition = victimPosition;
        }
    }

    public final String getAccAmphur() {
        return this.accAmphur;
    }

    public final String getAccDate() {
        return this.accDate;
    }

    public final String getAccDesc() {
        return this.accDesc;
    }

    public final Double getAccLattitude() {
        return this.accLattitude;
    }

    public final Double getAccLongitude() {
        return this.accLongitude;
    }

    public final String getAccNo() {
        return this.accNo;
    }

    public final String getAccPlace() {
        return this.accPlace;
    }

    public final String getAccPoliceStation() {
        return this.accPoliceStation;
    }

    public final String getAccProvince() {
        return this.accProvince;
    }

    public final String getAccStyle() {
        return this.accStyle;
    }

    public final String getAccTambol() {
        return this.accTambol;
    }

    public final String getAccTime() {
        return this.accTime;
    }

    public final String getAccType() {
        return this.accType;
    }

    public final String getBlotterDate() {
        return this.blotterDate;
    }

    public final String getBlotterNo() {
        return this.blotterNo;
    }

    public final String getBranchid() {
        return this.branchid;
    }

    /**
     * Returns the live list, so edits through it change this claim.
     */
    public final ArrayList<EClaimCar> getCars() {
        return this.cars;
    }

    /**
     * Like getCars, this returns the stored list, not a copy.
     */
    public final ArrayList<EClaimDelete> getDelete() {
        return this.delete;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getPoliceName() {
        return this.policeName;
    }

    public final String getPoliceSurname() {
        return this.policeSurname;
    }

    public final String getPoliceTitle() {
        return this.policeTitle;
    }

    public final String getUserid() {
        return this.userid;
    }

    public final void setAccAmphur(String accAmphur) {
        this.accAmphur = accAmphur;
    }

    public final void setAccDate(String accDate) {
        this.accDate = accDate;
    }

    public final void setAccDesc(String accDesc) {
        this.accDesc = accDesc;
    }

    public final void setAccLattitude(Double accLattitude) {
        this.accLattitude = accLattitude;
    }

    public final void setAccLongitude(Double accLongitude) {
        this.accLongitude = accLongitude;
    }

    public final void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public final void setAccPlace(String accPlace) {
        this.accPlace = accPlace;
    }

    public final void setAccPoliceStation(String accPoliceStation) {
        this.accPoliceStation = accPoliceStation;
    }

    public final void setAccProvince(String accProvince) {
        this.accProvince = accProvince;
    }

    public final void setAccStyle(String accStyle) {
        this.accStyle = accStyle;
    }

    public final void setAccTambol(String accTambol) {
        this.accTambol = accTambol;
    }

    public final void setAccTime(String accTime) {
        this.accTime = accTime;
    }

    public final void setAccType(String accType) {
        this.accType = accType;
    }

    public final void setBlotterDate(String blotterDate) {
        this.blotterDate = blotterDate;
    }

    public final void setBlotterNo(String blotterNo) {
        this.blotterNo = blotterNo;
    }

    public final void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    /**
     * Replaces the list object, so references taken earlier from getCars stay on the old list. The
     * argument first goes through Assertions.checkParameterNotNull.
     */
    public final void setCars(ArrayList<EClaimCar> cars) {
        Assertions.checkParameterNotNull("<set-?>", cars);
        this.cars = cars;
    }

    /**
     * Works like setCars, but for the delete list.
     */
    public final void setDelete(ArrayList<EClaimDelete> delete) {
        Assertions.checkParameterNotNull("<set-?>", delete);
        this.delete = delete;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setPoliceName(String policeName) {
        this.policeName = policeName;
    }

    public final void setPoliceSurname(String policeSurname) {
        this.policeSurname = policeSurname;
    }

    public final void setPoliceTitle(String policeTitle) {
        this.policeTitle = policeTitle;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }
}
