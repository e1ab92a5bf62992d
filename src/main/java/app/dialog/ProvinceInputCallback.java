/*
 * Supplies the province drop list of a LocationDialog and, on each pick, carries the choice down
 * to the amphur and tambol inputs. refresh builds parallel name and id arrays from the EClaimPlace
 * provinces. canSelect re-fetches that list into the dialog and clears the dependent amphur and
 * tambol state when the province changes. It then stores the new provinceId, has the amphur and
 * tumbol adapters reload, and resets both inputs. It shares the dialog's provinceId, provinces,
 * amphurId, amphurs and tambolId with the other two location callbacks.
 */
package app.dialog;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.EClaimPlace;

import java.util.ArrayList;

import id.Assertions;

public final class ProvinceInputCallback implements InputDropListView.DataAdapter {
    
    public String[] provinceNames;
    
    public String[] provinceIds;
    
    public final LocationDialog owner;
    
    public ProvinceInputCallback(LocationDialog dialog) {
        this.provinceNames = new String[0];
        this.provinceIds = new String[0];
        this.owner = dialog;
    }
    
    /**
     * The index is applied to the freshly fetched provinces list, so it must match the row order
     * that refresh produced.
     */
    @Override
    public final boolean canSelect(int index) {
        LocationDialog host = this.owner;
        ArrayList<EClaimPlace.PROVINCELIST> provinces = EClaimPlace.Companion
            .instance().getProvinces();
        // A null list becomes an empty one, and any index would then fail in the lookups below.
        if (provinces == null) {
            provinces = new ArrayList<EClaimPlace.PROVINCELIST>();
        }
        host.provinces = provinces;
        // A different province invalidates the amphur and tambol choices
        if (this.owner.provinceId == null
            || !Assertions.areEqual(
                this.owner.provinces.get(index).getCHANGWATID(),
                this.owner.provinceId)
        ) {
            // Clearing amphurs matters too: TumbolInputCallback.loadTumbols does not reload while
            // amphurs is null.
            host.amphurId = null;
            host.tambolId = null;
            host.amphurs = null;
        }
        provinces = this.owner.provinces;
        host.provinceId = provinces.get(index).getCHANGWATID();
        AmphurInputCallback amphurAdapter = this.owner.amphurAdapter;
        // loadAmphurs needs provinces to be non-null, which the assignment above ensures, and it
        // uses the provinceId set just before.
        amphurAdapter.loadAmphurs();
        InputDropListView amphurInput = this.owner.amphurInput;
        // An unset amphurInput is reported through throwUninitialized under the name inputAmphur.
        if (amphurInput == null) {
            Assertions.throwUninitialized("inputAmphur");
            throw null;
        }
        amphurInput.clearSelection();
        amphurInput = host.amphurInput;
        if (amphurInput == null) {
            Assertions.throwUninitialized("inputAmphur");
            throw null;
        }
        // Shows the amphur id, which is null after a province change.
        amphurInput.showMessage(host.amphurId);
        TumbolInputCallback tumbolAdapter = this.owner.tambolAdapter;
        // After a province change amphurs is null, so this reload keeps the previous tambol
        // arrays; the input is still cleared and shown with a null tambolId.
        tumbolAdapter.loadTumbols();
        InputDropListView tambolInput = this.owner.getTambolInput();
        tambolInput.clearSelection();
        tambolInput = this.owner.getTambolInput();
        tambolInput.showMessage(this.owner.tambolId);
        return true;
    }
    
    @Override
    public final void refresh() {
        // Unlike the amphur and tambol loaders, this runs whatever state the dialog is in.
        ArrayList<EClaimPlace.PROVINCELIST> provinces = EClaimPlace.Companion.instance().getProvinces();
        if (provinces == null) {
            provinces = new ArrayList<EClaimPlace.PROVINCELIST>();
        }
        int size = provinces.size();
        String[] names = new String[size];
        // Null names and ids become empty strings, so both arrays keep exactly one entry per
        // record.
        for (int i = 0; i < size; ++i) {
            String name = provinces.get(i).getCHANGWATNAME();
            if (name == null) {
                name = "";
            }
            names[i] = name;
        }
        this.provinceNames = names;
        int idCount = provinces.size();
        String[] ids = new String[idCount];
        for (int i = 0; i < idCount; ++i) {
            String id = provinces.get(i).getCHANGWATID();
            if (id == null) {
                id = "";
            }
            ids[i] = id;
        }
        this.provinceIds = ids;
    }
    
    @Override
    public final String[] getLabels2() {
        return this.provinceNames;
    }
    
    @Override
    public final String[] getValues2() {
        return this.provinceIds;
    }
}
