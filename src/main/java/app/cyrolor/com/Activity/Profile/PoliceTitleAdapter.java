/*
 * Supplies police title choices to an InputDropListView as two parallel arrays, rebuilt on refresh
 * from the shared EClaimPoliceTitleName list. Descriptions serve as labels and names as values,
 * and index i in one always matches index i in the other.
 */
package app.cyrolor.com.Activity.Profile;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.EClaimPoliceTitleName;

public final class PoliceTitleAdapter implements InputDropListView.DataAdapter {
    /**
     * Both arrays start empty, so the getters return non-null arrays even before the first
     * refresh.
     */
    public String[] titleDescs = new String[0];
    public String[] titleNames = new String[0];

    @Override
    public void refresh() {
        EClaimPoliceTitleName.JSONData[] jsonData = EClaimPoliceTitleName.Companion.instance().getPoliceTitleNameList();
        // A missing list yields two empty arrays, and null fields become empty strings, so every
        // slot is non-null.
        if (jsonData == null) {
            jsonData = new EClaimPoliceTitleName.JSONData[0];
        }

        String[] titleDescs = new String[jsonData.length];
        for (int index = 0; index < titleDescs.length; index++) {
            EClaimPoliceTitleName.JSONData title = jsonData[index];
            titleDescs[index] = title.getTITLEDESC() != null ? title.getTITLEDESC() : "";
        }
        this.titleDescs = titleDescs;

        String[] titleNames = new String[jsonData.length];
        for (int index = 0; index < titleNames.length; index++) {
            EClaimPoliceTitleName.JSONData title = jsonData[index];
            titleNames[index] = title.getTITLENAME() != null ? title.getTITLENAME() : "";
        }
        this.titleNames = titleNames;
    }

    @Override
    public boolean canSelect(int index) {
        return true;
    }

    @Override
    public String[] getLabels2() {
        return titleDescs;
    }

    @Override
    public String[] getValues2() {
        return titleNames;
    }
}
