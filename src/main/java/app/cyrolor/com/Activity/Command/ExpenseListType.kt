package app.cyrolor.com.Activity.Command

import app.cyrolor.com.data.ExpenseData

import java.util.ArrayList

import t9.a_2

/**
 * Concrete subclass that fixes the type argument to a list of ExpenseData.
 */
class ExpenseListType : a_2<ArrayList<ExpenseData>>()
