/*
 * Groups RadioButtons placed anywhere inside a TableLayout under a caption and handles checking by
 * hand. Each child added through addView is searched for RadioButtons, which get a click handler
 * that unchecks the tracked button and checks the clicked one. A button whose tag matches the
 * preset tag from the attributes starts checked. setButtonChecked hides the keyboard and routes
 * the change through a nearby enclosing InputRadioView. The group's value is the checked button's
 * tag, and isValid tints the background when a required group has none.
 */
package app.cyrolor.com.UI

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TableLayout
import android.widget.TextView
import app.cyrolor.com.R
import app.ui.helpers.Requirable

class InputRadioGroupView(context: Context, attrs: AttributeSet) : TableLayout(context, attrs),
    Requirable {
    companion object {
        const val defaultStyle = 0
    }

    private var required = false
    var textCaption: TextView? = null
    var checkedButton: RadioButton? = null
    var setChecked_tag: String? = null
    var defaultBackground: Drawable? = null
    var radioButton = ArrayList<RadioButton>();

    /**
     * The header is inflated first because setupAttribute writes to textCaption, which initialize
     * finds in it. The preset tag is therefore known before the XML children arrive through
     * addView.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_inputradiogroup_header, this)
        initialize()
        setupAttribute(attrs)
    }

    /**
     * Unchecks through setButtonChecked for the tracked button, then directly for every wired
     * button. checkedButton stays set, but getValue returns empty because it also needs isChecked.
     */
    fun clearSelection() {
        setBackgroundColor(Color.WHITE)
        if (checkedButton != null)
            setButtonChecked(checkedButton!!, false)
        for (rb in radioButton) {
            rb.isChecked = false
        }
    }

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

    /**
     * Searches nested groups depth-first, so buttons inside table rows are found; only
     * RadioButtons are wired and recorded.
     */
    private fun setChildrenOnClickListener(view: View) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setChildrenOnClickListener(view.getChildAt(i))
            }
        } else if (view is RadioButton) {
            // Restoring defaultBackground removes the tint that a failed isValid may have set.
            view.setOnClickListener {
                if (checkedButton != null)
                    setButtonChecked(checkedButton!!, false)
                setButtonChecked(it as RadioButton, true)
                checkedButton = it
                background = defaultBackground
            }
            radioButton.add(view)
            // This compares the tag text, so the preset tag matches a button with the same tag.
            if (view.tag == setChecked_tag) {
                checkedButton = view
                setButtonChecked(view, true)
            }
        }
    }

    /**
     * Hides the soft keyboard, using the focused view or a fallback view when nothing has focus;
     * button must not be null. The check goes to the nearest InputRadioView among the parent,
     * grandparent and great-grandparent, and otherwise is set on the button directly.
     */
    fun setButtonChecked(button: RadioButton?, check: Boolean) {
        val act = getActivity()
        if (act != null) {
            val systemService = act.getSystemService(Context.INPUT_METHOD_SERVICE)
            val imm = systemService as InputMethodManager
            var view = act.currentFocus
            if (view == null) {
                view = findViewById(android.R.id.content)
                if (view == null) {
                    view = View(act)
                }
            } else {
                view.clearFocus()
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // The radio button may sit up to three levels below its InputRadioView.
        var parent = button!!.parent
        var pp: InputRadioView? = null
        if (parent is InputRadioView)
            pp = parent
        else if (parent != null) {
            parent = parent.parent
            if (parent is InputRadioView)
                pp = parent
            else if (parent != null) {
                parent = parent.parent
                if (parent is InputRadioView)
                    pp = parent
            }
        }

        if (pp != null)
            pp.setChecked(check)
        else
            button.isChecked = check
    }

    /**
     * required defaults to true when the attribute is absent. The background at this point is kept
     * as defaultBackground for clicks and setRadio to restore, and an empty or missing caption
     * hides the caption view.
     */
    private fun setupAttribute(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.InputBaseFrameLayout, 0, defaultStyle
        )
        setRequired(
            typedArray.getBoolean(
                31,
                true
            )
        )
        setChecked_tag = typedArray.getString(29)
        var text: CharSequence? = typedArray.getString(5)
        typedArray.recycle()
        defaultBackground = background
        if (text == null || text.isEmpty()) {
            textCaption!!.visibility = View.GONE
        } else {
            textCaption!!.text = text
        }
    }

    /**
     * Children inflated from XML arrive through here, so their RadioButtons are wired and can
     * match the preset tag.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        setChildrenOnClickListener(child)
    }

    override fun setRequired(required: Boolean) {
        this.required = required
    }

    override fun initialize() {
        textCaption = findViewById(R.id.inputTextCaption)
    }

    /**
     * Only buttons already in the list when this is called receive the listener.
     */
    fun setOnChange(listener: CompoundButton.OnCheckedChangeListener) {
        // Every wired button gets the listener, whether or not one is checked yet.
        radioButton.forEach {
            it.setOnCheckedChangeListener(listener)
        }
    }

    /**
     * Tags are compared as text, ignoring case, so "yes" matches a tag "YES". A null value, or one
     * that matches no tag, keeps the current choice. Every matching button is checked in turn, and
     * the last one becomes checkedButton.
     */
    fun setRadio(value: String?) {
        if (value == null)
            return
        for (radioButton in radioButton) {
            if (value.equals(radioButton.tag.toString(), ignoreCase = true)) {
                if (checkedButton != null)
                    setButtonChecked(checkedButton!!, false)
                setButtonChecked(radioButton, true)
                checkedButton = radioButton
                background = defaultBackground
            }
        }

    }

    @get:JvmName("valueText") val value: String get() = getValue()
    /**
     * Empty when no button is tracked, when the tracked button has no tag, or when it is no longer
     * checked.
     */
    fun getValue(): String {
        val button = checkedButton
        var string = ""
        if (button != null) {
            if (button.tag != null && button.isChecked) {
                string = button.tag.toString()
            }
        }
        return string
    }

    override fun setupAttributes(typedArray: TypedArray) {
    }

    /**
     * A required visible group passes only with a non-empty value; otherwise the background is
     * tinted until a click or setRadio restores defaultBackground.
     */
    override fun isValid(): Boolean {
        if (visibility != View.VISIBLE || !required) {
            setBackgroundColor(Color.WHITE)
            return true
        }
        if (getValue().isNotEmpty()) {
            setBackgroundColor(Color.WHITE)
            return true
        }
        setBackgroundColor(0x11FF0000)
        return false
    }

    /**
     * Only the recorded buttons are toggled; super.setEnabled is not called, so the table's own
     * enabled state stays unchanged.
     */
    override fun setEnabled(enabled: Boolean) {
        radioButton.forEach {
            it.isEnabled = enabled
        }
    }

    override fun getLayoutResId(): Int {
        return 0
    }
}
