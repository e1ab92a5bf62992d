/*
 * Shows the victims of every car in an accident record passed as JSON, one row per victim.
 * onCreate parses the "eClaimData" extra, using an empty EClaimData when parsing gives null. It
 * then clears the list view and inflates a row for each victim with the account number, title and
 * name, and either gender with card number or gender with nationality. Each row header carries a
 * tag of account, car and victim numbers and an ActivityClickListener of kind 18 for that victim.
 * onActivityResult closes this screen when request code 1 comes back with RESULT_OK.
 */
package app.cyrolor.com.Activity.Refer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyrolor.com.data.EClaimCar;
import app.cyrolor.com.data.EClaimData;
import app.cyrolor.com.data.EClaimNationality;
import app.cyrolor.com.data.EClaimTitleName;
import app.cyrolor.com.data.EClaimVictim;

import app.baseui.BaseActivity;

import app.command.callbacks.ActivityClickListener;

import id.Assertions;

import json.JsonSerializer;

import app.cyrolor.com.R;

public final class ReferVictimListActivity extends BaseActivity {
    public static final int CANCELED_RESULT = 0;
    public TextView textHintLabel;
    /**
     * Comes from the intent extra "pageEClaim" and defaults to false.
     */
    public boolean eClaimPage;

    /** The name ActivityClickListener kind 18 reads eClaimPage under. */
    public boolean isFromEClaim() {
        return eClaimPage;
    }

    /**
     * Replaced in onCreate by the parsed extra, and never set to null there.
     */
    public EClaimData eClaimData = new EClaimData();

    // Closes the list when the screen started with request code 1 returns RESULT_OK.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing here makes a finished refer return past this list too.
        if (resultCode == RESULT_OK && requestCode == 1) {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Going back reports RESULT_CANCELED to the screen that opened this list.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_refer_victim_list);

        View temp = findViewById(R.id.textHintLabel);

        textHintLabel = (TextView) temp;

        getIntent().getStringExtra("accNoRefer");
        eClaimPage = getIntent().getBooleanExtra("pageEClaim", false);
        EClaimData eClaimData = new JsonSerializer().fromJson(EClaimData.class, getIntent().getStringExtra("eClaimData"));

        this.eClaimData = eClaimData != null ? eClaimData: new EClaimData();
        temp = findViewById(R.id.victimListView);
        ((LinearLayout) temp).removeAllViews();

        for (EClaimCar iter : this.eClaimData.getCars()) {
            // Because this is set once per car, the last car decides whether the hint shows.
            textHintLabel.setVisibility(iter.getVictims().size() > 0 ? View.GONE : View.VISIBLE);

            for (EClaimVictim iter2 : iter.getVictims()) {
                LayoutInflater inflater = getLayoutInflater();
                View itemView = inflater.inflate(R.layout.rowitem_refer_detail_victim, null);
                LinearLayout header = (LinearLayout) itemView.findViewById(R.id.header);
                TextView accNoView = (TextView) itemView.findViewById(R.id.accNo);
                TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
                TextView tvCardID = (TextView) itemView.findViewById(R.id.tvCardID);
                String vtmTitleName = iter2.getVtmTitleName();
                // A missing title index, or a lookup that returns null, becomes "" so the name
                // line has no title in front.
                String tempTitle = vtmTitleName != null ? EClaimTitleName.Companion.instance().getTitleNameByIndex(vtmTitleName): null;
                if (tempTitle == null) {
                    tempTitle = "";
                }
                // Gender "M" and "F" map to fixed labels; a null or any other code leaves gender
                // as "".
                String gender = "";
                if (iter2.getVtmGender() != null) {
                    if (Assertions.areEqual(iter2.getVtmGender(), "M")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("ชาย");
                        String gender2 = sb.toString();
                        gender = gender2;
                    } else if (Assertions.areEqual(iter2.getVtmGender(), "F")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("หญิง");
                        String gender2 = sb.toString();
                        gender = gender2;
                    } else {
                        gender = "";
                    }
                }
                String tempStr;
                // With a card number the line reads gender then id; e.g. code "F" and card "123"
                // give "เพศ หญิง  id 123".
                if (iter2.getVtmCardNumber() != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append("เพศ ");
                    sb.append(gender);
                    sb.append("  id ");
                    sb.append(iter2.getVtmCardNumber());
                    tempStr = sb.toString();
                } else {
                    // Without a card number the nationality is looked up by code; a null code
                    // shows a fixed placeholder, and a lookup that returns null shows "".
                    String nationality = iter2.getVtmNationality() != null ? EClaimNationality.Companion.instance().getNationalityString(iter2.getVtmNationality() != null ? iter2.getVtmNationality() : "") : "ไม่ทราบ";
                    if (nationality == null) {
                        nationality = "";
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    // This branch takes its labels from string resources, while the card-number
                    // branch above uses literal text.
                    sb.append(getString(R.string.txt_sex));
                    sb.append(' ');
                    sb.append(gender);
                    sb.append("  ");
                    sb.append(getString(R.string.txt_nationality));
                    sb.append(' ');
                    sb.append(nationality);
                    tempStr = sb.toString();
                }

                accNoView.setText(this.eClaimData.getAccNo());
                tvName.setText(tempTitle + iter2.getVtmName() + " " + iter2.getVtmSurname());
                tvCardID.setText(tempStr);

                // Tag order is account, car and victim number, the same order in which
                // ReferSelectHospitalActivity reads dataCLM13.
                header.setTag(new String[] { this.eClaimData.getAccNo(), iter.getCarNo(), iter2.getVicNo() });
                // The listener receives this activity and the victim of this row.
                header.setOnClickListener(new ActivityClickListener(this, 18, iter2));
                
                ((LinearLayout) temp).addView(itemView);
            }
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
