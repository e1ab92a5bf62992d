/*
 * Holds one referral record for a victim, with dates and from/to places kept as Strings and vicNo
 * naming the victim; EClaimVictim keeps a list of these.
 */
package app.cyrolor.com.data;

public final class EClaimMedhistory {
    private String dateAccept;
    private String dateRefer;
    private String referFrom;
    private String referTo;
    /**
     * vicNo is a plain String, and nothing here ties it to the EClaimVictim whose list holds this
     * record.
     */
    private String vicNo;

    public final String getDateAccept() {
        return this.dateAccept;
    }

    public final String getDateRefer() {
        return this.dateRefer;
    }

    public final String getReferFrom() {
        return this.referFrom;
    }

    public final String getReferTo() {
        return this.referTo;
    }

    public final String getVicNo() {
        return this.vicNo;
    }

    public final void setDateAccept(String dateAccept) {
        this.dateAccept = dateAccept;
    }

    public final void setDateRefer(String dateRefer) {
        this.dateRefer = dateRefer;
    }

    public final void setReferFrom(String referFrom) {
        this.referFrom = referFrom;
    }

    public final void setReferTo(String referTo) {
        this.referTo = referTo;
    }

    public final void setVicNo(String vicNo) {
        this.vicNo = vicNo;
    }
}
