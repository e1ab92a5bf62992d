package app.cyrolor.com.Activity.Command

import app.cyrolor.com.data.ExpenseData

import java.util.ArrayList

import t9.a_2

/**
 * Subclassing with a concrete type argument keeps ArrayList<ExpenseData> available at runtime
 * through the superclass signature.
 */
class ExpenseListToken : a_2<ArrayList<ExpenseData>>()
