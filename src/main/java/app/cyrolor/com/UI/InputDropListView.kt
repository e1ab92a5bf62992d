/*
 * Shows a caption, a text field and an arrow under a cover button. A click on the button hides the
 * soft keyboard and, after a short delay, opens an AlertDialog that lists the adapter's labels
 * through a DropDownList. Labels and values come from a DataAdapter as parallel arrays. A
 * selection is stored as an index plus the matching value and label, and the label is written into
 * the text field. Selecting by index, value or label ends in selectValue, which clears everything
 * when the index is negative, the arrays are empty or the adapter refuses the index.
 */
package app.cyrolor.com.UI

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.os.Handler
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import app.cyrolor.com.R
import app.ui.helpers.BaseFrameLayout
import app.ui.helpers.DialogDismissListener
import app.ui.helpers.DropDownList
import app.ui.helpers.DropFilterWatcher
import app.ui.helpers.DropSelectionListener
import kotlin.math.min

class InputDropListView(context: Context, attrs: AttributeSet) : BaseFrameLayout(context, attrs),
    View.OnClickListener {
    companion object {
        const val defaultIndex = 0

        /**
         * Pairs labels and values by position into DropItems, stopping at the shorter array, so 5
         * labels and 4 values give 4 items. It throws if the adapter is null or no Activity is
         * found in the context chain, which is why onClick checks both before posting this. The
         * same DropDownList is reused on every open: its items, listener and list view are
         * replaced, and the new AlertDialog is stored back on it.
         */
        fun showDialog(inputDropListView: InputDropListView) {
            val data = inputDropListView.dataAdapter!!
            val labels = data.getLabels2()!!
            val values = data.getValues2()!!
            val dropList = mutableListOf<DropDownList.DropItem>()
            for (i in 0 until min(labels.size, values.size)) {
                val dr = DropDownList.DropItem(values[i]!!, labels[i])
                dropList.add(dr)
            }
            val dialog = inputDropListView.dialog
            dialog.items = dropList
            dialog.filteredItems = dropList
            dialog.listener = DropSelectionListener(inputDropListView)
            // The title is a fixed prefix followed by the current caption text, and the same
            // string is shown in the title view below.
            dialog.defaultLabel = "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01" + inputDropListView.textCaption.text
            val act = inputDropListView.getActivity()!!
            val builder = AlertDialog.Builder(act)
            val container = act.findViewById<ViewGroup>(android.R.id.content)
            // The content view serves only as the parent for layout parameters; attachToRoot is
            // false, so setView makes the dialog the real parent.
            val view: View = LayoutInflater.from(act).inflate(R.layout.dialog_listview, container, false)
            dialog.listView = view.findViewById(R.id.listView)
            dialog.listView.layoutManager = LinearLayoutManager(act, RecyclerView.VERTICAL, false)
            dialog.listView.adapter = dialog.DropItemAdapter()
            val textTitle = view.findViewById<TextView>(R.id.titleDialog)
            textTitle.setTextColor(0xFF77067E.toInt())
            textTitle.text = dialog.defaultLabel
            dialog.frameLayout = view.findViewById<RoundKornerFrameLayout>(R.id.filterFrame)
            dialog.enabled = dialog.enabled
            // frameLayout is assigned only here, so a showFilter change made before the first open
            // only stored the flag; this applies it to the freshly inflated search frame.
            dialog.frameLayout?.visibility = if (dialog.enabled) View.VISIBLE else View.GONE
            (view.findViewById<View>(R.id.searchEditText) as EditText)
                .addTextChangedListener(DropFilterWatcher(dialog))
            builder.setView(view)
            val alertDialog = builder.create()
            val window = alertDialog.window!!
            // Removes the window's default background so only the inflated layout draws.
            window.setBackgroundDrawableResource(android.R.color.transparent)
            alertDialog.setCancelable(true)
            alertDialog.setOnDismissListener(DialogDismissListener(0, act, dialog))
            dialog.dialog = alertDialog
            alertDialog.show()
        }
    }

    lateinit var textCaption: TextView
    var editText: EditText? = null
    lateinit var textViewHelper: TextView
    lateinit var textViewRemark: TextView
    /**
     * While null, clicks open nothing, and selectIndex and selectValue clear the selection.
     */
    var dataAdapter: DataAdapter? = null
    /**
     * Created in initialize and reused for every dialog open; the showFilter setter writes to it,
     * so that setter needs initialize to have run.
     */
    lateinit var dialog: DropDownList
    lateinit var coverButton: Button
    lateinit var arrowImg: ImageView

    /**
     * Set when onClick schedules the dialog; while it is true, further clicks return before
     * opening another.
     */
    var showingDialog = false
    /**
     * -1 means nothing is selected, and selectedValue and selectedLabel are then empty strings.
     */
    var selectedIndex = -1
    var selectedValue = ""
    var selectedLabel = ""

    /**
     * Stores the flag on the dialog and shows or hides the search frame if one exists yet;
     * showDialog reapplies the flag on each open.
     */
    var showFilter: Boolean = true
        set(value) {
            field = value
            dialog.enabled = value
            dialog.frameLayout?.visibility = if (value) View.VISIBLE else View.GONE
        }

    private var clickEnabled = true

    init {
        editText?.inputType = InputType.TYPE_NULL
    }

    /**
     * When disabled, the arrow is hidden and onClick returns at once; this needs arrowImg bound by
     * initialize.
     */
    fun setClickEnabled(enabled: Boolean) {
        clickEnabled = enabled
        arrowImg.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Callers must pass an index inside both arrays, because it is not range-checked here. A null
     * adapter, or canSelect returning anything but true, clears the selection. A successful choice
     * hides the remark line, so a validation message disappears once something is picked.
     */
    fun selectValue(labels: Array<String>, values: Array<String>, index: Int) {
        if (index < 0 || labels.isEmpty() || values.isEmpty() || dataAdapter?.canSelect(
                index
            ) != true
        ) {
            clearSelection()
            return
        }
        selectedIndex = index
        editText?.setText(labels[index])
        selectedValue = values[index] ?: ""
        selectedLabel = labels[index] ?: ""
        textViewRemark.visibility = View.GONE
    }

    /**
     * Leaves the remark line as it was, unlike a successful selection, which hides it.
     */
    fun clearSelection() {
        editText?.setText("")
        selectedIndex = -1
        selectedValue = ""
        selectedLabel = ""
    }

    // Selects the label once the view's pending work has run.
    fun postSelectLabel(label: String?) {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        Handler().post { selectLabel(label) }
    }

    /**
     * The dialog opens only when an adapter is set, an Activity is found and no open is pending.
     * showDialog runs 30 ms later, after focus has been cleared and the keyboard hidden.
     */
    override fun onClick(view: View) {
        if (!clickEnabled) return
        val act = getActivity()

        if (act != null) {
            val focusedView = act.currentFocus
            if (focusedView != null) {
                focusedView.clearFocus()
                val imm =
                    act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
        }

        if (dataAdapter == null || getActivity() == null || showingDialog)
            return
        showingDialog = true

        var focusedView: View? = getActivity()?.window?.currentFocus
        if (focusedView != null) {
            focusedView.clearFocus()
        }
        postDelayed({ showDialog(this) }, 30)

    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; it returns null once the chain
     * reaches a context that is not a wrapper.
     */
    private fun getActivity(): Activity? {
        var cont = context
        while (cont is ContextWrapper) {
            if (cont is Activity) {
                return cont
            }
            cont = cont.baseContext
        }
        return null

    }

    override fun getLayoutResId(): Int {
        return R.layout.view_inputdroplist
    }

    /**
     * Sets every lateinit field, so the members that use them depend on this having run.
     */
    override fun initialize() {
        textCaption = findViewById(R.id.inputTextCaption)
        editText = findViewById(R.id.inputEditText)
        textViewHelper = findViewById(R.id.textViewHelper)
        textViewRemark = findViewById(R.id.textViewRemark)
        arrowImg = findViewById(R.id.arrowImg)
        coverButton = findViewById(R.id.coverButton)
        coverButton.setOnClickListener(this)
        dialog = DropDownList()
    }

    /**
     * Reads fresh arrays on each call; with no adapter both arrays are empty and the selection is
     * cleared.
     */
    fun selectIndex(index: Int) {
        val labels = dataAdapter?.getLabels2() ?: arrayOf()
        val values = dataAdapter?.getValues2() ?: arrayOf()
        selectValue(labels, values, index)
    }

    /**
     * A null value or one that is not in the list gives index -1, which clears the selection.
     */
    fun selectValue(value: String?) = selectIndex(dataAdapter?.getValues2()?.indexOf(value) ?: -1)
    fun setEditable(editable: Boolean) = setClickEnabled(editable)


    /**
     * Picks the first matching position, so with labels A, B, A and item A the index is 0. A null
     * item or no match clears the selection, but with no adapter a non-null item returns without
     * changing anything.
     */
    fun selectLabel(item: String?) {
        if (item == null) {
            selectIndex(-1)
            return
        }
        val labels = dataAdapter?.getLabels2() ?: return
        for (i in labels.indices) {
            if (item != labels[i])
                continue
            selectIndex(i)
            return
        }
        selectIndex(-1)
    }

    fun showRemark(text: String) {
        textViewRemark.visibility = View.VISIBLE
        textViewRemark.text = text
    }

    /**
     * Hidden or optional fields pass, and a required visible field passes when its text is
     * non-empty. Passing calls showRemark with empty text, so the remark line stays visible but
     * blank.
     */
    override fun isValid(): Boolean {
        if (visibility != View.VISIBLE || !required) {
            showRemark("")
            return true
        }
        if (editText?.text.toString().isNotEmpty()) {
            showRemark("")
            return true
        }
        showRemark(context.getString(R.string.txt_pleaseEnter))
        return false
    }

    /**
     * labels[i] is shown for values[i]; canSelect decides whether an index may be chosen, and
     * setAdapter calls refresh before storing the adapter.
     */
    interface DataAdapter {
        fun getLabels2(): Array<String>

        fun getValues2(): Array<String>

        fun canSelect(index: Int): Boolean

        fun refresh()
    }

    /**
     * Clears the selection only when a different adapter object is passed; the same adapter keeps
     * its selection but is still refreshed.
     */
    fun setAdapter(adapter: DataAdapter?) {
        if (adapter !== dataAdapter)
            clearSelection()
        adapter?.refresh()
        dataAdapter = adapter
    }

    /** Selects the entry whose value is the given code once pending work has run; no match clears it. */
    fun showMessage(value: String?) {
        // Unlike selectValue, a null value or a missing adapter does nothing here instead of
        // clearing.
        Handler().post {
            val values = dataAdapter?.getValues2()
            if (values != null && value != null) selectIndex(values.indexOf(value))
        }
    }

    fun setTextCaption(text: String?) {
        textCaption.text = text
    }

    val labels: Array<String>?
        get() {
            return dataAdapter?.getLabels2()
        }

    val values: Array<String>?
        get() {
            return dataAdapter?.getValues2()
        }

    val text: String
        get() {
            return editText?.text.toString()
        }

    /**
     * The attribute indices are read as they are given: three strings, one integer, three colours
     * that default to colorMain, and an enabled flag that defaults to true.
     */
    override fun setupAttributes(typedArray: TypedArray) {
        super.setupAttributes(typedArray)
        val caption: String? = typedArray.getString(5)
        var hint: String? = typedArray.getString(15)
        val action: String? = typedArray.getString(16)
        val indent: Int =
            typedArray.getInteger(25, 0)
        val textColor: Int = typedArray.getColor(
            36,
            context.resources.getColor(R.color.colorMain)
        )
        val backgroundColor: Int = typedArray.getColor(
            49,
            context.resources.getColor(R.color.colorMain)
        )
        val arrowColor: Int = typedArray.getColor(
            1,
            context.resources.getColor(R.color.colorMain)
        )
        val enabled = typedArray.getBoolean(13, true)

        // A missing caption hides the caption row.
        textCaption.visibility = if (caption == null) View.GONE else View.VISIBLE
        textCaption.text = caption

        val backgroundColorList = ColorStateList(
            arrayOf(
                intArrayOf(backgroundColor)
            ), intArrayOf(backgroundColor)
        )
        val textColorList = ColorStateList(
            arrayOf(
                intArrayOf(textColor)
            ), intArrayOf(textColor)
        )
        val arrowColorList = ColorStateList(
            arrayOf(
                intArrayOf(arrowColor)
            ), intArrayOf(arrowColor)
        )
        this.editText?.backgroundTintList = backgroundColorList
        this.editText?.setTextColor(textColorList)
        this.arrowImg.imageTintList = arrowColorList
        if (hint == null) {
            hint = context.getString(R.string.txt_pleaseEnter)
        }
        this.editText?.hint = hint
        // indent 0, the default, makes the helper text invisible while keeping its space.
        if (indent == 0) {
            textViewHelper.visibility = View.INVISIBLE
        }
        // Only "done" and "next", in any case, change the IME action; any other string is ignored.
        if (action != null) {
            if ("done".equals(action, ignoreCase = true)) {
                this.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
            }
            if ("next".equals(action, ignoreCase = true)) {
                this.editText?.imeOptions = EditorInfo.IME_ACTION_NEXT
            }
        }
        // Disabling only the cover button stops clicks from reaching onClick while the rest of the
        // view stays as it is.
        this.coverButton.isEnabled = enabled
    }
}
