/*
 * Captures the generic list-of-drafts type that Gson needs to rebuild saved drafts.
 */
package app.cyrolor.com.data;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public final class DraftListType extends TypeToken<ArrayList<RvpDraftExpense.DraftData>> {
}
