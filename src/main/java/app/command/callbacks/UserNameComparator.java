/*
 * Comparator that sorts branch users by name. It casts both arguments to UserInBranch, so any
 * other type fails with ClassCastException.
 */
package app.command.callbacks;

import app.cyrolor.com.data.RvpUserInBranch;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders users by name, a missing name counting as empty.
public final class UserNameComparator<T> implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      String name = ((RvpUserInBranch.UserInBranch)first).getName();
      String firstName = name;
      if (name == null) {
         firstName = "";
      }

      name = ((RvpUserInBranch.UserInBranch)second).getName();
      String secondName = name;
      if (name == null) {
         secondName = "";
      }

      // compareValues on two strings uses String.compareTo, so the order is case-sensitive and
      // "Zed" sorts before "amy".
      return ComparisonsKt.compareValues(firstName, secondName);
   }
}
