/*
 * Fills a drop-down with a branch's users, labelled by full name and sorted by name, and writes
 * the chosen user's id into the appointment screen's command data. refresh builds both arrays in
 * the same order, so index i of one matches index i of the other. Both start empty, so refresh
 * must run before anything can be selected.
 */
package app.command.callbacks;

import app.cyrolor.com.Activity.Command.CMDAppointmentActivity;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.RvpUserInBranch;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class AssignUserDropList implements InputDropListView.DataAdapter {
   public final CMDAppointmentActivity activity;
   public String[] labels = new String[0];
   public String[] userIds = new String[0];
   public final List<RvpUserInBranch.UserInBranch> users;

   @Override
   public final boolean canSelect(int index) {
      // The same id fills both the assign-to and assign-user fields, and selection is never
      // refused. index must lie within userIds.
      this.activity.commandData.setAssignTo(this.userIds[index]);
      this.activity.commandData.setAssignUserId(this.userIds[index]);
      return true;
   }

   @Override
   public final String[] getLabels2() {
      return this.labels;
   }

   @Override
   public final String[] getValues2() {
      return this.userIds;
   }

   @Override
   public final void refresh() {
      // Full names and user ids, both in the order of the users sorted by name
      List sorted = CollectionsKt.sortedWith(this.users, new UserNameComparator<>());
      int size = sorted.size();
      String[] names = new String[size];

      for(int i = 0; i < size; ++i) {
         StringBuilder builder = new StringBuilder();
         // StringBuilder appends a null name or surname as the text "null".
         builder.append(((RvpUserInBranch.UserInBranch)sorted.get(i)).getName());
         builder.append(' ');
         builder.append(((RvpUserInBranch.UserInBranch)sorted.get(i)).getSurName());
         names[i] = builder.toString();
      }

      this.labels = names;
      String[] ids = new String[sorted.size()];

      for(int j = 0; j < ids.length; ++j) {
         String found = ((RvpUserInBranch.UserInBranch)sorted.get(j)).getUserId();
         String userId = found;
         // A missing id becomes an empty string. For example, users "Bo Lee" (id "7") and "Al Ray"
         // (no id) give labels ["Al Ray", "Bo Lee"] and ids ["", "7"].
         if (found == null) {
            userId = "";
         }

         ids[j] = userId;
      }

      this.userIds = ids;
   }

   public AssignUserDropList(ArrayList users, CMDAppointmentActivity activity) {
      this.users = users;
      this.activity = activity;
   }
}
