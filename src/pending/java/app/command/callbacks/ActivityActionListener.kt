package app.command.callbacks

import android.content.Intent
import android.view.View
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseInfoActivity
import app.cyrolor.com.Activity.Command.Expense.CMDExpenseListActivity
import app.cyrolor.com.data.ExpenseData
import com.google.gson.Gson
import guard.ClickGuard

/**
 * Expense list rows. Mode 0, the swiped delete area (tag = row index): a saved expense is kept and
 * marked delete so that CMD08 removes it; an unsaved one leaves the list. Mode 2, a row still
 * travelling (tag = its ExpenseData): opens it to set the end point, answered on request code 2.
 */
class ActivityActionListener(private val mode: Int, private val activity: CMDExpenseListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        ClickGuard.guard(view)
        if (mode == 0) {
            val expense = activity.expenseList[view.tag as Int]
            if (expense.expenseId.isNullOrBlank()) activity.expenseList.remove(expense) else expense.delete = true
            activity.refreshExpenseList()
        } else {
            val intent = Intent(activity, CMDExpenseInfoActivity::class.java)
            intent.putExtra("expenseData", Gson().toJson(view.tag as ExpenseData))
            intent.putExtra("cmdNo", activity.cmdNo)
            intent.putExtra("cmdStep", activity.cmdStep)
            activity.startActivityForResult(intent, 2)
        }
    }
}
