/*
 * Captures the generic type ArrayList of EClaimMedhistory so Gson can deserialize lists.
 */
package app.cyrolor.com.Activity.EClaim;

import app.cyrolor.com.data.EClaimMedhistory;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public final class MedHistoryListType extends TypeToken<ArrayList<EClaimMedhistory>> {
}
