package app.cyrolor.com.services

import android.content.Context

import app.command.callbacks.AppUtils
import app.cyrolor.com.data.ExpenseData
import app.cyrolor.com.services.base.RvpAPICallback
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpAPIService
import app.cyrolor.com.services.base.RvpRequestData
import app.cyrolor.com.services.base.RvpResponseData
import app.cyrolor.com.theApplication
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.Date

/**
 * Rvp.MACC CMD Service : CMD08 : Add Expense
 */
class RvpCMD08AddExpense : RvpAPIService("command/add-expense.service")
{
    /**
     *  Expense responses.
     */
    class Responses
    {
        // Null when the server sends no list.
        var expenseId : ArrayList<String>? = null
    }

    /**
     *  Expense requests.
     */
    class Requests
    {
        var cmdNo : String? = null
        var timeNo : Int? = null
        // Starts empty, so an unfilled request sends an empty expense list.
        var expenses : ArrayList<ExpenseData> = ArrayList()
    }

    init
    {
        // Requests go to the MACC_CMD root instead of the default one.
        serviceRoot = SERVICEROOT.MACC_CMD
    }

    var request : Request = Request()

    fun call (callback: Callback?)
    {
        // Serializes the request with the date adapter so Date fields inside ExpenseData use its
        // format.
        val urlData = AppUtils.buildRegistry(GsonBuilder(), Date::class.java, Date::class.java).toJson(request, Request::class.java)
        // A null callback throws here, before any request is sent.
        call(urlData, callback!!)
    }

    /**
     * Response result class
     */
    class Response : RvpResponseData()
    {
        /**
         * Nullable, so callers must check it before reading the ids.
         */
        var data: Responses? = null
    }

    /**
     * Request parameters class
     */
    class Request : RvpRequestData()
    {
        var data: Requests = Requests()
    }

    /**
     * Defines an abstract class for callback return data.  This helps create the response object.
     */
    abstract class Callback : RvpAPICallback
    {
        override
        fun onResponse(response: RvpAPIResult) {
            try {
                // An IOException while parsing goes to onFailure.
                val res = response.toClass(Response::class.java)
                        ?: throw IOException("Empty or unreadable response")
                val app = theApplication.instance

                //** Store a copy of the token
                val sp = theApplication.appContext().getSharedPreferences("App.Data", Context.MODE_PRIVATE)
                val spe = sp.edit()
                // A null parse result is reported through onFailure as an IOException.
                spe.putString("App.Token", res!!.token)
                spe.apply()

                // Call the response callback
                onResponse(res, response)
            } catch (e: IOException) {
                e.printStackTrace()
                onFailure(e, response)
            }
        }

        // Called only after the token has been stored.
        abstract fun onResponse (response: Response, rawResult: RvpAPIResult)
    }
}
