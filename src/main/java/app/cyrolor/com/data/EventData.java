/*
 * Holds one event record (name, timing, type codes, location, budget and images) and, through its
 * Companion, maps event type codes to labels and icons. The code list in use depends on
 * UserSession.Companion.get().isRvp(): five codes for RVP sessions and four for other sessions,
 * each paired by index with a label array and an icon array. A lookup walks the chosen code list
 * and returns the entry at the matching index, falling back to a default when no code matches.
 * Building an EventData, or calling the mappers, needs theApplication's instance, because
 * resources are read from it.
 */
package app.cyrolor.com.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import app.cyrolor.com.theApplication;

import id.Assertions;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import kotlin.text.Regex;

import app.cyrolor.com.R;

import session.UserSession;

public final class EventData {
    public static final Companion Companion = new Companion(null);
    private String addressDesc;
    private String amphur;
    private Integer budget;
    private String eventDescription;
    private String eventEndDateTime;
    private String eventName;
    private String eventNo;
    private String eventStartDateTime;
    private String eventSubtype;
    private String eventType;
    private ArrayList<EAccData.EAccImage> images;
    private Double latitude;
    private Double longitude;
    private String province;
    private String tambol;
    /**
     * Filled from an application string resource each time an EventData is built, so construction
     * reads resources through theApplication.
     */
    private String country = theApplication.Companion.getInstance().getResources().getString(R.string.countrycode_thai);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static /* synthetic */ void getRvpEventList$annotations() {
        }

        /**
         * Returns false for null. For a string of only digits, it parses the number and returns
         * true only if the value is 100 or less; any other string, including the empty one,
         * returns true. Examples: "50" gives true, "114" gives false and "A1" gives true. A digit
         * string beyond int range, such as "3000000000", passes the regex and makes
         * Integer.parseInt throw NumberFormatException.
         */
        public final boolean checkTypeOrSubtype(String value) {
            if (value == null) {
                return false;
            }
            return !new Regex("[0-9]+").matches(value) || Integer.parseInt(value) <= 100;
        }

        /**
         * Each call builds a fresh array, so callers may change the result without affecting later
         * calls.
         */
        public final String[] getFoundationEventList() {
            return new String[]{"1", "2", "3", "4"};
        }

        public final String[] getRvpEventList() {
            return new String[]{"114", "115", "116", "117", "118"};
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        public final Drawable typeIcon(String type) {
            Assertions.checkParameterNotNull("type", type);
            // Picks the five RVP codes or the four other codes; for the same session state, the
            // icon array chosen below has the same length, so index i of one matches index i of
            // the other.
            String[] rvpEventList = UserSession.Companion.get().isRvp() ? getRvpEventList() : getFoundationEventList();
            Context context = theApplication.Companion.getInstance();
            // Every icon is loaded on each call, even though only one is returned.
            Drawable meetingIcon = context.getDrawable(R.drawable.ic_eventmenu_meeting);
            Drawable groupIcon = context.getDrawable(R.drawable.ic_eventmenu_group);
            Drawable trainingIcon = context.getDrawable(R.drawable.ic_eventmenu_trainning);
            Drawable feeIcon = context.getDrawable(R.drawable.ic_eventmenu_fee);
            Drawable etcIcon = context.getDrawable(R.drawable.ic_eventmenu_etc);
            Drawable foundationTrainingIcon = context.getDrawable(R.drawable.ic_eventmenu_trainning);
            Drawable foundationGroupIcon = context.getDrawable(R.drawable.ic_eventmenu_group);
            // RVP order: "114" meeting, "115" group, "116" training, "117" fee, "118" etc icon.
            // Other sessions: "1" meeting, "2" training, "3" group, "4" etc icon. Example: in an
            // RVP session, "116" matches at index 2 and returns the training icon.
            Drawable[] rvpIcons = {meetingIcon, groupIcon, trainingIcon, feeIcon, etcIcon};
            Drawable[] icons = {context.getDrawable(R.drawable.ic_eventmenu_meeting), foundationTrainingIcon, foundationGroupIcon, context.getDrawable(R.drawable.ic_eventmenu_etc)};
            if (UserSession.Companion.get().isRvp()) {
                icons = rvpIcons;
            }
            int length = rvpEventList.length;
            for (int i = 0; i < length; i++) {
                if (Assertions.areEqual(type, rvpEventList[i])) {
                    return icons[i];
                }
            }
            // Any code not in the active list, including an RVP code looked up in a non-RVP
            // session, gets the meeting icon.
            return context.getDrawable(R.drawable.ic_eventmenu_meeting);
        }

        public final String typeLabel(String type) {
            Assertions.checkParameterNotNull("type", type);
            String[] rvpEventList = UserSession.Companion.get().isRvp() ? getRvpEventList() : getFoundationEventList();
            Context context = theApplication.Companion.getInstance();
            String kpiLabel = context.getString(R.string.txt_event_kpi);
            String projectLabel = context.getString(R.string.txt_event_project);
            String insuranceLabel = context.getString(R.string.txt_event_insurance);
            String claimLabel = context.getString(R.string.txt_event_claim);
            String otherLabel = context.getString(R.string.txt_other);
            String meetingLabel = context.getString(R.string.txt_meeting);
            String trainingLabel = context.getString(R.string.txt_event_training);
            String mainActivityLabel = context.getString(R.string.txt_main_activity);
            // Labels pair with codes by index: RVP "114" kpi, "115" project, "116" insurance,
            // "117" claim, "118" other; other sessions "1" meeting, "2" training, "3" main
            // activity, "4" other. Example: a non-RVP session given "3" returns the main activity
            // label.
            String[] rvpLabels = {kpiLabel, projectLabel, insuranceLabel, claimLabel, otherLabel};
            String[] labels = {meetingLabel, trainingLabel, mainActivityLabel, otherLabel};
            if (UserSession.Companion.get().isRvp()) {
                labels = rvpLabels;
            }
            int length = rvpEventList.length;
            for (int i = 0; i < length; i++) {
                if (Assertions.areEqual(type, rvpEventList[i])) {
                    return labels[i];
                }
            }
            // Codes not in the active list get this fixed Thai string, which is hard-coded rather
            // than read from resources like the other labels.
            return "ไม่ทราบ";
        }
    }

