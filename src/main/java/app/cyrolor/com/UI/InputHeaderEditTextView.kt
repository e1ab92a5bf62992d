/*
 * Wraps a caption TextView, an EditText and a remark TextView from view_inputheaderedittext.
 * Attributes set the caption, hint, length limit and starting text, and isValid shows or hides the
 * remark for the required check.
 */
package app.cyrolor.com.UI

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView
import app.cyrolor.com.R
import app.ui.helpers.BaseFrameLayout
import app.ui.helpers.MaxLengthWatcher

/** Multi-line text box with a caption above it and an error line below it. */
class InputHeaderEditTextView(context: Context, attrs: AttributeSet) : BaseFrameLayout(context, attrs) {
    companion object {
        const val DEFAULT = 0
    }

    lateinit var textCaption: TextView
    /** The text box. */
    lateinit var view: EditText
    lateinit var textViewRemark: TextView
    /** Longer text shows an error while typing; 0 means no limit. */
    var maxLength = 0

    override fun getLayoutResId(): Int = R.layout.view_inputheaderedittext

    override fun initialize() {
        textCaption = findViewById(R.id.inputTextCaption)
        view = findViewById(R.id.inputEditText)
        textViewRemark = findViewById(R.id.textViewRemark)
        view.addTextChangedListener(MaxLengthWatcher(this))
    }

    /**
     * Attributes are read by fixed positions in the TypedArray the base class passes, after super
     * has handled its own.
     */
    override fun setupAttributes(typedArray: TypedArray) {
        super.setupAttributes(typedArray)
        setCaption(typedArray.getString(5))
        // Without a hint attribute, the box falls back to the pleaseEnter text.
        view.hint = typedArray.getString(15) ?: context.getString(R.string.txt_pleaseEnter)
        maxLength = typedArray.getInteger(25, DEFAULT)
        // Starting text is set only when given, so an absent attribute never clears the box.
        typedArray.getString(35)?.let { text = it }
    }

    var text: String
        get() = view.text.toString()
        /**
         * Renamed for the JVM because this setter and setText below would both compile to
         * setText(String).
         */
        @JvmName("putText") set(value) = view.setText(value)

    /** Java callers' form, which may hand a missing text (shown empty). */
    fun setText(value: String?) = view.setText(value)

    fun setCaption(caption: String?) {
        textCaption.text = caption
        // A null caption hides the caption row.
        textCaption.visibility = if (caption == null) GONE else VISIBLE
    }

    fun showError(message: String?) {
        textViewRemark.visibility = VISIBLE
        textViewRemark.text = message
    }

    fun setEnableScroll(enable: Boolean) {
        view.isVerticalScrollBarEnabled = enable
    }

    override fun setEnabled(enabled: Boolean) {
        view.isEnabled = enabled
    }

    override fun isValid(): Boolean {
        // A hidden, optional or filled box passes and clears any earlier error; only a visible,
        // required, empty box fails.
        if (visibility != VISIBLE || !required || text.isNotEmpty()) {
            textViewRemark.visibility = GONE
            return true
        }
        showError(context.getString(R.string.txt_pleaseEnter))
        return false
    }
}
