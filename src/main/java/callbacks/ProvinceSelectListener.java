/*
 * Handles a pick from a list of saved plates and puts the chosen plate and province into the car
 * form. Mode 0 fills the accident car screen, any other mode fills the claim car screen. The datas
 * and provinces arrays are parallel, and the clicked index reads both, so it must be within each
 * array.
 */
package callbacks;

import android.content.DialogInterface;

import app.baseui.BaseActivity;
import app.cyrolor.com.Activity.EAccident.EAccCarActivity;
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity;

public final class ProvinceSelectListener implements DialogInterface.OnClickListener {
    public final BaseActivity target;
    public final String[] datas;
    public final String[] provinces;
    public final int mode;

    public ProvinceSelectListener(BaseActivity target, String[] datas, String[] provinces, int mode) {
        this.mode = mode;
        this.target = target;
        this.datas = datas;
        this.provinces = provinces;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                EAccCarActivity a = (EAccCarActivity) target;
                String[] d = datas;
                String[] p = provinces;
                int defaultIndex = EAccCarActivity.DEFAULT_INDEX;

                id.Assertions.checkParameter("this$0", a);
                id.Assertions.checkParameter("$datas", d);
                id.Assertions.checkParameter("$provinces", p);
                // A null plate entry is written as an empty string.
                a.getPlateNumberInput().setText(d[which] != null ? d[which] : "");
                if (p[which] != null) {
                    int counter = 0;
                    String[] labels = a.getProvinceDropList().getLabels();
                    // Null labels are treated as an empty list, so no province is selected.
                    if (labels == null) labels = new String[0];
                    // The loop does not stop at a match, so with repeated labels the last match
                    // wins. For labels X, Y, Y and province Y, index 1 and then index 2 are
                    // selected. Each match also selects country index 0.
                    for (String label : labels) {
                        if (id.Assertions.areEqual(label, p[which])) {
                            a.getProvinceDropList().selectIndex(counter);
                            a.getCountryDropList().selectIndex(0);
                        }
                        counter++;
                    }
                }
            }
            break;
            default: {
                EClaimCarActivity a = (EClaimCarActivity) target;
                String[] d = datas;
                String[] p = provinces;
                int defaultIndex = EClaimCarActivity.NO_SUB_TYPE;

                id.Assertions.checkParameter("this$0", a);
                id.Assertions.checkParameter("$datas", d);
                id.Assertions.checkParameter("$provinces", p);
                a.getInputPlateNumber().setText(String.valueOf(d[which]));
                if (p[which] != null) {
                    int counter = 0;
                    String[] labels = a.getInputProvince().getLabels();
                    if (labels == null) labels = new String[0];
                    // As in mode 0, every match is selected in turn, so the last equal label stays
                    // selected. This mode does not change the country.
                    for (String label : labels) {
                        if (id.Assertions.areEqual(label, p[which])) {
                            a.getInputProvince().selectIndex(counter);
                        }
                        counter++;
                    }
                }
            }
        }
    }
}
