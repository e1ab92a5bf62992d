/*
 * Gives Gson the full generic type ArrayList<NegotiateData.NegotiaData> for list parsing.
 */
package app.cyrolor.com.Activity.Command

import app.cyrolor.com.data.NegotiateData

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

class NegotiaDataListType : TypeToken<ArrayList<NegotiateData.NegotiaData>>()
