/*
 * Wraps an EditText with a caption, a character-count helper, a remark line and an optional
 * checkbox, configured from XML and validated on demand. setupAttributes reads styled attributes
 * and picks a keyboard type, focus listener and helper visibility from the inputType keyword. It
 * then installs a length filter and text watcher through applyMaxLength. getText and its numeric
 * variants strip commas for numeric types so formatted amounts parse, and isValid checks
 * emptiness, an optional min-max range and currency bounds, reporting through showRemark.
 */
package app.cyrolor.com.UI

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cyrolor.com.R
import java.util.Locale
import numbers.NumberFormatter
import app.ui.helpers.BaseFrameLayout
import app.ui.helpers.NumberFormatFocusListener

/**
 * attrs is forced non-null before it reaches the base class, so inflating this view without
 * attributes throws a NullPointerException.
 */
class InputTextView(context: Context, attrs: AttributeSet?) : BaseFrameLayout(context, attrs!!) {

    override fun getLayoutResId(): Int = R.layout.view_inputtext

    var textCaption:       TextView? = null
    lateinit var editText: EditText
    var textViewHelper: TextView? = null
    var textViewRemark: TextView? = null
    lateinit var checkBox: CheckBox
    var tintCheckBoxColor: Int = 0
    /**
     * Held as text in "min-max" form and split on "-" only inside isValid.
     */
    var limitNumber:      String? = null
    /**
     * -1, the default from setupAttributes, means no lower bound is checked for currency input.
     */
    var minNumber:        Int = 0
    /**
     * Despite the name, isValid treats this as an upper bound: a currency amount above it fails,
     * and -1 disables the check.
     */
    var minCurrencyInput: Float = 0f
    /**
     * Keyword from XML, not an Android InputType constant; getText and isValid compare against it
     * by string.
     */
    var inputType:        String? = null
    /** The required flag (styleable index 31) under the name the validation reads. */
    var isValidLocal: Boolean
        get() = required
        set(value) { required = value }

    companion object {
        const val DEFAULT_ZERO = 0
    }

    override fun initialize() {
        textCaption    = findViewById(R.id.inputTextCaption)
        editText       = findViewById(R.id.inputEditText)
        textViewHelper = findViewById(R.id.textViewHelper)
        textViewRemark = findViewById(R.id.textViewRemark)
        checkBox       = findViewById(R.id.checkBox)
        editText.imeOptions = EditorInfo.IME_ACTION_NEXT
    }

    // ── text ──────────────────────────────────────────────────────────────────
    fun getText(): String? {
        // For numeric keywords grouping commas are removed, so "1,500.25" yields "1500.25", which
        // getTextToDouble parses to 1500.25; other types return the text unchanged.
        return if (inputType == "currency" || inputType == "numberDecimal" || inputType == "number")
            editText.text.toString().replace(",", "")
        else
            editText.text.toString()
    }

    /** Returns null when the field is empty or holds no number */
    fun getTextToDouble(): Double? =
        if (editText.text.toString().isNotEmpty()) getText()!!.toDoubleOrNull() else null

    /** Returns null when the field is empty or holds no number */
    fun getTextToInt(): Int? =
        if (editText.text.toString().isNotEmpty()) getText()!!.toIntOrNull() else null

    fun setText(input: String) { editText.setText(input) }
    /**
     * Kotlin view of getText, falling back to an empty string if it returns null.
     */
    @get:JvmName("textOrEmpty") val text: String get() = getText() ?: ""

    /**
     * Only the inner EditText is toggled; super is not called, so the frame's own enabled state
     * stays as it was.
     */
    override fun setEnabled(enabled: Boolean) { editText.isEnabled = enabled }

    // ── captions ──────────────────────────────────────────────────────────────
    fun setCaption(value: String?) { textCaption!!.text = value }

    fun setCheckBox(value: String?) {
        // A null caption hides the checkbox entirely; any non-null string, even empty, shows it.
        checkBox.visibility = if (value != null) VISIBLE else GONE
        checkBox.text       = value ?: ""
        checkBox.buttonTintList = ColorStateList(
            arrayOf(intArrayOf(tintCheckBoxColor)),
            intArrayOf(tintCheckBoxColor))
        // A visible checkbox forces the remark line visible, and the text watchers keep it visible
        // on every edit.
        if (value != null) textViewRemark!!.visibility = VISIBLE
    }

    fun setHint(value: String?) { editText.hint = value }

