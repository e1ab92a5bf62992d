/*
 * Adapts a list of branch users to InputDropListView. refresh rebuilds two parallel arrays,
 * display names and user ids, which the two getters return as they are.
 */
package app.command.callbacks;

import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.RvpUserInBranch;

import java.util.ArrayList;
import java.util.List;

/**
 * UserDropListAdapter
 * User names/IDs for a drop list.
 */
public final class UserDropListAdapter implements InputDropListView.DataAdapter {

    public final List<RvpUserInBranch.UserInBranch> users;
    /**
     * Both arrays stay empty until refresh runs, so before that the getters return zero-length
     * arrays.
     */
    public String[] names = new String[0];
    public String[] userIds = new String[0];


    public UserDropListAdapter(ArrayList<RvpUserInBranch.UserInBranch> users) {
        this.users = users;
    }


    @Override
    public boolean canSelect(int position) {
        return true;
    }

    @Override
    public void refresh() {
        String[] tmpNames = new String[users.size()];
        for (int i = 0; i < tmpNames.length; i++) {
            // Name and surname are joined by one space. A null part prints as "null".
            tmpNames[i] = users.get(i).getName() + " " + users.get(i).getSurName();
        }
        // Each array is built in a local first and then assigned whole.
        this.names = tmpNames;

        String[] tmpIds = new String[users.size()];
        for (int i = 0; i < tmpIds.length; i++) {
            // String.valueOf turns a null id into "null". userIds[i] belongs to the same user as
            // names[i].
            tmpIds[i] = String.valueOf(users.get(i).getUserId());
        }
        this.userIds = tmpIds;
    }

    @Override
    public String[] getLabels2() {
        return names;
    }

    @Override
    public String[] getValues2() {
        return userIds;
    }



}
