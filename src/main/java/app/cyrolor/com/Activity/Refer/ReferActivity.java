/*
 * Sends an account number in a RvpCLM10GetEClaim request along with the device IP, the app's user
 * id and the session's branch id. onCreate fills the input from an optional "accNo" intent extra.
 * onAddReferClicked reads the input at click time, shows the loading panel and hands the reply to
 * a ReferClaimCallback built on this activity. Separately, a RESULT_OK for request code 1 closes
 * the screen.
 */
package app.cyrolor.com.Activity.Refer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.data.EClaimData;
import app.cyrolor.com.data.RvpAppInfo;
import app.cyrolor.com.services.RvpCLM10GetEClaim;

import app.baseui.BaseActivity;

import id.Assertions;

import network.NetworkUtils;

import app.cyrolor.com.R;

import app.refer.ReferClaimCallback;

import session.UserSession;

public final class ReferActivity extends BaseActivity {

    /**
     * Null when the opening intent has no "accNo" extra, as when ReferListActivity's add button
     * starts this screen.
     */
    public String accNo;

    public InputTextView accNoInput;

    public EClaimData eClaimData = new EClaimData();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_refer);
        View fv = this.findViewById(R.id.accNoInput);
        Assertions.checkNotNullValue("findViewById(R.id.accNoInput)", fv);
        this.accNoInput = (InputTextView) fv;
        this.accNo = this.getIntent().getStringExtra("accNo");
        this.eClaimData = new EClaimData();
        String string = this.accNo;
        // The field is filled only when an extra was passed, so otherwise it keeps whatever the
        // layout gives it.
        if (string != null) {
            InputTextView accNoInput = this.accNoInput;
            if (accNoInput != null) {
                accNoInput.setText(string);
            } else {
                Assertions.throwUninitialized("accNoInput");
                throw null;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1 closes this screen, so results for any other
        // request are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) this.finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * The panel is shown before the request is built and nothing here removes it, so that is left
     * to the callback path.
     */
    public final void onAddReferClicked(View v) {
        this.showLoadingPanel();
        RvpCLM10GetEClaim rvpCLM10GetEClaim = new RvpCLM10GetEClaim();

        InputTextView accNoInput = this.accNoInput;
        if (accNoInput != null) {
            // The account number comes from the input's current text, not the `accNo` extra, so
            // user edits made after the prefill are what gets sent.
            rvpCLM10GetEClaim.getRequest().getData().getJsonData().setAccNo(accNoInput.getText());
            rvpCLM10GetEClaim.getRequest().getData().getJsonData().setIp(NetworkUtils.getIpAddress(this));
            rvpCLM10GetEClaim
                    .getRequest()
                    .getData()
                    .getJsonData()
                    .setUserid(RvpAppInfo.Companion.instance().getUserId());
            rvpCLM10GetEClaim
                    .getRequest()
                    .getData()
                    .getJsonData()
                    .setBranchid(UserSession.getInstance().getBranchId());
            // The callback is given this activity so it can act on the screen once the reply
            // arrives.
            RvpCLM10GetEClaim.Callback callback = new ReferClaimCallback(this);
            rvpCLM10GetEClaim.call(callback);
            return;
        } else Assertions.throwUninitialized("accNoInput");
        throw null;
    }
}
