/*
 * Supplies labels and values for the amphur drop list of a LocationDialog from the EClaimPlace
 * data for the dialog's current provinceId, and writes the picked amphur back into the dialog.
 * loadAmphurs rebuilds two parallel arrays, names and ids, so the row index the list reports maps
 * to both. canSelect stores the picked id, clears the tambol id when the amphur changes, and then
 * has the tumbol adapter reload and the tambol input reset. It shares the dialog's provinceId,
 * amphurs, amphurId and tambolId with the province and tumbol callbacks.
 */
package app.dialog;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.EClaimPlace;

import java.util.ArrayList;

import id.Assertions;

public final class AmphurInputCallback implements InputDropListView.DataAdapter {
    
    /**
     * Parallel to amphurIds: entry i of each comes from the same amphur record, and both stay
     * empty until loadAmphurs runs.
     */
    public String[] amphurNames;
    
    public String[] amphurIds;
    
    public final LocationDialog owner;
    
    /**
     * Starts with empty arrays, so the list shows nothing before the first refresh.
     */
    public AmphurInputCallback(LocationDialog dialog) {
        this.amphurNames = new String[0];
        this.amphurIds = new String[0];
        this.owner = dialog;
    }
    
    /**
     * Called with the picked row. It re-fetches the amphur list for the current province into the
     * dialog so the lookup below uses the same rows that loadAmphurs showed, and it returns true
     * to accept the pick.
     */
    @Override
    public final boolean canSelect(int index) {
        LocationDialog host = this.owner;
        String provinceId = this.owner.provinceId;
        // A missing province is queried as the empty id rather than as null.
        if (provinceId == null) {
            provinceId = "";
        }
        ArrayList<EClaimPlace.AMPHURLIST> amphurs = EClaimPlace.Companion
            .instance().getAmphurs(provinceId);
        host.amphurs = amphurs;
        // A different amphur invalidates the tambol choice
        if (this.owner.amphurId != null) {
            ArrayList<EClaimPlace.AMPHURLIST> amphurs2 = this.owner.amphurs;
            Assertions.checkNotNull(amphurs2);
            if (
                !Assertions.areEqual(amphurs2.get(index).getAMPHURID(), this.owner.amphurId)
            ) {
                this.owner.tambolId = null;
            }
        } else {
            // With no earlier amphur, no tambol choice can still be valid, so it is always
            // cleared.
            this.owner.tambolId = null;
        }
        // The id comes from amphurIds rather than the re-fetched list; both are indexed by the
        // same row.
        host.amphurId = this.amphurIds[index];
        TumbolInputCallback tumbolAdapter = this.owner.tambolAdapter;
        // Tambol options depend on the new amphurId, so they are reloaded before the tambol input
        // is cleared and shown again. When the amphur changed, tambolId is null at this point.
        tumbolAdapter.loadTumbols();
        this.owner.getTambolInput().clearSelection();
        InputDropListView tambolInput = this.owner.getTambolInput();
        tambolInput.showMessage(this.owner.tambolId);
        return true;
    }
    
    @Override
    public final void refresh() {
        this.loadAmphurs();
    }
    
    /**
     * Does nothing until the dialog has a province list, and the previous arrays then stay in
     * place. For example, three records named A, null and C give the names A, an empty string and
     * C, with their ids in the same order.
     */
    public final void loadAmphurs() {
        if (this.owner.provinces != null) {
            String provinceId = this.owner.provinceId;
            if (provinceId == null) {
                provinceId = "";
            }
            ArrayList<EClaimPlace.AMPHURLIST> amphurs = EClaimPlace.Companion.instance().getAmphurs(provinceId);
            // A null result is treated as an empty list, which leaves both arrays empty.
            if (amphurs == null) {
                amphurs = new ArrayList<EClaimPlace.AMPHURLIST>();
            }
            int size = amphurs.size();
            String[] names = new String[size];
            for (int i = 0; i < size; ++i) {
                String name = amphurs.get(i).getAMPHURNAME();
                if (name == null) {
                    name = "";
                }
                names[i] = name;
            }
            this.amphurNames = names;
            int idCount = amphurs.size();
            String[] ids = new String[idCount];
            for (int i = 0; i < idCount; ++i) {
                String id = amphurs.get(i).getAMPHURID();
                if (id == null) {
                    id = "";
                }
                ids[i] = id;
            }
            this.amphurIds = ids;
        }
    }
    
    /**
     * Labels and values share indices, and canSelect relies on that.
     */
    @Override
    public final String[] getLabels2() {
        return this.amphurNames;
    }
    
    @Override
    public final String[] getValues2() {
        return this.amphurIds;
    }
}
