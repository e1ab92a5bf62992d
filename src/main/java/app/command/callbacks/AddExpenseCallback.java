/*
 * Receives the add-expense service reply and resumes a waiting Kotlin coroutine through the
 * Continuation it was built with. A successful reply resumes it with its message, while a failed
 * call or an unsuccessful reply resumes it with an IOException. On success it first clears the
 * saved expense draft for the current command, then writes the server-assigned ids onto the
 * expenses in the static CMDInvestigateActivity.commandData, so that shared command must be set
 * before a successful reply arrives.
 */
package app.command.callbacks;

import app.baseui.BaseActivity;
import app.cyrolor.com.Activity.Command.CMDInvestigateActivity;
import app.cyrolor.com.data.CommandData;
import app.cyrolor.com.data.ExpenseData;
import app.cyrolor.com.data.RvpDraftExpense;
import app.cyrolor.com.services.RvpCMD08AddExpense;
import app.cyrolor.com.services.base.RvpAPIResult;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import id.Assertions;

import java.io.IOException;
import java.util.ArrayList;

public final class AddExpenseCallback extends RvpCMD08AddExpense.Callback {
   public final CMDInvestigateActivity activity;
   /**
    * Each path that completes calls resumeWith once, with either a String or a failure result.
    */
   public final Continuation<String> emitter;

   @Override
   public final void onFailure(Throwable t, RvpAPIResult result) {
      Assertions.checkParameter("t", t);
      Assertions.checkParameter("result", result);
      this.emitter.resumeWith(ResultKt.createFailure((Throwable)(new IOException(result.getErrorMessage()))));
   }

   @Override
   public final void onResponse(RvpCMD08AddExpense.Response response, RvpAPIResult result) {
      Assertions.checkParameter("response", response);
      Assertions.checkParameter("serviceResult", result);
      if (response.isSuccess() && response.getData() != null) {
         // The saved draft is no longer needed once the expenses are stored
         RvpDraftExpense expense = RvpDraftExpense.Companion.instance();
         if (expense != null) {
            CommandData data = CMDInvestigateActivity.commandData;
            if (data != null) {
               // The draft is stored under the command number, so only the current command's draft
               // is cleared.
               expense.set(data.getCmdNo(), null);
            } else {
               Assertions.missing("commandData");
               throw null;
            }
         }

         RvpCMD08AddExpense.Responses responseData = response.getData();
         Assertions.checkNotNull(responseData);
         ArrayList<String> expenseIds = responseData.getExpenseId();
         if (expenseIds != null) {
            // Copy the server-assigned ids onto the local expenses in order
            CommandData commandData = CMDInvestigateActivity.commandData;
            if (commandData != null) {
               ArrayList<ExpenseData> expenseList = commandData.getExpenseList();
               Assertions.checkNotNull(expenseList);
               // The count comes from the local expense list, not from the returned ids, and ids
               // are paired by position. The reply must hold at least this many ids, or
               // ArrayList.get throws IndexOutOfBoundsException, and extra ids are ignored. For
               // example, 2 expenses and ids ["e1", "e2", "e3"] give expense 0 "e1" and expense 1
               // "e2".
               int size = expenseList.size();

               for(int i = 0; i < size; ++i) {
                  commandData = CMDInvestigateActivity.commandData;
                  if (commandData != null) {
                     ArrayList<ExpenseData> currentList = commandData.getExpenseList();
                     Assertions.checkNotNull(currentList);
                     currentList.get(i).setExpenseId(expenseIds.get(i));
                  } else {
                     Assertions.missing("commandData");
                     throw null;
                  }
               }
            } else {
               Assertions.missing("commandData");
               throw null;
            }
         }

         // Also reached when the reply has no id list, in which case the expenses are left
         // unchanged.
         this.emitter.resumeWith(response.getMessage());
      } else {
         Continuation<String> emitter = this.emitter;
         String message = BaseActivity.resolveErrorMessage(response, result);
         emitter.resumeWith(ResultKt.createFailure((Throwable)(new IOException(message))));
      }
   }

   public AddExpenseCallback(CMDInvestigateActivity activity, Continuation<String> emitter) {
      this.emitter = emitter;
      this.activity = activity;
   }
}