    fun setImeOptions(value: String?) {
        // Null leaves the current IME action untouched, as does any value other than "done" or
        // "next".
        val opt = value ?: return
        if (opt.equals("done", true)) editText.imeOptions = EditorInfo.IME_ACTION_DONE
        else if (opt.equals("next", true)) editText.imeOptions = EditorInfo.IME_ACTION_NEXT
    }

    fun setMaxLength(value: Int) {
        // Calls applyMaxLength with the counter enabled, so a value above zero shows "0 / n" and
        // updates on typing.
        applyMaxLength(value, true)
    }

    fun setMinCurrency(value: Float) { minCurrencyInput = value }

    // ── setup from XML ────────────────────────────────────────────────────────
    override fun setupAttributes(typedArray: TypedArray) {
        // The base class handles its attributes first, so the values read below can override
        // anything it set.
        super.setupAttributes(typedArray)

        // indices into the view's styleable attributes
        val captionValue    = typedArray.getString(5)
        val hint            = typedArray.getString(15)
        val inputTypeValue  = typedArray.getString(18)
        val imeOptionsValue = typedArray.getString(16)
        typedArray.getString(21)   // read but unused
        val maxLength       = typedArray.getInteger(25, DEFAULT_ZERO)
        // Stays true unless one of the recognised inputType keywords below clears it, which
        // suppresses the live character counter.
        var isShowHelperTextView = typedArray.getBoolean(33, true)
        typedArray.getBoolean(32, false)  // unused
        val enableErrorTextView = typedArray.getBoolean(31, true)
        val gravityValue    = typedArray.getString(14)
        val textColor       = typedArray.getColor(36, context.resources.getColor(R.color.colorMain))
        val hintColor       = typedArray.getColor(39, context.resources.getColor(R.color.colorTextLight))
        val backgroundColor = typedArray.getColor(49, context.resources.getColor(R.color.colorMain))
        val enable          = typedArray.getBoolean(13, true)
        val captionCheckBox = typedArray.getString(21)
        val elementText     = typedArray.getString(35)
        tintCheckBoxColor   = typedArray.getColor(38, ContextCompat.getColor(context, R.color.colorBlack))
        limitNumber         = typedArray.getString(22)
        minNumber           = typedArray.getInt(28, -1)
        // Both defaults of -1 act as "unset" sentinels checked in isValid.
        minCurrencyInput    = typedArray.getFloat(27, -1f)

        setCaption(captionValue)
        // Without a hint attribute, the same string shown for an empty field in isValid is used.
        editText.hint = hint ?: context.getString(R.string.txt_pleaseEnter)
        editText.setHintTextColor(hintColor)

        val backGroundTintList = ColorStateList(
            arrayOf(intArrayOf(backgroundColor)), intArrayOf(backgroundColor))
        val textColors = ColorStateList(arrayOf(intArrayOf(textColor)), intArrayOf(textColor))

        editText.backgroundTintList = backGroundTintList
        editText.setTextColor(textColors)
        editText.isEnabled = enable

        // An unrecognised keyword is still stored in inputType but leaves the EditText's input
        // type and the helper flag unchanged.
        if (inputTypeValue != null) {
            inputType = inputTypeValue
            when (inputTypeValue) {
                "currency" -> {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    // The listener receives this whole view rather than the EditText, so it can
                    // reach the wrapper's own members.
                    editText.onFocusChangeListener = NumberFormatFocusListener(this)
                    isShowHelperTextView = false
                }
                "numberDecimal" -> {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    isShowHelperTextView = false
                }
                "number" -> {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                    isShowHelperTextView = false
                }
                "email" -> {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    isShowHelperTextView = false
                }
                "flagForceAscii" -> {
                    editText.inputType = InputType.TYPE_CLASS_TEXT
                    // This replaces the IME options set in initialize; a "done" or "next"
                    // imeOptions attribute applied later overwrites it again.
                    editText.imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII
                    isShowHelperTextView = false
                }
                "textPassword" -> {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    isShowHelperTextView = false
                }
            }
        }

        // Must run after the inputType switch, because that switch decides whether the counter
        // text is shown.
        applyMaxLength(maxLength, isShowHelperTextView)
        setImeOptions(imeOptionsValue)

        if (gravityValue != null) {
            if (gravityValue.equals("center", true)) editText.gravity = android.view.Gravity.CENTER
            if (gravityValue.equals("right",  true)) editText.gravity = android.view.Gravity.RIGHT
        }

        isValidLocal     = enableErrorTextView
        // The remark line is reserved whenever validation is required, and hidden otherwise.
        textViewRemark!!.visibility = if (isValidLocal) VISIBLE else GONE
        setCheckBox(captionCheckBox)

        // Runs last, after applyMaxLength added its watcher, so initial text like "abc" with
        // maxLength 10 already shows "3 / 10".
        if (elementText != null) setText(elementText)
    }

