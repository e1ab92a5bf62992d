/*
 * Collects the caller's identity for a search request at construction. The user id comes from
 * RvpAppInfo; branch and police station ids, search type and police names come from the current
 * UserSession; the device IP comes from NetworkUtils. compName defaults to RVP. All values are
 * snapshots taken at construction, so later session or network changes are not reflected, though
 * each can be overwritten through its setter.
 */
package app.cyrolor.com.services.base;

import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.theApplication;

import session.UserSession;

import network.NetworkUtils;

public class RvpRequestPinto {
    private String branchId;
    private String compName = "RVP";
    private String ipRequest;
    private String policeFName;
    private String policeLName;
    private String policeStationId;
    private String searchType;
    private String username;

    public RvpRequestPinto() {
        String RvpAppInfo_username = RvpAppInfo.Companion.instance().getUserId();
        // A missing user id becomes an empty string rather than null, so username is never null
        // after construction unless set later.
        if (RvpAppInfo_username == null) {
            RvpAppInfo_username = "";
        }
        this.username = RvpAppInfo_username;
        UserSession.SessionHolder sessionHolder = UserSession.session;

        // Each field below calls sessionHolder.get() afresh, reading whatever session is current
        // at that moment. In the searchType rule below, "INDIVIDUAL" and null give "P", and any
        // other value gives "S"; the check is case-sensitive, so "individual" also gives "S".
        this.branchId = sessionHolder.get().getBranchId();
        this.policeStationId = sessionHolder.get().getPoliceStationId();

        String ipadrress = NetworkUtils.getIpAddress(app.cyrolor.com.ApplicationHolder.get());
        this.ipRequest = ipadrress;

        // individual users (or no user type) search by "P", all others by "S"
        this.searchType = sessionHolder.get().getUserType() != null && !"INDIVIDUAL".equals(sessionHolder.get().getUserType()) ? "S" : "P";
        this.policeFName = sessionHolder.get().getPoliceFirstName();
        this.policeLName = sessionHolder.get().getPoliceLastName();
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getBranchId() {
        return this.branchId;
    }

    public final void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public final String getPoliceStationId() {
        return this.policeStationId;
    }

    public final void setPoliceStationId(String policeStationId) {
        this.policeStationId = policeStationId;
    }

    public final String getCompName() {
        return this.compName;
    }

    public final void setCompName(String compName) {
        this.compName = compName;
    }

    public final String getIpRequest() {
        return this.ipRequest;
    }

    public final void setIpRequest(String ipRequest) {
        this.ipRequest = ipRequest;
    }

    public final String getSearchType() {
        return this.searchType;
    }

    public final void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public final String getPoliceFName() {
        return this.policeFName;
    }

    public final void setPoliceFName(String policeFName) {
        this.policeFName = policeFName;
    }

    public final String getPoliceLName() {
        return this.policeLName;
    }

    public final void setPoliceLName(String policeLName) {
        this.policeLName = policeLName;
    }
}
