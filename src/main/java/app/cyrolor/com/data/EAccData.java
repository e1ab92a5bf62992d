/*
 * Aggregates everything held for one record: scalar strings, coordinates, one behavior flag set,
 * and lists of EAccCar, EAccVictim, EAccDelete and EAccImage objects. The constructor fills
 * country from an Android string resource and creates empty lists and a fresh EAccBehavior, so
 * those references are non-null on a new object until a setter replaces them. All other string and
 * coordinate fields start null, isEAccCarType starts false and cmdSubType starts 0. Getters return
 * the stored references themselves, so lists obtained from getCars, getVictims, getDelete or
 * getImages can be edited in place. The nested classes are plain holders with accessors only.
 */
package app.cyrolor.com.data;

import app.cyrolor.com.theApplication;

import id.Assertions;

import java.util.ArrayList;

import app.cyrolor.com.R;

public final class EAccData {
    /**
     * The type codes are the strings "1" to "6". Each is a compile-time constant, so code
     * elsewhere that reads one gets the value inlined and does not trigger initialization of this
     * class.
     */
    public static final String ACCIDENT_CAR = "1";
    public static final String ACCIDENT_NATURAL = "2";
    public static final String ACCIDENT_SICKNESS = "3";
    public static final String ACCIDENT_SPECIAL = "4";
    public static final String ACCIDENT_ETC = "5";
    public static final String ACCIDENT_HWPolice = "6";
    /**
     * The single Companion instance. Companion has a private constructor and no members, so this
     * field is the only way to reach one.
     */
    public static final Companion Companion = new Companion ();
    /**
     * Defined as ACCIDENT_CAR, so it holds "1" and changes along with ACCIDENT_CAR.
     */
    public static final String ACCIDENT_SUBTYPE = ACCIDENT_CAR;
    /**
     * The constructor sets this and the other list fields to fresh empty lists. None of their
     * setters copies or null-checks its argument.
     */
    private ArrayList <EAccCar> cars;
    /**
     * spctime1 to spctime4 are independent strings with no format check, and they stay null until
     * their setters are called.
     */
    private String spctime1;
    private String spctime2;
    private String spctime3;
    private String spctime4;
    private String accNo;
    /**
     * Starts false. Its accessors are isEAccCarType() and setEAccCarType rather than a get/set
     * pair.
     */
    private boolean isEAccCarType;
    private String accType;
    private String accDateTime;
    private String branchId;
    /**
     * Never null on a new object because the constructor creates one. setBehavior can replace it
     * with any value, null included.
     */
    private EAccBehavior behavior;
    /**
     * On freshly created objects, these victims and delete lists are separate list objects from
     * the public lists of the same names on each EAccCar. Adding to one does not change the other.
     */
    private ArrayList <EAccVictim> victims;
    private ArrayList <EAccDelete> delete;
    /**
     * Primitive, so it reads 0 until set. EAccCar and EAccVictim each carry their own cmdSubType,
     * and nothing here keeps the three in step.
     */
    private int cmdSubType;
    private String accSubtype;
    private ArrayList <EAccImage> images;
    private String startPosition;
    private String endPosition;
    private String road;
    private String amphur;
    private String accDescription;
    private String accDetail;
    private String addressDesc;
    private String subPoliceName;
    private String carPoliceNo;
    private String tambol;
    private String province;
    /**
     * Boxed Double coordinates, so null is possible and distinct from 0.0. Callers that unbox them
     * must check for null first.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The only string field given a value at construction. Both the constructor and setCountry run
     * a not-null check before storing it.
     */
    private String country;
    /**
     * Kept as a String, so nothing here parses it or checks it as a number.
     */
    private String roadInKm;
    
    /**
     * The resource lookup runs before anything else. If getContext() returns null or
     * R.string.countrycode_thai cannot be resolved, the call throws, and no object is produced.
     */
    public EAccData () {
        String s = theApplication.Companion.getContext ().getResources ().getString ( R.string.countrycode_thai ) ;
        // The looked-up string is passed to Assertions.checkExpressionNotNull before it becomes
        // country.
        Assertions.checkExpressionNotNull ( "getContext().resources.g….string.countrycode_thai)" , s );
        this.country = s;
        // Each list gets its own empty ArrayList, so two EAccData objects share list instances
        // only if a setter assigns the same list to both.
        this.cars = new ArrayList <> ();
        this.victims = new ArrayList <> ();
        this.delete = new ArrayList <> ();
        this.images = new ArrayList <> ();
        // Creating the behavior here lets callers call getBehavior().setRain(true) on a new object
        // without a null check.
        this.behavior = new EAccBehavior ();
    }
    
