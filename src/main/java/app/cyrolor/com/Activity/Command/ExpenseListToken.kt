/*
 * Captures the generic type ArrayList<ExpenseData> so Gson can deserialize JSON lists with that
 * element type.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.data.ExpenseData

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

class ExpenseListToken : TypeToken<ArrayList<ExpenseData>>()
