/*
 * Adapts a list of branch users to an InputDropListView. refresh sorts the users by first name and
 * rebuilds two parallel arrays, so names[i] labels the user whose id is userIds[i]. Until refresh
 * runs, both getters return empty arrays.
 */
package app.command.callbacks;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.RvpUserInBranch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class AssignUserAdapter implements InputDropListView.DataAdapter
{
    public final List<RvpUserInBranch.UserInBranch> users;
    /**
     * Each entry is the first name and surname joined by one space.
     */
    public String[] names;
    public String[] userIds;

    @Override
    public final boolean canSelect(int index)
    {
        // Every entry can be selected, whatever its index.
        return true;
    }

    @Override
    public final String[] getLabels2()
    {
        return this.names;
    }

    @Override
    public final String[] getValues2()
    {
        return this.userIds;
    }

    @Override
    public final void refresh()
    {
        // sortedWith returns a new sorted list and leaves the users field in its original order.
        // For example, first names "Beta" then "Alpha" give names {"Alpha …", "Beta …"} and the
        // ids in the same order.
        List sorted = CollectionsKt.sortedWith(this.users, new UserNameComparator());
        names = new String[sorted.size()];
        for(int i = 0; i < sorted.size(); ++i)
            names[i] = ((RvpUserInBranch.UserInBranch)sorted.get(i)).getName() + " " + ((RvpUserInBranch.UserInBranch)sorted.get(i)).getSurName();
        // Built from the same sorted list as names, so the indexes stay aligned.
        userIds = new String[sorted.size()];
        for(int i = 0; i < sorted.size(); ++i)
            userIds[i] = String.valueOf(((RvpUserInBranch.UserInBranch)sorted.get(i)).getUserId());
    }

    /**
     * The arrays start empty, so getLabels2 and getValues2 return empty arrays until refresh is
     * called.
     */
    public AssignUserAdapter(ArrayList<RvpUserInBranch.UserInBranch> users)
    {
        this.users = users;
        this.names = new String[0];
        this.userIds = new String[0];
    }

    // Orders users by first name; a missing name sorts as an empty string.
    public static final class UserNameComparator<T> implements Comparator
    {
        @Override
        public final int compare(Object a, Object b)
        {
            String firstName = ((RvpUserInBranch.UserInBranch)a).getName();
            String first = firstName == null ? "" : firstName;
            String secondName = ((RvpUserInBranch.UserInBranch)b).getName();
            // Non-null strings compare by natural String order, which is case-sensitive, and two
            // missing names compare as equal.
            return ComparisonsKt.compareValues(first, secondName != null ? secondName : "");
        }
    }
}