    public final String getAccDateTime () {
        return this.accDateTime;
    }
    public final String getAccDescription () {
        return this.accDescription;
    }
    public final String getAccDetail () {
        return this.accDetail;
    }
    public final String getAccNo () {
        return this.accNo;
    }
    public final String getAccSubtype () {
        return this.accSubtype;
    }
    
    public final String getAccType () {
        return this.accType;
    }
    
    public final String getAddressDesc () {
        return this.addressDesc;
    }
    
    public final String getAmphur () {
        return this.amphur;
    }
    
    public final EAccBehavior getBehavior () {
        return this.behavior;
    }
    
    public final String getBranchId () {
        return this.branchId;
    }
    
    public final String getCarPoliceNo () {
        return this.carPoliceNo;
    }
    
    /**
     * Returns the live list, not a copy, so a caller that adds cars here changes this object
     * directly.
     */
    public final ArrayList <EAccCar> getCars () {
        return this.cars;
    }
    
    public final int getCmdSubType () {
        return this.cmdSubType;
    }
    
    public final String getCountry () {
        return this.country;
    }
    
    public final ArrayList <EAccDelete> getDelete () {
        return this.delete;
    }
    
    public final String getEndPosition () {
        return this.endPosition;
    }
    
    /**
     * Like getCars, this returns the stored list itself, or null if setImages was given null.
     */
    public final ArrayList <EAccImage> getImages () {
        return this.images;
    }
    
    public final Double getLatitude () {
        return this.latitude;
    }
    
    public final Double getLongitude () {
        return this.longitude;
    }
    
    public final String getProvince () {
        return this.province;
    }
    
    public final String getRoad () {
        return this.road;
    }
    
    public final String getRoadInKm () {
        return this.roadInKm;
    }
    
    public final String getSpctime1 () {
        return this.spctime1;
    }
    
    public final String getSpctime2 () {
        return this.spctime2;
    }
    
    public final String getSpctime3 () {
        return this.spctime3;
    }
    
    public final String getSpctime4 () {
        return this.spctime4;
    }
    
    public final String getStartPosition () {
        return this.startPosition;
    }
    
    public final String getSubPoliceName () {
        return this.subPoliceName;
    }
    
    public final String getTambol () {
        return this.tambol;
    }
    
    public final ArrayList <EAccVictim> getVictims () {
        return this.victims;
    }
    
    public final boolean isEAccCarType () {
        return this.isEAccCarType;
    }
    public final void setAccDateTime ( String accDateTime ) {
        this.accDateTime = accDateTime;
    }
    
    public final void setAccDescription ( String accDescription ) {
        this.accDescription = accDescription;
    }
    public final void setAccDetail ( String accDetail ) {
        this.accDetail = accDetail;
    }
    public final void setAccNo ( String accNo ) {
        this.accNo = accNo;
    }
    public final void setAccSubtype ( String accSubtype ) {
        this.accSubtype = accSubtype;
    }
    public final void setAccType ( String accType ) {
        this.accType = accType;
    }

    public final void setAddressDesc ( String addressDesc ) {
        this.addressDesc = addressDesc;
    }
    public final void setAmphur ( String amphur ) {
        this.amphur = amphur;
    }
    /**
     * Accepts null, after which getBehavior returns null and callers that chain setters on it
     * throw NullPointerException.
     */
    public final void setBehavior ( EAccBehavior behavior ) {
        this.behavior = behavior;
    }
    
    public final void setBranchId ( String branchId ) {
        this.branchId = branchId;
    }
    
    public final void setCarPoliceNo ( String carPoliceNo ) {
        this.carPoliceNo = carPoliceNo;
    }
    
    /**
     * Stores the reference as given, with no copy and no null check, so a later getCars may return
     * null. setVictims, setDelete and setImages behave the same.
     */
    public final void setCars ( ArrayList <EAccCar> cars ) {
        this.cars = cars;
    }
    
    public final void setCmdSubType ( int cmdSubType ) {
        this.cmdSubType = cmdSubType;
    }
    
