/*
 * Gives Gson the generic Map<String, Int> type for the stored versions.
 */
package app.cyrolor.com.Activity

import com.google.gson.reflect.TypeToken

class VersionMapTypeToken : TypeToken<Map<String, Int>>()
