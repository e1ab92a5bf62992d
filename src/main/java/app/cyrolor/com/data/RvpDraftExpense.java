/*
 * Keeps one shared, lazily created list of expense drafts keyed by id and mirrors it as one JSON
 * string in private shared preferences. The constructor calls init, which parses that string with
 * Gson through DraftListType and refills each draft's total text from its expense amounts. Every
 * set call changes the in-memory list, writes the whole list back under the same key and runs init
 * again, so the list is rebuilt from storage after each write. find only reads the current list.
 */
package app.cyrolor.com.data;

import numbers.NumberFormatter;

import android.content.Context;
import android.content.SharedPreferences;

import app.cyrolor.com.theApplication;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class RvpDraftExpense {
    /**
     * Static holder that creates the shared instance on first request.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker that) {

            this();
        }

        /**
         * Synchronized so two threads cannot both see null and build separate instances; the first
         * call reads storage through the constructor, so theApplication.instance must already be
         * set.
         */
        public final synchronized RvpDraftExpense instance() {
            if (RvpDraftExpense.mInstance == null) {
                RvpDraftExpense.mInstance = new RvpDraftExpense(theApplication.instance, null);
            }

            return RvpDraftExpense.mInstance;
        }
    }

    /**
     * One stored draft: its id, its expenses, and a total label that init overwrites after every
     * load.
     */
    public static final class DraftData {
        private ArrayList<ExpenseData> expenseList;

        private String id;
        private String totalText;

        public DraftData() {
        }

        public final ArrayList<ExpenseData> getExpenseList() {
            return this.expenseList;
        }

        public final String getId() {
            return this.id;
        }

        public final String getTotalText() {
            return this.totalText;
        }

        public final void setExpenseList(ArrayList<ExpenseData> arrayListOf) {
            this.expenseList = arrayListOf;
        }

        public final void setId(String str) {
            this.id = str;
        }

        public final void setTotalText(String str) {
            this.totalText = str;
        }
    }

    public static final Companion Companion = new Companion(null);

    public static RvpDraftExpense instance() {
        return Companion.instance();
    }
    private static RvpDraftExpense mInstance;
    /**
     * Starts empty so find and set work before anything is saved; init leaves it as it is when the
     * key is absent.
     */
    private ArrayList<DraftData> draftList = new ArrayList<>();
    
    public final void init() {
        theApplication app = theApplication.instance;
        Context context = app;
        // This file name and key must match the ones used in set, or saves and loads would miss
        // each other.
        SharedPreferences settings = context.getSharedPreferences("Draft.Information", Context.MODE_PRIVATE);
        String draftString = settings.getString("draftExpense", null);
        if (draftString != null) {
            // The TypeToken subclass keeps the element type, so Gson builds DraftData objects
            // instead of generic maps.
            Type type = (new DraftListType()).getType();
            Object parsed = (new Gson()).fromJson(draftString, type);
            // Replaces the whole list, so DraftData objects handed out earlier are no longer part
            // of it.
            this.draftList = (ArrayList) parsed;
            if (this.draftList.isEmpty()) {
                this.draftList = new ArrayList();
            }

            Iterator it = this.draftList.iterator();

            while(it.hasNext()) {
                DraftData draftData = (DraftData)it.next();
                StringBuilder builder = new StringBuilder();
                Iterable expenses = draftData.getExpenseList();
                // Example: amounts 120.5 (kept), 30 (marked deleted) and null give a total of
                // 120.5.
                double total = 0.0;

                if (expenses != null) {
                    Double expenseAmount;
                    double amount;
                    // deleted entries and entries without an amount count as zero
                    for(Iterator it3 = expenses.iterator(); it3.hasNext(); total += amount) {
                        ExpenseData it2 = (ExpenseData)it3.next();
                        if (!it2.getDelete() && (expenseAmount = it2.getAmount()) != null) {
                            amount = (double)expenseAmount;
                        } else {
                            amount = 0.0;
                        }
                    }
                }

                // The sum goes to NumberFormatter.format with 2, and a fixed unit suffix is
                // appended.
                draftData.setTotalText(builder.append(NumberFormatter.format(total, 2)).append(" บาท").toString());
            }
        }

    }

    
    /**
     * Adds or replaces the expense list for id, or drops it when list is null, then saves the
     * whole list and reloads it.
     */
    public final void set(String id, ArrayList<ExpenseData> list) {

        if (list != null) {
            // True when no draft has this id; Intrinsics.areEqual lets a null id match drafts
            // whose id is null.
            boolean thes;
            ArrayList<DraftData> draftData = this.draftList;
            if (draftData instanceof Collection && draftData.isEmpty()) {
                thes = true;
            } else {
                Iterator it = draftData.iterator();

                do {
                    if (it.hasNext()) {
                        DraftData it2 = (DraftData)it.next();
                        if (!Intrinsics.areEqual(it2.getId(), id)) {
                            continue;
                        }

                        thes = false;
                        break;
                    }

                    thes = true;
                    break;
                } while(true);
            }

            // Only a new id appends a draft; a known id keeps its place in the list.
            if (thes) {
                DraftData draft = new DraftData();

                draft.setId(id);
                draft.setExpenseList(list);
                this.draftList.add(draft);
            } else {
                // The scan goes on after the first hit, so with duplicate ids every matching draft
                // gets this list.
                Iterator it = this.draftList.iterator();

                while(it.hasNext()) {
                    DraftData it2 = (DraftData)it.next();
                    if (Intrinsics.areEqual(it2.getId(), id)) {
                        it2.setExpenseList(list);
                    }
                }
            }
        } else {
            // a null list removes the draft with this id
            ArrayList<DraftData> current = this.draftList;
            // Every draft sharing this id is dropped, not just the first.
            Collection<DraftData> destination = new ArrayList<>();

            for(Iterator<DraftData> it2 = current.iterator(); it2.hasNext(); ) {
                DraftData element = it2.next();
                if (!Intrinsics.areEqual(element.getId(), id)) {
                    destination.add(element);
                }
            }

            this.draftList = new ArrayList<>(destination);
        }

        String json = (new Gson()).toJson(this.draftList);
        theApplication app = theApplication.instance;
        Context applicationInstance = app;
        SharedPreferences settings = applicationInstance.getSharedPreferences("Draft.Information", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("draftExpense", json);
        // apply updates the in-memory preferences at once, so the init call below already reads
        // this JSON.
        editor.apply();
        // Re-parsing turns the caller's list into fresh objects and refreshes every total label.
        this.init();

    }

    /**
     * ctx is not used; init reads storage through theApplication.instance.
     */
    private RvpDraftExpense(Context ctx) {

        super();
        this.init();
    }

    public RvpDraftExpense(Context ctx, DefaultConstructorMarker that) {

        this(ctx);
    }

    /**
     * Returns the expense list of the first draft whose id equals id, or a new empty list when
     * none matches or its list is null. Changing a returned live list alters the in-memory draft
     * without saving it.
     */
    public final ArrayList<ExpenseData> find(String id) {
        Iterator iterator = this.draftList.iterator();
        Object found;

        do {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                DraftData it = (DraftData)element;
                if (!Intrinsics.areEqual(it.getId(), id)) {
                    continue;
                }

                found = element;
                break;
            }

            found = null;
            break;
        } while(true);

        DraftData draft = (DraftData)found;
        ArrayList<ExpenseData> expenseList;
        if (draft != null) {
            expenseList = draft.getExpenseList();
            if (expenseList != null) {
                return expenseList;
            }
        }

        expenseList = new ArrayList<ExpenseData>();
        return expenseList;
    }
}
