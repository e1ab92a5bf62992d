/*
 * Applies the event-list service reply to EventListActivity. On success it hides the no-data text,
 * replaces the activity's case list with the returned cases, removes filtered event types for
 * staff users, tells the list adapter to redraw, and shows the no-data text again if nothing is
 * left.
 */
package app.dialog.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cyrolor.com.Activity.Event.EventListActivity;
import app.cyrolor.com.data.EventData;
import app.cyrolor.com.services.RvpEV04EventList;
import app.cyrolor.com.services.base.RvpAPIResult;
import id.Assertions;
import app.cyrolor.com.R;
import session.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

public final class EventListCallback extends RvpEV04EventList.Callback {

    public final EventListActivity activity;

    @Override
    public void onResponse(RvpEV04EventList.Response response, RvpAPIResult serviceResult) {
        Assertions.checkParameterIsNotNull("response", response);
        Assertions.checkParameterIsNotNull("serviceResult", serviceResult);

        activity.hideLoading();
        if (!response.isSuccess()) {
            activity.showServiceError(response, serviceResult);
            return;
        }

        activity.findViewById(R.id.noDataTextView).setVisibility(View.GONE);
        RvpEV04EventList.JSONData data = response.getData();
        // With no data in the reply the previous case list is kept; a null case list becomes empty
        // so the code below can iterate it.
        if (data != null) {
            EventListActivity eventListActivity = activity;
            ArrayList<RvpEV04EventList.Cases> casesList = data.getCases();
            eventListActivity.casesList = casesList == null ? new ArrayList<>() : casesList;
        }

        // Staff do not see cases of the filtered event types.
        if (UserSession.Companion.getInstance().getHasStaffRole()) {
            // Removal goes through the iterator, the only way to drop ArrayList items
            // mid-iteration without a ConcurrentModificationException; only the event type is
            // checked here.
            Iterator<RvpEV04EventList.Cases> iterator = activity.casesList.iterator();
            Assertions.checkExpressionValueIsNotNull("casesList.iterator()", iterator);
            while (iterator.hasNext()) {
                Object next = iterator.next();
                Assertions.checkExpressionValueIsNotNull("i.next()", next);
                RvpEV04EventList.Cases cases = (RvpEV04EventList.Cases) next;

                if (EventData.Companion.checkTypeOrSubtype(cases.getEventType())) {
                    iterator.remove();
                }
            }
        }

        RecyclerView.Adapter adapter = activity.getListView().getAdapter();
        // The adapter may not be set yet, in which case no refresh is requested.
        if (adapter != null) adapter.notifyDataSetChanged();

        // The size is checked after filtering, so a list emptied by the staff filter also shows
        // the no-data text.
        if (activity.casesList.size() == 0) {
            activity.findViewById(R.id.noDataTextView).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFailure(Throwable t, RvpAPIResult result) {
        Assertions.checkParameterIsNotNull("t", t);
        Assertions.checkParameterIsNotNull("result", result);
        activity.hideLoading();
        activity.showServiceError(null, result);
    }

    public EventListCallback(EventListActivity activity) {

        this.activity = activity;
    }


}
