/*
 * Supplies the tambol drop list of a LocationDialog from EClaimPlace data for the dialog's current
 * province and amphur ids, and stores a pick as the dialog's tambolId. loadTumbols fills parallel
 * name and id arrays, and the province and amphur callbacks call it after they change their own
 * selections.
 */
package app.dialog;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.EClaimPlace;

import java.util.ArrayList;

public final class TumbolInputCallback implements InputDropListView.DataAdapter {
    
    public String[] tumbolNames;
    
    public String[] tumbolIds;
    
    public final LocationDialog owner;
    
    public TumbolInputCallback(LocationDialog dialog) {
        this.tumbolNames = new String[0];
        this.tumbolIds = new String[0];
        this.owner = dialog;
    }
    
    @Override
    public final boolean canSelect(int index) {
        // Only records the id; province and amphur state stay untouched.
        this.owner.tambolId = this.tumbolIds[index];
        return true;
    }
    
    @Override
    public final void refresh() {
        this.loadTumbols();
    }
    
    public final void loadTumbols() {
        // While the dialog's amphurs list is null, nothing reloads and the old arrays stay; a
        // province change sets amphurs to null.
        if (this.owner.amphurs != null) {
            String provinceId = this.owner.provinceId;
            if (provinceId == null) {
                provinceId = "";
            }
            // amphurId is passed as it is, possibly null, while a null province is passed as the
            // empty id.
            ArrayList<EClaimPlace.TUMBOLLIST> tumbols = EClaimPlace.Companion.instance().getTumbols(provinceId, this.owner.amphurId);
            if (tumbols == null) {
                tumbols = new ArrayList<EClaimPlace.TUMBOLLIST>();
            }
            int size = tumbols.size();
            String[] names = new String[size];
            for (int i = 0; i < size; ++i) {
                String name = tumbols.get(i).getTUMBOLNAME();
                if (name == null) {
                    name = "";
                }
                names[i] = name;
            }
            this.tumbolNames = names;
            int idCount = tumbols.size();
            String[] ids = new String[idCount];
            for (int i = 0; i < idCount; ++i) {
                String id = tumbols.get(i).getTUMBOLID();
                if (id == null) {
                    id = "";
                }
                ids[i] = id;
            }
            this.tumbolIds = ids;
        }
    }
    
    @Override
    public final String[] getLabels2() {
        return this.tumbolNames;
    }
    
    @Override
    public final String[] getValues2() {
        return this.tumbolIds;
    }
}
