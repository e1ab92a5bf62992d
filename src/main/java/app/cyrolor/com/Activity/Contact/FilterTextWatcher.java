/*
 * Rebuilds the filtered list of the contact screen's selected tab on every text change and tells
 * that tab's adapter to redraw. Tab 0 filters branches by name, and any other tab filters
 * hospitals by name. The full lists are only read here, never changed.
 */
package app.cyrolor.com.Activity.Contact;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class FilterTextWatcher implements TextWatcher {
   public final TabLayout tabLayout;
   public final ContactActivity contactActivity;

   public FilterTextWatcher(TabLayout tabLayout, ContactActivity contactActivity) {
      this.tabLayout = tabLayout;
      this.contactActivity = contactActivity;
   }

   @Override
   public final void afterTextChanged(Editable s) {
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      // Only the selected tab's list is rebuilt; the other filtered list keeps its previous
      // contents.
      int selectedTabPosition = this.tabLayout.getSelectedTabPosition();
      int i = 0;
      RecyclerView.Adapter adapter;
      if (selectedTabPosition == 0) {
         // A new list is assigned rather than clearing the old one, because after loading the old
         // filtered list is the same object as the full list.
         this.contactActivity.filteredBranches = new ArrayList<>();
         this.contactActivity.filteredBranches.clear();
         int size = this.contactActivity.branches.size();

         // The query is quoted, so characters such as "." or "*" match literally, and find looks
         // for it anywhere in the name. For example, typing "ban" keeps "Central Bank".
         for(; i < size; ++i) {
            // flag 2 makes the match case-insensitive
            if (Pattern.compile(Pattern.quote(s.toString()), 2).matcher(this.contactActivity.branches.get(i).name).find()) {
               this.contactActivity.filteredBranches.add(this.contactActivity.branches.get(i));
            }
         }

         adapter = this.contactActivity.getRvpRecycler().getAdapter();
         // With no adapter attached, the list is still rebuilt but nothing is redrawn.
         if (adapter == null) {
            return;
         }
      } else {
         this.contactActivity.filteredHospitals = new ArrayList<>();
         this.contactActivity.filteredHospitals.clear();
         int size = this.contactActivity.hospitals.size();

         for(; i < size; ++i) {
            if (Pattern.compile(Pattern.quote(s.toString()), 2).matcher(this.contactActivity.hospitals.get(i).getHospitalName()).find()) {
               this.contactActivity.filteredHospitals.add(this.contactActivity.hospitals.get(i));
            }
         }

         adapter = this.contactActivity.getOtherRecycler().getAdapter();
         if (adapter == null) {
            return;
         }
      }

      adapter.notifyDataSetChanged();
   }

}