    /**
     * Unlike the other setters, this passes country to Assertions.checkParameterNotNull, labelled
     * "<set-?>", before storing it. This matches the non-null value the constructor assigns.
     */
    public final void setCountry ( String country ) {
        Assertions.checkParameterNotNull ( "<set-?>" , country );
        this.country = country;
    }
    
    public final void setDelete ( ArrayList <EAccDelete> delete ) {
        this.delete = delete;
    }
    
    /**
     * The boolean flag has no link to accType, and setting one does not change the other.
     */
    public final void setEAccCarType ( boolean isEAccCarType ) {
        this.isEAccCarType = isEAccCarType;
    }
    
    public final void setEndPosition ( String endPosition ) {
        this.endPosition = endPosition;
    }
    
    public final void setImages ( ArrayList <EAccImage> images ) {
        this.images = images;
    }
    
    /**
     * Latitude and longitude are set independently, so one can be null while the other holds a
     * value.
     */
    public final void setLatitude ( Double latitude ) {
        this.latitude = latitude;
    }
    
    public final void setLongitude ( Double longitude ) {
        this.longitude = longitude;
    }
    
    public final void setProvince ( String province ) {
        this.province = province;
    }
    
    public final void setRoad ( String road ) {
        this.road = road;
    }
    
    public final void setRoadInKm ( String roadInKm ) {
        this.roadInKm = roadInKm;
    }
    
    public final void setSpctime1 ( String spctime1 ) {
        this.spctime1 = spctime1;
    }
    
    public final void setSpctime2 ( String spctime2 ) {
        this.spctime2 = spctime2;
    }
    
    public final void setSpctime3 ( String spctime3 ) {
        this.spctime3 = spctime3;
    }
    
    public final void setSpctime4 ( String spctime4 ) {
        this.spctime4 = spctime4;
    }
    
    public final void setStartPosition ( String startPosition ) {
        this.startPosition = startPosition;
    }
    
    public final void setSubPoliceName ( String subPoliceName ) {
        this.subPoliceName = subPoliceName;
    }
    
    public final void setTambol ( String tambol ) {
        this.tambol = tambol;
    }
    
    public final void setVictims ( ArrayList <EAccVictim> victims ) {
        this.victims = victims;
    }
    
    /**
     * Empty holder with a private constructor. The only instance is the static Companion field of
     * EAccData.
     */
    public static final class Companion {
        private Companion () {}
    }
    
    /**
     * A set of condition flags. Every primitive boolean starts false, so an untouched instance
     * reports no flag set. Only hasDead and hasInjured are boxed and start null, which gives them
     * a third state besides true and false.
     */
    public static final class EAccBehavior {
        private boolean bumpyRoad;
        private boolean noWarningSign;
        private boolean onRoadAnimal;
        private boolean onRoadObstacle;
        private boolean slipperyRoad;
        private boolean brokenRoad;
        private boolean unbelted;
        private boolean fogSmoke;
        private boolean hairpinTurn;
        private boolean fastDriving;
        private boolean racing;
        private boolean rain;
        private boolean chronicDisorder;
        private boolean noLicense;
        private boolean flood;
        private boolean fight;
        private boolean noTrafficLine;
        private boolean dozeOffDriving;
        private boolean phoneUseDriving;
        private boolean noHelmet;
        private boolean wrongSideDriving;
        private boolean steepRoad;
        private boolean dark;
        private boolean unfamiliarRoute;
        private boolean sunGlare;
        private boolean underConstruction;
        private boolean cutOff;
        private boolean brokenTrafficLight;
        private boolean drunkDriving;
        private boolean fallenTree;
        private boolean landSlide;
        private boolean noTrafficSign;
        private boolean windingRoad;
        /**
         * Boxed, so getHasDead can return null. Using it directly in an if or a boolean expression
         * without a null check throws NullPointerException when unboxed; hasInjured behaves the
         * same.
         */
        private Boolean hasDead;
        private Boolean hasInjured;
        
        public final boolean getBrokenRoad () {
            return this.brokenRoad;
        }
        
        public final boolean getBrokenTrafficLight () {
            return this.brokenTrafficLight;
        }
        
        public final boolean getBumpyRoad () {
            return this.bumpyRoad;
        }
        
        public final boolean getChronicDisorder () {
            return this.chronicDisorder;
        }
        
        public final boolean getCutOff () {
            return this.cutOff;
        }
        
        public final boolean getDark () {
            return this.dark;
        }
        
