/*
 * Handles the expense-rate reply. On success it commits the activity's editor, stores the rates in
 * the RvpExpenseRate singleton and then requests score rates, whose ScoreRateCallback carries the
 * boot on. A failure shows a toast and starts no further request.
 */
package app.boot.callbacks;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.data.RvpExpenseRate;
import app.cyrolor.com.services.RvpIF11GetExpenseRate;
import app.cyrolor.com.services.RvpIF12GetScoreRate;
import app.cyrolor.com.services.base.RvpAPIResult;

public final class ExpenseRateCallback extends RvpIF11GetExpenseRate.Callback {
    public final BootActivity activity;

    public ExpenseRateCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        activity.showResultToast(null, result);
    }

    @Override
    public final void onResponse(RvpIF11GetExpenseRate.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.showResultToast(response, serviceResult);
            return;
        }
        activity.getEditor().commit();
        RvpExpenseRate.Companion.instance().set(response.getData());
        // Sent only after the expense rates are stored, so the two requests run one after the
        // other rather than in parallel.
        new RvpIF12GetScoreRate().call(new ScoreRateCallback(activity));
    }
}
