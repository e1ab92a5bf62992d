/*
 * Shows two phone lists, with branches on the first tab and hospitals on the other. A background
 * task copies the branch list and the hospitals that have a phone number, and sorts both by name.
 * It then stores them in the activity and refreshes both adapters. Each list keeps a full copy and
 * a filtered copy: the adapters draw only the filtered copy, which FilterTextWatcher rebuilds from
 * the full one as the user types. Each row stores its phone number as the view tag and shares one
 * click listener.
 */
package app.cyrolor.com.Activity.Contact;

import app.command.callbacks.ClickDispatcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.baseui.BaseActivity;
import app.cyrolor.com.data.RvpBranch;
import app.cyrolor.com.data.RvpHospital;
import app.cyrolor.com.theApplication;
import app.media.BackgroundTask;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import app.cyrolor.com.R;

public final class ContactActivity extends BaseActivity {
   public static final int INITIAL_TAB = 0;
   public EditText filterInput;
   public RecyclerView otherRecycler;
   public RecyclerView rvpRecycler;
   /**
    * Attached to every row in both lists; the row's tag, set at bind time, carries that row's
    * phone number or null.
    */
   public ClickDispatcher itemClickListener = new ClickDispatcher(4, this);
   public ArrayList<RvpBranch.Branch> branches = new ArrayList<>();
   /**
    * The adapters count and bind only the filtered lists, which start empty, so both lists show no
    * rows until loading finishes.
    */
   public ArrayList<RvpBranch.Branch> filteredBranches = new ArrayList<>();
   public ArrayList<RvpHospital.Hospital> hospitals = new ArrayList<>();
   public ArrayList<RvpHospital.Hospital> filteredHospitals = new ArrayList<>();

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_contact);
      View rvpView = this.findViewById(R.id.rvpRecyclerView);
      this.rvpRecycler = (RecyclerView)rvpView;
      this.getRvpRecycler().setItemAnimator(new DefaultItemAnimator());
      this.getRvpRecycler().setLayoutManager(new LinearLayoutManager(this));
      this.getRvpRecycler().setNestedScrollingEnabled(false);
      // The adapter is attached before any data exists. It reads the activity's filtered lists on
      // each call, so a later notifyDataSetChanged is enough to show new data.
      this.getRvpRecycler().setAdapter(new ContactActivity.BranchAdapter());
      View otherView = this.findViewById(R.id.otherRecyclerView);
      this.otherRecycler = (RecyclerView)otherView;
      this.getOtherRecycler().setItemAnimator(new DefaultItemAnimator());
      this.getOtherRecycler().setLayoutManager(new LinearLayoutManager(this));
      this.getOtherRecycler().setNestedScrollingEnabled(false);
      this.getOtherRecycler().setAdapter(new ContactActivity.HospitalAdapter());
      TabLayout tabLayout = (TabLayout)this.findViewById(R.id.tableLayout);
      // Tab position 0 is the branch list and any other position is the hospital list; only the
      // matching recycler is visible.
      tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         // clears the filter and shows the list that belongs to the selected tab
         @Override
         public final void onTabSelected(TabLayout.Tab tab) {
            TextView filterView = ContactActivity.this.filterInput;
            // Clearing the text fires the filter watcher, which rebuilds the filtered list of the
            // selected tab with an empty query. An empty quoted pattern matches every name, so the
            // tab starts unfiltered.
            filterView.setText("");
            ContactActivity.this.getRvpRecycler().setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
            ContactActivity.this.getOtherRecycler().setVisibility(tab.getPosition() != 0 ? View.VISIBLE : View.GONE);
            (tab.getPosition() == 0 ? ContactActivity.this.getRvpRecycler() : ContactActivity.this.getOtherRecycler()).scrollToPosition(0);
         }

         @Override
         public final void onTabUnselected(TabLayout.Tab tab) {
         }

         @Override
         public final void onTabReselected(TabLayout.Tab tab) {
         }
      });
      View filterView = this.findViewById(R.id.filterInput);
      (this.filterInput = (EditText)filterView).addTextChangedListener(new FilterTextWatcher(tabLayout, this));
      (new BackgroundTask() {
         // Both buffers are filled in doInBackground and handed over in onComplete, so the
         // activity's lists are swapped in only once both are built and sorted.
         public ArrayList<RvpBranch.Branch> branchBuffer = new ArrayList<>();
         public ArrayList<RvpHospital.Hospital> hospitalBuffer = new ArrayList<>();

         @Override
         public final void doInBackground() {
            for (RvpBranch.Branch branch : RvpBranch.Companion.instance().getBranchs()) {
               this.branchBuffer.add(branch);
            }

            // Branches are sorted by name with null names treated as "", so unnamed branches come
            // first.
            Collections.sort(this.branchBuffer, new BranchNameComparator());
            RvpHospital.Hospital[] hospitalList = RvpHospital.Companion.instance().getHospitalList();
            if (hospitalList == null) {
               hospitalList = new RvpHospital.Hospital[0];
            }

            int length = hospitalList.length;

            for (int i = 0; i < length; i++) {
               RvpHospital.Hospital hospital = hospitalList[i];
               // only hospitals with a usable phone number are listed
               if (hospital.getPhoneNumber() != null && !Objects.equals(hospital.getPhoneNumber(), "-")) {
                  String phoneNumber = hospital.getPhoneNumber();
                  if (phoneNumber == null) {
                     phoneNumber = "";
                  }

                  if (phoneNumber.length() > 0 && !Objects.equals(hospital.getPhoneNumber(), "0")) {
                     this.hospitalBuffer.add(hospital);
                  }
               }
            }

            Collections.sort(this.hospitalBuffer, new HospitalNameComparator());
         }

         @Override
         public final void onComplete() {
            ContactActivity.this.branches = this.branchBuffer;
            ContactActivity.this.hospitals = this.hospitalBuffer;
            // Each filtered list starts as the same object as its full list. The watcher assigns
            // new filtered lists instead of changing these, so the full lists keep every entry.
            ContactActivity.this.filteredBranches = this.branchBuffer;
            ContactActivity.this.filteredHospitals = this.hospitalBuffer;
            // Both adapters are notified because both lists changed, even though one of them is
            // hidden.
            RecyclerView.Adapter adapter = ContactActivity.this.getRvpRecycler().getAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }

            adapter = ContactActivity.this.getOtherRecycler().getAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }

         }

         @Override
         public final void onPreExecute() {
         }
      }).start();
   }

   public final RecyclerView getOtherRecycler() {
      return this.otherRecycler;
   }

   public final RecyclerView getRvpRecycler() {
      return this.rvpRecycler;
   }

   public final class BranchAdapter extends RecyclerView.Adapter<ContactActivity.BranchAdapter.BranchViewHolder> {
      @Override
      public final int getItemCount() {
         return ContactActivity.this.filteredBranches.size() > 0 ? ContactActivity.this.filteredBranches.size() : 0;
      }

      @Override
      public final void onBindViewHolder(ContactActivity.BranchAdapter.BranchViewHolder holder, int position) {
         RvpBranch.Branch branch = ContactActivity.this.filteredBranches.get(position);
         TextView nameView = holder.branchName;
         String name = branch.name;
         nameView.setText(name == null ? "" : name);
         String phoneNumber = branch.getPhoneNumber();
         // Rows without a phone number show "-" and clear their tag, so a click on them carries no
         // number.
         if (phoneNumber != null && phoneNumber.length() != 0) {
            holder.branchPhone.setText(branch.getPhoneNumber());
            holder.itemView.setTag(branch.getPhoneNumber());
         } else {
            holder.branchPhone.setText("-");
            holder.itemView.setTag(null);
         }

      }

      @Override
      public final ContactActivity.BranchAdapter.BranchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         parent.getContext();
         theApplication application = theApplication.instance;
         // Rows are inflated with the application-level context from ApplicationHolder.get(), not
         // with the parent's context.
         View rowView = LayoutInflater.from(app.cyrolor.com.ApplicationHolder.get()).inflate(R.layout.rowitem_contact_list, parent, false);
         return new ContactActivity.BranchAdapter.BranchViewHolder(rowView);
      }

      public final class BranchViewHolder extends RecyclerView.ViewHolder {
         public TextView branchName;
         public TextView branchPhone;

         public BranchViewHolder(View itemView) {
            super(itemView);
            View nameView = itemView.findViewById(R.id.branchNameTextView);
            this.branchName = (TextView)nameView;
            View phoneView = itemView.findViewById(R.id.branchPhoneTextView);
            this.branchPhone = (TextView)phoneView;
            // Every row shares the activity's single click listener, and the tag bound to the row
            // tells rows apart.
            itemView.setOnClickListener(ContactActivity.this.itemClickListener);
         }
      }
   }

   public final class HospitalAdapter extends RecyclerView.Adapter<ContactActivity.HospitalAdapter.HospitalViewHolder> {
      @Override
      public final int getItemCount() {
         return ContactActivity.this.filteredHospitals.size() > 0 ? ContactActivity.this.filteredHospitals.size() : 0;
      }

      @Override
      public final void onBindViewHolder(ContactActivity.HospitalAdapter.HospitalViewHolder holder, int position) {
         RvpHospital.Hospital hospital = ContactActivity.this.filteredHospitals.get(position);
         String phoneNumber = hospital.getPhoneNumber();
         // Unlike the branch list, which shows a dash for a missing number, a hospital row without
         // a phone number is hidden.
         if (phoneNumber != null && phoneNumber.length() != 0) {
            holder.hospitalName.setText(hospital.getHospitalName() != null ? hospital.getHospitalName() : "");
            holder.rowView.setTag(hospital.getPhoneNumber());
            holder.hospitalPhone.setText(hospital.getPhoneNumber());
         } else {
            holder.rowView.setVisibility(View.GONE);
         }

      }

      @Override
      public final ContactActivity.HospitalAdapter.HospitalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         parent.getContext();
         theApplication application = theApplication.instance;
         View rowView = LayoutInflater.from(app.cyrolor.com.ApplicationHolder.get()).inflate(R.layout.rowitem_contact_list, parent, false);
         return new ContactActivity.HospitalAdapter.HospitalViewHolder(rowView);
      }

      public final class HospitalViewHolder extends RecyclerView.ViewHolder {
         public View rowView;
         public TextView hospitalName;
         public TextView hospitalPhone;

         public HospitalViewHolder(View itemView) {
            super(itemView);
            this.rowView = itemView;
            // Hospital rows reuse the branch row layout and its view ids.
            View nameView = itemView.findViewById(R.id.branchNameTextView);
            this.hospitalName = (TextView)nameView;
            View phoneView = itemView.findViewById(R.id.branchPhoneTextView);
            this.hospitalPhone = (TextView)phoneView;
            this.rowView.setOnClickListener(ContactActivity.this.itemClickListener);
         }
      }
   }

   public final class BranchNameComparator implements Comparator<RvpBranch.Branch> {
      @Override
      public final int compare(RvpBranch.Branch o1, RvpBranch.Branch o2) {
         String name1 = o1.name;
         String first = name1 == null ? "" : name1;
         String name2 = o2.name;
         return first.compareTo(name2 != null ? name2 : "");
      }
   }

   public final class HospitalNameComparator implements Comparator<RvpHospital.Hospital> {
      @Override
      public final int compare(RvpHospital.Hospital o1, RvpHospital.Hospital o2) {
         String name1 = o1.getHospitalName();
         String first = name1 == null ? "" : name1;
         String name2 = o2.getHospitalName();
         return first.compareTo(name2 != null ? name2 : "");
      }
   }
}
