/*
 * Gives Gson the full generic type ArrayList<String> for list parsing.
 */
package app.cyrolor.com.Activity.Command

import java.util.ArrayList

import com.google.gson.reflect.TypeToken

class StringListType : TypeToken<ArrayList<String>>()