    /**
     * Starts images as an empty list, so getImages is non-null on a new object.
     */
    public EventData() {
        ArrayList<EAccData.EAccImage> imageList = new ArrayList<>();
        this.images = imageList;
    }

    /**
     * These static methods forward to Companion, so callers can write EventData.typeLabel(...)
     * without naming Companion.
     */
    public static final String[] getRvpEventList() {
        return Companion.getRvpEventList();
    }

    public static final String[] getFoundationEventList() {
        return Companion.getFoundationEventList();
    }

    public static final String typeLabel(String type) {
        return Companion.typeLabel(type);
    }

    public static final android.graphics.drawable.Drawable typeIcon(String type) {
        return Companion.typeIcon(type);
    }

    public final String getAddressDesc() {
        return this.addressDesc;
    }

    public final String getAmphur() {
        return this.amphur;
    }

    public final Integer getBudget() {
        return this.budget;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getEventDescription() {
        return this.eventDescription;
    }

    public final String getEventEndDateTime() {
        return this.eventEndDateTime;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final String getEventNo() {
        return this.eventNo;
    }

    public final String getEventStartDateTime() {
        return this.eventStartDateTime;
    }

    public final String getEventSubtype() {
        return this.eventSubtype;
    }

    public final String getEventType() {
        return this.eventType;
    }

    /**
     * Returns the stored list, not a copy, so changes through it reach this event.
     */
    public final ArrayList<EAccData.EAccImage> getImages() {
        return this.images;
    }

    public final Double getLatitude() {
        return this.latitude;
    }

    public final Double getLongitude() {
        return this.longitude;
    }

    public final String getProvince() {
        return this.province;
    }

    public final String getTambol() {
        return this.tambol;
    }

    public final void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }

    public final void setAmphur(String amphur) {
        this.amphur = amphur;
    }

    public final void setBudget(Integer budget) {
        this.budget = budget;
    }

    /**
     * The new country value is passed to Assertions.checkParameterNotNull before being stored, as
     * in setImages.
     */
    public final void setCountry(String country) {
        Assertions.checkParameterNotNull("<set-?>", country);
        this.country = country;
    }

    public final void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public final void setEventEndDateTime(String eventEndDateTime) {
        this.eventEndDateTime = eventEndDateTime;
    }

    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public final void setEventNo(String eventNo) {
        this.eventNo = eventNo;
    }

    public final void setEventStartDateTime(String eventStartDateTime) {
        this.eventStartDateTime = eventStartDateTime;
    }

    public final void setEventSubtype(String eventSubtype) {
        this.eventSubtype = eventSubtype;
    }

    public final void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public final void setImages(ArrayList<EAccData.EAccImage> images) {
        Assertions.checkParameterNotNull("<set-?>", images);
        this.images = images;
    }

    public final void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    public final void setTambol(String tambol) {
        this.tambol = tambol;
    }
}
