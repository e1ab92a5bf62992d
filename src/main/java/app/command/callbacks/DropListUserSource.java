/*
 * Supplies user labels and ids to a drop-down list. Both arrays stay empty until refresh rebuilds
 * them from the user list, in the same order.
 */
package app.command.callbacks;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.RvpUserInBranch;

import java.util.ArrayList;
import java.util.List;

public final class DropListUserSource implements InputDropListView.DataAdapter {
    public String[] names;
    public String[] userIds;

    /**
     * @param userInBranchArrayList this arrayList contains users
     */
    public DropListUserSource(ArrayList<RvpUserInBranch.UserInBranch> userInBranchArrayList) {
        this.users = userInBranchArrayList;
        this.names = new String[0];
        this.userIds = new String[0];
    }

    /**
     * Holds the caller's list itself, so later changes to that list show up at the next refresh.
     */
    public final List<RvpUserInBranch.UserInBranch> users;

    @Override
    public void refresh() {
        String[] names = new String[this.users.size()];
        // Label i and value i describe the same user: first name "A", surname "B" and id 7 give "A
        // B" and "7".
        for (int i = 0, n = names.length; i < n; i++)
            names[i] = this.users.get(i).getName() + " " + this.users.get(i).getSurName();
        this.names = names;

        String[] ids = new String[this.users.size()];
        for (int i = 0, n = ids.length; i < n; i++)
            ids[i] = String.valueOf(this.users.get(i).getUserId());
        userIds = ids;
    }

    @Override
    public boolean canSelect(int index) {

        // Every entry can be selected.
        return true;
    }

    @Override
    public String[] getValues2() {
        return userIds;
    }

    @Override
    public String[] getLabels2() {
        return names;
    }


}
