/*
 * Shows a list of medical referral history entries passed to the activity as a JSON string extra.
 * onCreate decodes the "referHistoryData" extra with Gson into referHistoryList, using
 * MedHistoryListType to keep the element type. It then attaches a vertical RecyclerView with the
 * inner adapter. The adapter reads that same list from the enclosing activity for its item count
 * and for each row's bindings, so the list must be filled before the adapter is set.
 */
package app.cyrolor.com.Activity.EClaim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.data.EClaimMedhistory;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;

import app.cyrolor.com.R;

import app.baseui.BaseActivity;

public final class EClaimMedHistoryListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    /**
     * Starts empty, so the screen shows no rows instead of failing when the intent carries no JSON
     * extra.
     */
    public ArrayList<EClaimMedhistory> referHistoryList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eclaim_medhistory_list);

        // A TypeToken subclass keeps the element type at runtime; with a plain ArrayList class,
        // Gson would build generic maps instead of EClaimMedhistory objects.
        Type listType = new MedHistoryListType().getType();

        String referHistoryJson = getIntent().getStringExtra("referHistoryData");
        if (referHistoryJson != null) {
            referHistoryList = new Gson().fromJson(referHistoryJson, listType);
        }

        View recyclerView = findViewById(R.id.dataListView);
        this.recyclerView = (RecyclerView) recyclerView;

        this.recyclerView.setItemAnimator(new DefaultItemAnimator());

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Nested scrolling is turned off, so the list does not coordinate its scrolling with a
        // scrolling parent.
        this.recyclerView.setNestedScrollingEnabled(false);

        this.recyclerView.setAdapter(new MedHistoryAdapter());
    }


    /**
     * The adapter is an inner class so it can read referHistoryList from the activity; replacing
     * or changing that list after setup needs a notify call on this adapter before the rows
     * update.
     */
    public final class MedHistoryAdapter extends RecyclerView.Adapter<MedHistoryAdapter.MedHistoryViewHolder> {
        public final class MedHistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView hospitalNameText;
            public TextView referFromText;
            public TextView referToText;
            public TextView dateReferText;
            public TextView dateAcceptText;


            public MedHistoryViewHolder(View itemView) {
                super(itemView);
                View findViewById = itemView.findViewById(R.id.txtHospitalName);
                this.hospitalNameText = (TextView) findViewById;
                View findViewById2 = itemView.findViewById(R.id.referFromTextView);
                this.referFromText = (TextView) findViewById2;
                View findViewById3 = itemView.findViewById(R.id.referToTextView);
                this.referToText = (TextView) findViewById3;
                View findViewById4 = itemView.findViewById(R.id.dateReferTextView);
                this.dateReferText = (TextView) findViewById4;
                View findViewById5 = itemView.findViewById(R.id.dateAcceptTextView);
                this.dateAcceptText = (TextView) findViewById5;
            }
        }


        @Override
        public MedHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so the row's layout parameters are resolved against it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowitem_eclaim_medhistorie, parent, false);
            return new MedHistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MedHistoryViewHolder holder, int position) {
            EClaimMedhistory med = EClaimMedHistoryListActivity.this.referHistoryList.get(position);

            // The label is numbered from one by list position, not taken from the entry's data:
            // position 0 shows the txt_hospital string followed by " 1".
            holder.hospitalNameText.setText(EClaimMedHistoryListActivity.this.getString(R.string.txt_hospital) + " " + (position + 1));
            holder.referFromText.setText(med.getReferFrom());
            holder.referToText.setText(med.getReferTo());
            holder.dateReferText.setText(med.getDateRefer());
            holder.dateAcceptText.setText(med.getDateAccept());
        }


        @Override
        public int getItemCount() {
            return EClaimMedHistoryListActivity.this.referHistoryList.size();
        }
    }
}
