package app.command.callbacks

import android.content.Intent
import android.view.View
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseInfoActivity
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseListActivity
import app.cyrolor.com.data.ExpenseData
import com.google.gson.Gson
import guard.ClickGuard

/**
 * Expense list rows. Mode 0 is a row's delete button (tag: the row's position): a saved expense is
 * marked delete, so the caller's CMD08 removes it, and an unsaved one leaves the list. Any other
 * mode opens the row (tag: its ExpenseData) in CMDExpenseInfoActivity with that mode as the request
 * code (2: a trip under way, whose end point is still to be set).
 */
class ActivityActionListener(private val mode: Int, private val activity: CMDExpenseListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        ClickGuard.guard(view)
        if (mode == 0) {
            val position = view.tag as Int
            val expense = activity.expenseList[position]
            if (expense.expenseId.isNullOrEmpty()) activity.expenseList.removeAt(position) else expense.delete = true
            activity.refreshExpenseList()
            return
        }
        val expense = view.tag as ExpenseData
        val intent = Intent(activity, CMDExpenseInfoActivity::class.java)
        intent.putExtra("expenseData", Gson().toJson(expense))
        intent.putExtra("cmdNo", activity.cmdNo)
        intent.putExtra("cmdStep", activity.cmdStep)
        activity.startActivityForResult(intent, mode)
    }
}