    // Shows the remark and returns false when the input is empty or outside the configured limits.
    override fun isValid(): Boolean {
        // Hidden or non-required fields always pass and clear any old remark.
        if (visibility != VISIBLE || !isValidLocal) {
            showRemark("")
            return true
        }
        val text = editText.text.toString()
        // Checked on the raw text, so a field holding only spaces is not empty here.
        if (text.isEmpty()) {
            showRemark(context.getString(R.string.txt_pleaseEnter))
            return false
        }

        val error = buildString {
            limitNumber?.let { limit ->
                val range = limit.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The limit is expected as "min-max", for example "1-10" gives range [1, 10] and
                // accepts 1 through 10 inclusive; commas are stripped and the text is parsed as a
                // number, so an entry that is not a number fails validation.
                val value = text.replace(",", "").toDoubleOrNull()
                // With limit "1-10", "0.5" and "11" fail and "10" passes; a failure returns from
                // the builder, so the currency checks below are skipped.
                if (value == null || value < range[0].toInt() || value > range[1].toInt()) {
                    append("โปรดระบุจำนวนระหว่าง $limitNumber")
                    return@buildString
                }
            }
            if (inputType == "currency") {
                // Commas are stripped first because the focus listener may have formatted the
                // amount with grouping separators, for example "1,500.00" becomes 1500.0. Text that
                // is not a number, such as a lone ".", has no amount to check.
                val amount = text.replace(",", "").toDoubleOrNull() ?: return@buildString
                // Only the first matching branch appends, so an amount is reported as too low
                // before any upper-bound check.
                when {
                    minNumber != -1 && amount < minNumber ->
                        append("โปรดระบุจำนวนมากกว่า $minNumber")
                    // Example: with 5000 configured, 5000.01 fails and the message shows the limit
                    // formatted to two decimals.
                    minCurrencyInput != -1f && amount > minCurrencyInput ->
                        append("โปรดระบุจำนวนน้อยกว่า ${NumberFormatter.formatDecimal(minCurrencyInput.toDouble(), 2)}")
                }
            }
        }
        // Any appended message means failure; an empty builder clears the remark and passes.
        if (error.isNotEmpty()) { showRemark(error); return false }
        showRemark("")
        return true
    }

    // ── helpers ───────────────────────────────────────────────────────────────
    fun applyMaxLength(maxLength: Int, showHelper: Boolean) {
        // Zero or negative, including the DEFAULT_ZERO fallback, means no length limit and the
        // else branch.
        if (maxLength > DEFAULT_ZERO) {
            editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            // The helper becomes visible even when showHelper is false; it then keeps whatever
            // text it already had.
            textViewHelper!!.visibility = VISIBLE
            if (showHelper) {
                // Thai locale is passed to the formatter, so digits follow that locale's
                // formatting rules.
                textViewHelper!!.text = String.format(Locale("th"), "0 / %d", maxLength)
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        textViewHelper!!.text = String.format(Locale("th"), "%d / %d", s.length, maxLength)
                        // Each edit clears a shown error remark, but the remark stays visible
                        // while the checkbox is shown.
                        textViewRemark!!.visibility = GONE
                        if (checkBox.visibility == VISIBLE) textViewRemark!!.visibility = VISIBLE
                    }
                    override fun afterTextChanged(s: Editable) {}
                })
            }
        } else {
            // INVISIBLE rather than GONE keeps the helper's space in the layout.
            textViewHelper!!.visibility = INVISIBLE
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    textViewRemark!!.visibility = GONE
                    if (checkBox.visibility == VISIBLE) textViewRemark!!.visibility = VISIBLE
                }
                override fun afterTextChanged(s: Editable) {}
            })
        }
    }

    fun showRemark(message: String?) {
        // Always made visible, even for an empty message, so a cleared remark still occupies its
        // space.
        textViewRemark!!.visibility = VISIBLE
        textViewRemark!!.text       = message
    }
}
