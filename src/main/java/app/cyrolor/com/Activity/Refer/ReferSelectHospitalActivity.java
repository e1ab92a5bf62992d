/*
 * Lets the user pick a province, then a hospital within it, and sends a refer request for one
 * victim to that hospital. onCreate attaches provinceAdapter to the province view, keeps the
 * hospital view, and reads the account, car and victim numbers and the e-claim flag from the
 * intent. Picking a province stores its id, clears the hospital choice and reattaches
 * hospitalAdapter, so the hospital list is built from selectedProvince. onReferClicked fills an
 * RvpCLM13RequestReferCase from dataCLM13 and both selections, then hands the reply to
 * RequestReferCallback.
 */
package app.cyrolor.com.Activity.Refer;

import android.os.Bundle;
import android.view.View;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.EClaimHospital;
import app.cyrolor.com.data.EClaimPlace;
import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.services.RvpCLM13RequestReferCase;

import app.baseui.BaseActivity;

import network.NetworkUtils;

import app.refer.RequestReferCallback;

import app.cyrolor.com.R;

import session.UserSession;

import java.util.ArrayList;

public final class ReferSelectHospitalActivity extends BaseActivity {
    /**
     * Set in onCreate; provinceAdapter.canSelect clears its selection and reattaches
     * hospitalAdapter to it on every province pick.
     */
    public InputDropListView hospitalInput;
    /**
     * Comes from the intent extra "pageEClaim" and is false when that extra is absent.
     */
    public boolean eClaimPage;

    /** The name ActionClickListener2 kind 13 reads eClaimPage under. */
    public boolean getReturnResult() {
        return eClaimPage;
    }

    /**
     * Hospital id taken from hospitalAdapter's values; it is null until a hospital is picked and
     * after each province change, and it is sent as toHospital.
     */
    public String selectedHospital;
    /**
     * Province id, also the key hospitalAdapter.refresh passes to getHospitalIndex.
     */
    public String selectedProvince;
    /**
     * Account, car and victim numbers at indexes 0, 1 and 2; it is an empty array when the extra
     * is missing.
     */
    public String[] dataCLM13;

    // Province list; picking a province reloads the hospital list for it.
    public InputDropListView.DataAdapter provinceAdapter = new InputDropListView.DataAdapter() {
        // labels and values are parallel: index i of both comes from the same province entry, so a
        // picked index maps a shown name to its id.
        private String[] labels = new String[0];
        private String[] values = new String[0];

        @Override
        public void refresh() {
            int i;
            // A null province list is treated as empty, which leaves both arrays at length zero.
            ArrayList<EClaimPlace.PROVINCELIST> province = EClaimPlace.Companion.instance().getProvinces();
            ArrayList<EClaimPlace.PROVINCELIST> provinceObj = province != null ? province : new ArrayList();
            ArrayList<EClaimPlace.PROVINCELIST> obj = provinceObj ;
            String[] temp = new String[obj.size()];
            
            i = 0;
            while (i < obj.size()) {
                String str = obj.get(i).getCHANGWATNAME();
                // Null names and ids become "" so both arrays keep the list's length; e.g. three
                // provinces where the second has no name give labels {name1, "", name3}.
                temp[i] = str != null ? str: "";
                i++;
            }

            labels = temp;

            temp = new String[provinceObj.size()];
            i = 0;
            while (i < provinceObj.size()) {
                String str = provinceObj.get(i).getCHANGWATID();
                temp[i] = str != null ? str: "";
                i++;
            }

            values = temp;
        }

        @Override
        public boolean canSelect(int selectedIndex) {
            // The index must fall inside the arrays built by the last refresh.
            selectedProvince = values[selectedIndex];
            selectedHospital = null;
            hospitalInput.clearSelection();
            // selectedProvince has to be set before this call so the reattached hospital list uses
            // the new province.
            hospitalInput.setAdapter(hospitalAdapter);
            return true;
        }

        @Override
        public String[] getValues2() {
            return values;
        }

        @Override
        public String[] getLabels2() {
            return labels;
        }
    };

    public InputDropListView.DataAdapter hospitalAdapter = new InputDropListView.DataAdapter() {
        private String[] labels = new String[0];
        private String[] values = new String[0];

        @Override
        public void refresh() {
            int i;
            // selectedProvince is null before any province is picked; a null result from the
            // lookup gives empty lists.
            ArrayList<EClaimHospital.HOSPITALLIST> hospital = EClaimHospital.Companion.instance().getHospitalIndex(selectedProvince);
            ArrayList<EClaimHospital.HOSPITALLIST> hospitalObj = hospital != null ? hospital : new ArrayList();
            ArrayList<EClaimHospital.HOSPITALLIST> obj = hospitalObj ;
            String[] temp = new String[obj.size()];
            
            i = 0;
            while (i < obj.size()) {
                String str = obj.get(i).getHOSPITALNAME();
                temp[i] = str != null ? str: "";
                i++;
            }

            labels = temp;

            temp = new String[hospitalObj.size()];
            i = 0;
            while (i < hospitalObj.size()) {
                String str = hospitalObj.get(i).getHOSPITALID();
                temp[i] = str != null ? str: "";
                i++;
            }

            values = temp;

        }

        @Override
        public boolean canSelect(int selectedIndex) {
            // Keeps the hospital id until another hospital is picked; changing the province clears
            // both the view's selection and this field.
            selectedHospital = values[selectedIndex];
            return true;
        }

        @Override
        public String[] getValues2() {
            return values;
        }

        @Override
        public String[] getLabels2() {
            return labels;
        }
    };

    @Override
    public final void onBackPressed() {
        // Tells the caller that no refer was sent.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_refer_select_hospital);

        Object tempObejct;
        
        tempObejct = findViewById(R.id.provinceInput);

        ((InputDropListView) tempObejct).setAdapter(provinceAdapter);
        tempObejct = findViewById(R.id.hospitalInput);

        hospitalInput = (InputDropListView) tempObejct;
        // getStringArrayExtra returns null when the extra is missing, which is replaced by an
        // empty array.
        tempObejct = getIntent().getStringArrayExtra("dataCLM13");
        String[] data = tempObejct!=null ? (String[]) tempObejct: new String[0];

        dataCLM13 = data;
        eClaimPage = getIntent().getBooleanExtra("pageEClaim", false);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Needs dataCLM13 to hold at least three entries, or reading index 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void onReferClicked(View view) {
        showLoadingPanel();

        RvpCLM13RequestReferCase clm13 = new RvpCLM13RequestReferCase();

        clm13.getRequest().getData().getJsonData().setAccNo(dataCLM13[0]);
        clm13.getRequest().getData().getJsonData().setCarNo(dataCLM13[1]);

        clm13.getRequest().getData().getJsonData().setVtmNo(dataCLM13[2]);
        clm13.getRequest().getData().getJsonData().setToHospital(selectedHospital);
        clm13.getRequest().getData().getJsonData().setUserid(RvpAppInfo.Companion.instance().getUserId());
        clm13.getRequest().getData().getJsonData().setProvince(selectedProvince);
        clm13.getRequest().getData().getJsonData().setIp(NetworkUtils.getIpAddress(this));
        clm13.getRequest().getData().getJsonData().setBranchid(UserSession.Companion.instance().getBranchId());
        // The callback gets this activity, so handling of the server reply and the loading panel
        // happens there.
        clm13.call(new RequestReferCallback(this));
    }
}