        public final boolean getDozeOffDriving () {
            return this.dozeOffDriving;
        }
        
        public final boolean getDrunkDriving () {
            return this.drunkDriving;
        }
        
        public final boolean getFallenTree () {
            return this.fallenTree;
        }
        
        public final boolean getFastDriving () {
            return this.fastDriving;
        }
        
        public final boolean getFight () {
            return this.fight;
        }
        
        public final boolean getFlood () {
            return this.flood;
        }
        
        public final boolean getFogSmoke () {
            return this.fogSmoke;
        }
        
        public final boolean getHairpinTurn () {
            return this.hairpinTurn;
        }
        
        public final Boolean getHasDead () {
            return this.hasDead;
        }
        
        public final Boolean getHasInjured () {
            return this.hasInjured;
        }
        
        public final boolean getLandSlide () {
            return this.landSlide;
        }
        
        public final boolean getNoHelmet () {
            return this.noHelmet;
        }
        
        public final boolean getNoLicense () {
            return this.noLicense;
        }
        
        public final boolean getNoTrafficLine () {
            return this.noTrafficLine;
        }
        
        public final boolean getNoTrafficSign () {
            return this.noTrafficSign;
        }
        
        public final boolean getNoWarningSign () {
            return this.noWarningSign;
        }
        
        public final boolean getOnRoadAnimal () {
            return this.onRoadAnimal;
        }
        
        public final boolean getOnRoadObstacle () {
            return this.onRoadObstacle;
        }
        
        public final boolean getPhoneUseDriving () {
            return this.phoneUseDriving;
        }
        
        public final boolean getRacing () {
            return this.racing;
        }
        
        public final boolean getRain () {
            return this.rain;
        }
        
        public final boolean getSlipperyRoad () {
            return this.slipperyRoad;
        }
        
        public final boolean getSteepRoad () {
            return this.steepRoad;
        }
        
        public final boolean getSunGlare () {
            return this.sunGlare;
        }
        
        public final boolean getUnbelted () {
            return this.unbelted;
        }
        
        public final boolean getUnderConstruction () {
            return this.underConstruction;
        }
        
        public final boolean getUnfamiliarRoute () {
            return this.unfamiliarRoute;
        }
        
        public final boolean getWindingRoad () {
            return this.windingRoad;
        }
        
        public final boolean getWrongSideDriving () {
            return this.wrongSideDriving;
        }
        
        public final void setBrokenRoad ( boolean brokenRoad ) {
            this.brokenRoad = brokenRoad;
        }
        
        public final void setBrokenTrafficLight ( boolean brokenTrafficLight ) {
            this.brokenTrafficLight = brokenTrafficLight;
        }
        public final void setBumpyRoad ( boolean bumpyRoad ) {
            this.bumpyRoad = bumpyRoad;
        }
        
        public final void setChronicDisorder ( boolean chronicDisorder ) {
            this.chronicDisorder = chronicDisorder;
        }
        
        public final void setCutOff ( boolean cutOff ) {
            this.cutOff = cutOff;
        }
        
        public final void setDark ( boolean dark ) {
            this.dark = dark;
        }
        
        public final void setDozeOffDriving ( boolean dozeOffDriving ) {
            this.dozeOffDriving = dozeOffDriving;
        }
        
        public final void setDrunkDriving ( boolean drunkDriving ) {
            this.drunkDriving = drunkDriving;
        }
        
        public final void setFallenTree ( boolean fallenTree ) {
            this.fallenTree = fallenTree;
        }
        
        public final void setFastDriving ( boolean fastDriving ) {
            this.fastDriving = fastDriving;
        }
        
        public final void setFight ( boolean fight ) {
            this.fight = fight;
        }
        
        public final void setFlood ( boolean flood ) {
            this.flood = flood;
        }
        
        public final void setFogSmoke ( boolean fogSmoke ) {
            this.fogSmoke = fogSmoke;
        }
        public final void setHairpinTurn ( boolean hairpinTurn ) {
            this.hairpinTurn = hairpinTurn;
        }
        
        /**
         * Accepts null, which puts the field back into its initial unset state.
         */
        public final void setHasDead ( Boolean hasDead ) {
            this.hasDead = hasDead;
        }
        
        public final void setHasInjured ( Boolean hasInjured ) {
            this.hasInjured = hasInjured;
        }
        
