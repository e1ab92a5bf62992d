/*
 * Compares cases only by the Calendar from getRegisDate(), so the constructor's type value plays
 * no part in the order.
 */
package handlers;

import java.util.Calendar;
import java.util.Comparator;

import app.cyrolor.com.services.RvpPIN0102GetListOfClaim;

/** Orders claim cases newest registration first; cases without a date go last. */
public final class CaseOrderComparator implements Comparator<RvpPIN0102GetListOfClaim.Case> {
    public final int type;

    public CaseOrderComparator(int type) {
        this.type = type;
    }

    @Override
    public int compare(RvpPIN0102GetListOfClaim.Case a, RvpPIN0102GetListOfClaim.Case b) {
        Calendar da = a.getRegisDate();
        Calendar db = b.getRegisDate();
        if (da == null || db == null) {
            // Both null gives 0, only a null gives 1 so a sorts after b, and only b null gives -1.
            return da == null ? (db == null ? 0 : 1) : -1;
        }
        // The arguments are swapped against Calendar's natural order, so a later registration time
        // sorts earlier.
        return db.compareTo(da);
    }
}
