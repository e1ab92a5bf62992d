/*
 * Shows a read-only summary of one negotiation that arrives as JSON in the intent extra
 * "negotiateJson". onCreate parses the JSON into a NegotiateData. It fills victim fields from
 * entries of type "1" and police fields from the case police detail, and makes each field visible
 * only when it has a value. Two placeholder texts, textView1 and textView2, stand in for the
 * victim and police sections when nothing was shown there. Without the extra the activity closes
 * at once.
 */
package app.cyrolor.com.Activity.Command.Negotiate;

import android.os.Bundle;
import android.view.View;

import app.baseui.BaseActivity;
import app.cyrolor.com.UI.DatePickerView;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.UI.TimePickerView;
import app.cyrolor.com.data.EClaimPoliceStation;
import app.cyrolor.com.data.NegotiateData;
import app.cyrolor.com.data.RvpProfileData;

import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import json.JsonSerializer;

import dates.DateFormatter;

import text.StringReplacer;

import app.cyrolor.com.R;

public final class NEGDetailActivity extends BaseActivity {
   /**
    * Starts as an empty object and is replaced by the parsed intent data; the rest of onCreate
    * reads only the parsed copy.
    */
   public NegotiateData negotiateData = new NegotiateData();
   /**
    * Given to the title drop list below; its arrays stay empty until its refresh runs.
    */
   public TitleNameAdapter titleAdapter = new TitleNameAdapter();

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_neg_detail);
      String negotiateJson = this.getIntent().getStringExtra("negotiateJson");
      if (negotiateJson != null) {
         Object parsed = (new JsonSerializer()).fromJson(NegotiateData.class, negotiateJson);
         this.negotiateData = (NegotiateData)parsed;
         BaseActivity.initInputViews(this);
         InputDropListView nameView = (InputDropListView)this.findViewById(R.id.titleNameDropList);
         nameView.setAdapter(this.titleAdapter);
         InputTextView editText2 = (InputTextView)this.findViewById(R.id.victimNameInput);
         InputTextView editText3 = (InputTextView)this.findViewById(R.id.victimSurnameInput);
         Iterator<NegotiateData.NegotiaData> iterator = this.negotiateData.getNegotiateData().iterator();
         // Stays true unless no inform time is present, in which case it takes the result of the
         // police field checks below.
         boolean policeShown = true;
         // Set to 1 once any victim title or name is shown; 0 keeps the victim placeholder
         // visible.
         int victimShown = 0;

         while(iterator.hasNext()) {
            NegotiateData.NegotiaData negData = iterator.next();
            // Only entries with type "1" carry the victim data shown here, and other types are
            // skipped. Several matching entries each write to the same three views, so the last
            // one with values is what remains on screen.
            if (Objects.equals(negData.getNegType(), "1")) {
               String victimTitleName = negData.getVictimTitleName();
               if (victimTitleName != null) {
                  nameView.setVisibility(View.VISIBLE);
                  nameView.showMessage(victimTitleName);
                  victimShown = 1;
               }

               String victimName = negData.getVictimName();
               if (victimName != null) {
                  editText2.setVisibility(View.VISIBLE);
                  editText2.setText(victimName);
                  // The surname is read only inside the name branch, so an entry with a surname
                  // but no name leaves the surname field hidden.
                  String victimSurname = negData.getVictimSurname();
                  if (victimSurname != null) {
                     editText3.setVisibility(View.VISIBLE);
                     editText3.setText(victimSurname);
                  }

                  victimShown = 1;
               }
            }
         }

         // the placeholder text is shown only when no victim data is present
         this.findViewById(R.id.textView1).setVisibility(victimShown != 0 ? View.GONE : View.VISIBLE);
         InputTextView policeStationInput = (InputTextView)this.findViewById(R.id.policeStationInput);
         InputTextView policeReportNoInput = (InputTextView)this.findViewById(R.id.policeReportNoInput);
         InputTextView policeTitleNameInput = (InputTextView)this.findViewById(R.id.policeTitleNameInput);
         InputTextView policeNameInput = (InputTextView)this.findViewById(R.id.policeNameInput);
         InputTextView policeSurnameInput = (InputTextView)this.findViewById(R.id.policeSurnameInput);
         DatePickerView informDatePicker = (DatePickerView)this.findViewById(R.id.informDatePicker);
         TimePickerView informTimePicker = (TimePickerView)this.findViewById(R.id.informTimePicker);
         NegotiateData.CasePoliceDetailData policeDetail = this.negotiateData.getCasePoliceDetail();
         String policeStation;
         boolean policeFieldShown;
         // The stored value is a station id, and the view shows the station name looked up for it.
         // A blank id hides the field and counts as not shown.
         if (policeDetail != null && (policeStation = policeDetail.getPoliceStation()) != null) {
            policeStationInput.setVisibility(StringReplacer.isBlank(policeStation) ? View.GONE : View.VISIBLE);
            policeStationInput.setText(EClaimPoliceStation.Companion.instance().getStationNameById(policeStation));
            policeFieldShown = !StringReplacer.isBlank(policeStation);
         } else {
            policeFieldShown = false;
         }

         // The detail is fetched again before each field, and each block leaves its views
         // untouched when the detail or the field is null.
         policeDetail = this.negotiateData.getCasePoliceDetail();
         if (policeDetail != null) {
            String policeReportNo = policeDetail.getPoliceReportNo();
            if (policeReportNo != null) {
               policeReportNoInput.setVisibility(StringReplacer.isBlank(policeReportNo) ? View.GONE : View.VISIBLE);
               policeReportNoInput.setText(policeReportNo);
               policeFieldShown = !StringReplacer.isBlank(policeReportNo);
            }
         }

         policeDetail = this.negotiateData.getCasePoliceDetail();
         if (policeDetail != null) {
            String policeTitleName = policeDetail.getPoliceTitleName();
            if (policeTitleName != null) {
               policeTitleNameInput.setVisibility(StringReplacer.isBlank(policeTitleName) ? View.GONE : View.VISIBLE);
               // Like the station, the title is stored as an id and shown as the name looked up
               // for it.
               policeTitleNameInput.setText(RvpProfileData.Companion.instance().getTitleNameById(policeTitleName));
               policeFieldShown = !StringReplacer.isBlank(policeTitleName);
            }
         }

         policeDetail = this.negotiateData.getCasePoliceDetail();
         if (policeDetail != null) {
            String policeName = policeDetail.getPoliceName();
            // The police surname is filled only when a police name is present, as in the victim
            // section.
            if (policeName != null) {
               policeNameInput.setVisibility(StringReplacer.isBlank(policeName) ? View.GONE : View.VISIBLE);
               policeNameInput.setText(policeName);
               NegotiateData.CasePoliceDetailData surnameDetail = this.negotiateData.getCasePoliceDetail();
               if (surnameDetail != null) {
                  String policeSurname = surnameDetail.getPoliceSurname();
                  if (policeSurname != null) {
                     policeSurnameInput.setVisibility(StringReplacer.isBlank(policeSurname) ? View.GONE : View.VISIBLE);
                     policeSurnameInput.setText(policeSurname);
                     policeFieldShown = !StringReplacer.isBlank(policeSurname);
                  }
               }
            }
         }

         policeDetail = this.negotiateData.getCasePoliceDetail();
         String informTime;
         // A non-blank inform time shows the date and time row. The string is parsed with the
         // pattern "yyyy-MM-dd HH:mm"; the date picker gets the whole Date and the time picker
         // gets only its hour and minute, formatted as "HH:mm".
         if (policeDetail != null && (informTime = policeDetail.getInformTime()) != null) {
            this.findViewById(R.id.dateTimeLinear).setVisibility(StringReplacer.isBlank(informTime) ? View.GONE : View.VISIBLE);
            NegotiateData.CasePoliceDetailData timeDetail = this.negotiateData.getCasePoliceDetail();
            Date convTime = DateFormatter.parseDate(timeDetail != null ? timeDetail.getInformTime() : null, "yyyy-MM-dd HH:mm");
            informDatePicker.setDate(convTime);
            informTimePicker.setText(DateFormatter.formatDate(convTime, "HH:mm"));
         } else {
            // With no inform time the police placeholder depends on the field checks above; when
            // an inform time is present it stays hidden.
            policeShown = policeFieldShown;
         }

         // the placeholder text is shown only when no police data is present
         this.findViewById(R.id.textView2).setVisibility(policeShown ? View.GONE : View.VISIBLE);
      } else {
         // No JSON means there is nothing to show, so the screen closes without touching any
         // views.
         this.finish();
      }
   }

}