        public final void setLandSlide ( boolean landSlide ) {
            this.landSlide = landSlide;
        }
        
        public final void setNoHelmet ( boolean noHelmet ) {
            this.noHelmet = noHelmet;
        }
        
        public final void setNoLicense ( boolean noLicense ) {
            this.noLicense = noLicense;
        }
        
        public final void setNoTrafficLine ( boolean noTrafficLine ) {
            this.noTrafficLine = noTrafficLine;
        }
        
        public final void setNoTrafficSign ( boolean noTrafficSign ) {
            this.noTrafficSign = noTrafficSign;
        }
        
        public final void setNoWarningSign ( boolean noWarningSign ) {
            this.noWarningSign = noWarningSign;
        }
        
        public final void setOnRoadAnimal ( boolean onRoadAnimal ) {
            this.onRoadAnimal = onRoadAnimal;
        }
        
        public final void setOnRoadObstacle ( boolean onRoadObstacle ) {
            this.onRoadObstacle = onRoadObstacle;
        }
        
        public final void setPhoneUseDriving ( boolean phoneUseDriving ) {
            this.phoneUseDriving = phoneUseDriving;
        }
        
        public final void setRacing ( boolean racing ) {
            this.racing = racing;
        }
        
        public final void setRain ( boolean rain ) {
            this.rain = rain;
        }
        
        public final void setSlipperyRoad ( boolean slipperyRoad ) {
            this.slipperyRoad = slipperyRoad;
        }
        
        public final void setSteepRoad ( boolean steepRoad ) {
            this.steepRoad = steepRoad;
        }
        
        public final void setSunGlare ( boolean sunGlare ) {
            this.sunGlare = sunGlare;
        }
        
        public final void setUnbelted ( boolean unbelted ) {
            this.unbelted = unbelted;
        }
        
        public final void setUnderConstruction ( boolean underConstruction ) {
            this.underConstruction = underConstruction;
        }
        
        public final void setUnfamiliarRoute ( boolean unfamiliarRoute ) {
            this.unfamiliarRoute = unfamiliarRoute;
        }
        
        public final void setWindingRoad ( boolean windingRoad ) {
            this.windingRoad = windingRoad;
        }
        
        public final void setWrongSideDriving ( boolean wrongSideDriving ) {
            this.wrongSideDriving = wrongSideDriving;
        }
    }
    
    /**
     * Pairs a carNo with an optional victimNo. carNo goes through Assertions.checkParameterNotNull
     * in both the constructor and setCarNo, while victimNo is stored as given and may be null.
     */
    public static final class EAccDelete {
        private String carNo;
        private String victimNo;
        
        /**
         * There is no no-argument constructor, so every instance starts with a carNo supplied by
         * the caller.
         */
        public EAccDelete ( String carNo , String victimNo ) {
            Assertions.checkParameterNotNull ( "carNo" , carNo );
            this.carNo = carNo;
            this.victimNo = victimNo;
        }
        
        public final String getCarNo () {
            return this.carNo;
        }
        
        public final String getVictimNo () {
            return this.victimNo;
        }
        
        public final void setCarNo ( String carNo ) {
            Assertions.checkParameterNotNull ( "<set-?>" , carNo );
            this.carNo = carNo;
        }
        
        public final void setVictimNo ( String victimNo ) {
            this.victimNo = victimNo;
        }
    }
    
    /**
     * Four independent strings, all null on a new object. Nothing here ties imageMIME to imageURL
     * or checks that imageNo is unique within an images list.
     */
    public static final class EAccImage {
        private String imageMIME;
        private String imageNo;
        private String imageType;
        private String imageURL;
        
        public final String getImageMIME () {
            return this.imageMIME;
        }
        
        public final String getImageNo () {
            return this.imageNo;
        }
        
        
        public final String getImageType () {
            return this.imageType;
        }
        
        public final String getImageURL () {
            return this.imageURL;
        }
        
        public final void setImageMIME ( String imageMIME ) {
            this.imageMIME = imageMIME;
        }
        
        public final void setImageNo ( String imageNo ) {
            this.imageNo = imageNo;
        }
        
        public final void setImageType ( String imageType ) {
            this.imageType = imageType;
        }
        
        /**
         * Stores the string as given. Nothing here checks that it is a well-formed URL.
         */
        public final void setImageURL ( String imageURL ) {
            this.imageURL = imageURL;
        }
    }
}
