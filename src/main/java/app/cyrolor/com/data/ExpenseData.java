/*
 * Holds one expense entry as a mutable set of fields with getters and setters and no logic of its
 * own. It covers a type and sub type, an amount, start and end places with two sets of coordinates
 * each, a distance and an estimate, a date, a description and a delete mark. It also keeps three
 * lists: local images, images from a media response, and ids of images to cancel. Nothing links
 * the fields, so callers fill and read them in any order, and each getter returns the stored
 * reference itself.
 */
package app.cyrolor.com.data;

import app.cyrolor.com.services.RvpIM05ListMedia;

import media.ImageItem;

import java.util.ArrayList;

/**
 * A expense response class.
 * @property expensePosition ลำดับรายการค่าใช้จ่าย
 * @property expenseId ลำดับรายการค่าใช้จ่าย
 * @property type ประเภทค่าใช้จ่าย
 * @property subType ประเภทย่อยค่าใช้จ่าย
 * @property amount จำนวนเงินค่าใช้จ่าย
 * @property fromPlace สถานที่เริ่มใช้งานค่าใช้จ่าย
 * @property fromLatitude จุดเริ่มต้น latitude
 * @property fromLogitude จุดเริ่มต้น longitude
 * @property toPlace สถานที่สิ้นสุดใช้งานค่าใช้จ่าย
 * @property toLatitude จุดสิ้นสุด latitude
 * @property toLogitude จุดสิ้นสุด longitude
 * @property distance ระยะทาง
 * @property distanceEstimate ระยะประเมิน
 * @property imageItems รายการรูปภาพ
 */
public final class ExpenseData {
    /**
     * Held as a String, so a check against a type value has to use equals rather than ==, and the
     * number 1 never matches it.
     */
    public static final String EXPENSETYPE_PRIVATE_CAR = "1"; //รถยนต์ส่วนตัว
    /**
     * Boxed Double fields start null until set, and unboxing one, as in arithmetic on getAmount()
     * or getDistance(), throws NullPointerException while it is still unset.
     */
    private Double distance;
    private Double amount;
    private String fromPlace;
    private String expenseId;
    private Double fromLatitude;
    private ArrayList<ImageItem> imageItems;
    private ArrayList<RvpIM05ListMedia.Images> responseImageItems;
    private Double distanceEstimate;
    private String subType;
    private String toPlace;
    private Double toLatitude;
    private Double toLogitude;
    private String type;
    /**
     * Each place has a plain and a Raw latitude and longitude in separate fields; no code here
     * copies or derives one from the other, so each must be set on its own.
     */
    private Double fromLatitudeRaw;
    private String atDate;
    private Double fromLogitude;
    private Double fromLogitudeRaw;
    private String description;
    private Integer expensePosition;
    private Double toLatitudeRaw;
    private Double toLogitudeRaw;
    /**
     * Primitive, so a new entry starts at false and the flag can never be null.
     */
    private boolean delete;
    /**
     * Starts as an empty list, unlike imageItems and responseImageItems, which stay null until
     * their setters run, so callers can add ids at once without a null check.
     */
    private ArrayList<String> cancelImages = new ArrayList<>();

    public final Double getAmount() {
        return this.amount;
    }

    public final String getAtDate() {
        return this.atDate;
    }

    /**
     * Returns the stored list itself, so adding an id through it changes this entry directly.
     */
    public final ArrayList<String> getCancelImages() {
        return this.cancelImages;
    }

    public final boolean getDelete() {
        return this.delete;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Double getDistance() {
        return this.distance;
    }

    public final Double getDistanceEstimate() {
        return this.distanceEstimate;
    }

    public final String getExpenseId() {
        return this.expenseId;
    }

    public final Integer getExpensePosition() {
        return this.expensePosition;
    }

    public final Double getFromLatitude() {
        return this.fromLatitude;
    }

    public final Double getFromLatitudeRaw() {
        return this.fromLatitudeRaw;
    }

    public final Double getFromLogitude() {
        return this.fromLogitude;
    }

    public final Double getFromLogitudeRaw() {
        return this.fromLogitudeRaw;
    }

    public final String getFromPlace() {
        return this.fromPlace;
    }

    /**
     * Null on a new entry until setImageItems is called.
     */
    public final ArrayList<ImageItem> getImageItems() {
        return this.imageItems;
    }

    public final ArrayList<RvpIM05ListMedia.Images> getResponseImageItems() {
        return this.responseImageItems;
    }

    public final String getSubType() {
        return this.subType;
    }

    public final Double getToLatitude() {
        return this.toLatitude;
    }

    public final Double getToLatitudeRaw() {
        return this.toLatitudeRaw;
    }

    public final Double getToLogitude() {
        return this.toLogitude;
    }

    public final Double getToLogitudeRaw() {
        return this.toLogitudeRaw;

    }

    public final String getToPlace() {
        return this.toPlace;
    }

    public final String getType() {
        return this.type;
    }

    public final void setAmount(Double amount) {
        this.amount = amount;
    }

    public final void setAtDate(String atDate) {
        this.atDate = atDate;
    }

    /**
     * Stores the given reference as is; passing null drops the starting empty list, and
     * getCancelImages then returns null.
     */
    public final void setCancelImages(ArrayList<String> cancelImages) {
        this.cancelImages = cancelImages;
    }

    public final void setDelete(boolean delete) {
        this.delete = delete;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDistance(Double distance) {
        this.distance = distance;
    }

    public final void setDistanceEstimate(Double distanceEstimate) {
        this.distanceEstimate = distanceEstimate;
    }

    public final void setExpenseId(String expenseId) {
        this.expenseId = expenseId;
    }

    public final void setExpensePosition(Integer expensePosition) {
        this.expensePosition = expensePosition;
    }

    public final void setFromLatitude(Double fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    public final void setFromLatitudeRaw(Double fromLatitudeRaw) {
        this.fromLatitudeRaw = fromLatitudeRaw;
    }

    public final void setFromLogitude(Double fromLogitude) {
        this.fromLogitude = fromLogitude;
    }

    public final void setFromLogitudeRaw(Double fromLogitudeRaw) {
        this.fromLogitudeRaw = fromLogitudeRaw;
    }

    public final void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    /**
     * Keeps the caller's list, so later changes the caller makes to it show through getImageItems.
     */
    public final void setImageItems(ArrayList<ImageItem> arrayList) {
        this.imageItems = arrayList;
    }

    public final void setResponseImageItems(ArrayList<RvpIM05ListMedia.Images> arrayList) {
        this.responseImageItems = arrayList;
    }

    public final void setSubType(String subType) {
        this.subType = subType;
    }

    public final void setToLatitude(Double toLatitude) {
        this.toLatitude = toLatitude;
    }

    public final void setToLatitudeRaw(Double toLatitudeRaw) {
        this.toLatitudeRaw = toLatitudeRaw;
    }

    public final void setToLogitude(Double toLogitude) {
        this.toLogitude = toLogitude;
    }

    public final void setToLogitudeRaw(Double toLogitudeRaw) {
        this.toLogitudeRaw = toLogitudeRaw;
    }

    public final void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Set once in the static block below and never reassigned; Companion declares no members, so
     * it carries no shared state.
     */
    public static final ExpenseData.Companion Companion;

    static {
        ExpenseData.Companion companion = new ExpenseData.Companion();
        Companion = companion;
    }

    public static final class Companion {
        /**
         * Private, so the static block is the only place that creates an instance.
         */
        private Companion() {
        }
    }
}
