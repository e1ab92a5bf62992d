/*
 * A labeled text field whose input goes through a masking edit text, with a helper line under it
 * and a remark line for validation messages. The getters throw until initialize has stored the
 * child views. setupAttributes then styles them from attributes and sets up the mask. maskEnabled
 * and maxLength are the state they share: setting a mask counts its '#' slots into maxLength,
 * isValid compares the raw text's length against that count, and getText returns either raw or
 * displayed text depending on maskEnabled. Typing hides the helper line, and showRemark shows or
 * hides the remark line.
 */
package app.cyrolor.com.UI;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.santalu.maskedittext.MaskEditText;

import app.ui.helpers.BaseFrameLayout;

import id.Assertions;

import text.StringReplacer;

import app.cyrolor.com.R;

public final class InputMaskedTextView
  extends BaseFrameLayout
{
  public CheckBox checkBox;
  public MaskEditText editText;
  /**
   * Count of '#' slots in the current mask, or the value setMaxLength stored; it is 0 when no mask
   * is set, so isValid then accepts any non-empty text.
   */
  public int maxLength;
  /**
   * When true, getText returns the edit text's raw text instead of its displayed text.
   */
  public boolean maskEnabled;
  public TextView textCaption;
  public TextView textViewHelper;
  public TextView textViewRemark;
  
  public InputMaskedTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Assertions.checkParam("context", context);
    Assertions.checkParam("attrs", attrs);
  }
  
  /**
   * Returns whether the field passes and shows a remark when it fails. With mask "(###) ###-####",
   * maxLength is 10, so raw text "08123" fails with the fixed mismatch message, an empty field
   * fails with the please-enter string, and ten characters pass.
   */
  @Override
  public final boolean isValid()
  {
    // Hidden or optional fields always pass and clear any remark.
    if ((getVisibility() == View.VISIBLE) && (this.required))
    {
      // getRawText is used so the length is compared with the same kind of value that maxLength
      // counts, which is the '#' slots and not the mask's literal characters.
      String rawText = getMaskEditText().getRawText();
      String remark;
      if ((rawText != null) && (rawText.length() != 0))
      {
        // Text longer than maxLength also passes.
        if (rawText.length() >= this.maxLength)
        {
          showRemark("");
          return true;
        }
        remark = "\u0E02\u0E49\u0E2D\u0E21\u0E39\u0E25\u0E44\u0E21\u0E48\u0E16\u0E39\u0E01\u0E15\u0E49\u0E2D\u0E07";
      }
      else
      {
        remark = getContext().getString(R.string.txt_pleaseEnter);
      }
      showRemark(remark);
      return false;
    }
    showRemark("");
    return true;
  }
  
  /**
   * Reads attributes by styleable index and applies them to the child views; every getter used
   * here throws if initialize has not stored its view yet.
   */
  @Override
  public void setupAttributes(TypedArray array)
  {
    Assertions.checkParam("attrs", array);
    super.setupAttributes(array);
    String caption = array.getString(5);
    String hint = array.getString(15);
    String inputType = array.getString(18);
    String imeAction = array.getString(16);
    array.getString(21);
    array.getInteger(25, 0);
    String mask = array.getString(23);
    array.getBoolean(33, true);
    array.getBoolean(32, false);
    String gravity = array.getString(14);
    // The text color and the background tint both default to colorMain when their attribute is
    // absent.
    int textColor = array.getColor(36, getContext().getResources().getColor(R.color.colorMain));
    int tintColor = array.getColor(49, getContext().getResources().getColor(R.color.colorMain));
    getTextCaption().setText(caption);
    // A missing hint falls back to the same please-enter string that isValid shows for an empty
    // field.
    String hintText = hint;
    if (hint == null)
    {
      hintText = getContext().getString(R.string.txt_pleaseEnter);
    }
    getMaskEditText().setHint(hintText);
    ColorStateList tintList = new ColorStateList(new int[][] { { tintColor } }, new int[] { tintColor });
    ColorStateList textColorList = new ColorStateList(new int[][] { { textColor } }, new int[] { textColor });
    getMaskEditText().setBackgroundTintList(tintList);
    getMaskEditText().setTextColor(textColorList);
    // Only "number" and "textPassword" are mapped, to input types 2 and 129; any other string
    // leaves the input type as it was.
    if (inputType != null) {
      if (Assertions.equal(inputType, "number")) {
        getMaskEditText().setInputType(2);
      } else if (Assertions.equal(inputType, "textPassword")) {
        getMaskEditText().setInputType(129);
      }
    }
    // A mask turns masking on and recounts maxLength from zero, so "##/##/####" gives 8.
    if ((getMaskEditText() != null) && (mask != null))
    {
      this.maskEnabled = true;
      this.maxLength = 0;
      int length = mask.length();
      int i = 0;
      // Each '#' in the mask stands for one input character.
      while (i < length)
      {
        if (mask.charAt(i) == '#') {
          this.maxLength += 1;
        }
        i += 1;
      }
      getMaskEditText().setMask(mask);
    }
    // Matching ignores case: "done" sets IME option 6 and "next" sets 5; any other value keeps the
    // 5 that initialize set.
    if (imeAction != null) {
      if (StringReplacer.equalsIgnoreCase(imeAction, "done", true)) {
        getMaskEditText().setImeOptions(6);
      } else if (StringReplacer.equalsIgnoreCase(imeAction, "next", true)) {
        getMaskEditText().setImeOptions(5);
      }
    }
    // Only "center" changes gravity, with case ignored; other values keep the layout's gravity.
    if ((gravity != null) && (StringReplacer.equalsIgnoreCase(gravity, "center", true))) {
      getMaskEditText().setGravity(Gravity.CENTER);
    }
    // A new watcher is added on each call, so calling setupAttributes twice leaves two watchers
    // attached.
    getMaskEditText().addTextChangedListener(new TextWatcher()
    {
      @Override
      public final void afterTextChanged(Editable editable)
      {
        Assertions.checkParam("s", editable);
      }
      
      @Override
      public final void beforeTextChanged(CharSequence sequence, int start, int count, int after)
      {
        Assertions.checkParam("s", sequence);
      }
      
      @Override
      public final void onTextChanged(CharSequence sequence, int start, int before, int count)
      {
        Assertions.checkParam("s", sequence);
        // Any edit hides the helper line; INVISIBLE keeps its space in the layout.
        InputMaskedTextView.this.getTextViewHelper().setVisibility(View.INVISIBLE);
      }
    });
  }
  
  /**
   * A null or empty remark hides the line as INVISIBLE and clears its text, so the line keeps its
   * space; any other text is shown.
   */
  public final void showRemark(String remark)
  {
    if ((remark != null) && (remark.length() != 0))
    {
      getTextViewRemark().setVisibility(View.VISIBLE);
      getTextViewRemark().setText(remark);
    }
    else
    {
      getTextViewRemark().setVisibility(View.INVISIBLE);
      getTextViewRemark().setText("");
    }
  }
  
  public final CheckBox getCheckBox()
  {
    return this.checkBox;
  }
  
  public final EditText getEditText()
  {
    return getMaskEditText();
  }
  
  /**
   * Every access to the edit text in this class goes through here, so all of it throws via
   * Assertions.uninitialized until initialize has run.
   */
  public final MaskEditText getMaskEditText()
  {
    MaskEditText maskEditText = this.editText;
    if (maskEditText != null) {
      return maskEditText;
    }
    Assertions.uninitialized("editText");
    throw null;
  }
  
  @Override
  public int getLayoutResId()
  {
    return R.layout.view_inputmaskedtext;
  }
  
  /**
   * Length of the raw text, or 0 when it is null; unlike getText, it ignores maskEnabled.
   */
  public final int getLength()
  {
    String rawText = getMaskEditText().getRawText();
    String text = rawText;
    if (rawText == null) {
      text = "";
    }
    return text.length();
  }
  
  public final int getMaxLength()
  {
    return this.maxLength;
  }
  
  /**
   * With masking on, the raw text is returned as is, without the null-to-empty step that getLength
   * applies; otherwise the result is String.valueOf of the displayed text.
   */
  public final String getText()
  {
    if (this.maskEnabled) {
      return getMaskEditText().getRawText();
    }
    return String.valueOf(getMaskEditText().getText());
  }
  
  public final TextView getTextCaption()
  {
    TextView textView = this.textCaption;
    if (textView != null) {
      return textView;
    }
    Assertions.uninitialized("textCaption");
    throw null;
  }
  
  public final TextView getTextViewHelper()
  {
    TextView textView = this.textViewHelper;
    if (textView != null) {
      return textView;
    }
    Assertions.uninitialized("textViewHelper");
    throw null;
  }
  
  public final TextView getTextViewRemark()
  {
    TextView textView = this.textViewRemark;
    if (textView != null) {
      return textView;
    }
    Assertions.uninitialized("textViewRemark");
    throw null;
  }
  
  /**
   * Only the caption, edit text, helper and remark lookups are checked for null; the checkbox is
   * stored unchecked and may stay null. IME option 5 is set here as a default, and setupAttributes
   * may replace it.
   */
  @Override
  public final void initialize()
  {
    View view = findViewById(R.id.inputTextCaption);
    Assertions.checkValue("findViewById(R.id.inputTextCaption)", view);
    setTextCaption((TextView)view);
    view = findViewById(R.id.inputEditText);
    Assertions.checkValue("findViewById(R.id.inputEditText)", view);
    setEditText((MaskEditText)view);
    view = findViewById(R.id.textViewHelper);
    Assertions.checkValue("findViewById(R.id.textViewHelper)", view);
    setTextViewHelper((TextView)view);
    view = findViewById(R.id.textViewRemark);
    Assertions.checkValue("findViewById(R.id.textViewRemark)", view);
    setTextViewRemark((TextView)view);
    this.checkBox = ((CheckBox)findViewById(R.id.checkbox));
    getMaskEditText().setImeOptions(5);
  }
  
  public final void setCheckBox(CheckBox checkBox)
  {
    this.checkBox = checkBox;
  }
  
  public final void setEditText(MaskEditText maskEditText)
  {
    Assertions.checkParam("<set-?>", maskEditText);
    this.editText = maskEditText;
  }
  
  /**
   * Only the edit text is enabled or disabled; super is not called, so the container's own enabled
   * state stays unchanged.
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    getMaskEditText().setEnabled(enabled);
  }
  
  public final void setInputType(int inputType)
  {
    getMaskEditText().setInputType(inputType);
  }
  
  /**
   * A null or empty mask turns masking off and sets maxLength to 0; otherwise maxLength is the '#'
   * count, so "###-###" gives 6. The mask is passed to the edit text either way, even when null.
   */
  public final void setMask(String mask)
  {
    int length = 0;
    this.maskEnabled = !((mask == null) || (mask.length() == 0));
    if (this.maskEnabled)
    {
      Assertions.checkNotNull(mask);
      // Only the '#' placeholders count towards the length.
      length = mask.replaceAll("[^#]", "").length();
    }
    this.maxLength = length;
    getMaskEditText().setMask(mask);
  }
  
  /**
   * Changes only which text getText returns; maxLength and the edit text's mask stay unchanged.
   */
  public final void setMask(boolean maskEnabled)
  {
    this.maskEnabled = maskEnabled;
  }
  
  /**
   * The stored value lasts until the next setMask call, or the next setupAttributes call that has
   * a mask, recounts it.
   */
  public final void setMaxLength(int maxLength)
  {
    this.maxLength = maxLength;
  }
  
  public final void setText(String text)
  {
    getMaskEditText().setText(text);
  }
  
  public final void setTextCaption(TextView textView)
  {
    Assertions.checkParam("<set-?>", textView);
    this.textCaption = textView;
  }
  
  public final void setTextCaption(String caption)
  {
    getTextCaption().setText(caption);
  }
  
  public final void setTextViewHelper(TextView textView)
  {
    Assertions.checkParam("<set-?>", textView);
    this.textViewHelper = textView;
  }
  
  public final void setTextViewRemark(TextView textView)
  {
    Assertions.checkParam("<set-?>", textView);
    this.textViewRemark = textView;
  }
}
