/*
 * A radio option row, made of a radio button, a label and a check image. The constructor inflates
 * them from a layout and styles them from attributes. setChecked keeps the button's checked state
 * and the check image's visibility in step, and the other members get, replace or relabel the
 * three child views.
 */
package app.cyrolor.com.UI;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import id.Assertions;

import text.StringReplacer;

import app.cyrolor.com.R;

import compat.ColorUtils;

public final class InputRadioView
  extends FrameLayout
{
  public TextView label;
  public RadioButton radioButton;
  public ImageView radioCheck;
  
  public InputRadioView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Assertions.checkParam("context", context);
    View.inflate(getContext(), R.layout.view_inputradio, this);
    this.radioButton = ((RadioButton)findViewById(R.id.radioButton));
    this.label = ((TextView)findViewById(R.id.label));
    this.radioCheck = ((ImageView)findViewById(R.id.radioCheck));
    setupAttribute(attrs);
  }
  
  public final void setupAttribute(AttributeSet attrs)
  {
    // Reads the same styleable as the input field views: index 35 gives the label text, 34 the
    // button tag, 14 the label gravity and 39 the button tint, with the tint defaulting to -1.
    TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.InputBaseFrameLayout, 0, 0);
    Assertions.checkValue("context.obtainStyledAttr\u2026putBaseFrameLayout, 0, 0)", array);
    String text = array.getString(35);
    String tag = array.getString(34);
    String gravity = array.getString(14);
    int color = array.getColor(39, -1);
    // The array is recycled as soon as every value has been read, before any view is touched, so
    // it must not be used after this point.
    array.recycle();
    TextView textView = this.label;
    Assertions.checkNotNull(textView);
    if (text != null) {
      textView.setText(text);
    } else {
      // With no text, the label is removed from the layout.
      textView.setVisibility(View.GONE);
    }
    if ((gravity != null) && (StringReplacer.equalsIgnoreCase(gravity, "center", true)))
    {
      textView = this.label;
      Assertions.checkNotNull(textView);
      textView.setGravity(Gravity.CENTER);
    }
    // The tag is set only when the attribute is present; otherwise the button keeps whatever tag
    // it already had.
    if (tag != null)
    {
      RadioButton button = this.radioButton;
      Assertions.checkNotNull(button);
      button.setTag(tag);
    }
    ColorStateList tintList = new ColorStateList(new int[][] { { color } }, new int[] { color });
    RadioButton button = this.radioButton;
    Assertions.checkNotNull(button);
    button.setButtonTintList(tintList);
    textView = this.label;
    Assertions.checkNotNull(textView);
    // The label color is always colorTextDark; the color attribute only tints the button.
    textView.setTextColor(ColorUtils.getColor(getContext(), R.color.colorTextDark));
  }
  
  public final TextView getLabel()
  {
    return this.label;
  }
  
  public final RadioButton getRadioButton()
  {
    return this.radioButton;
  }
  
  public final ImageView getRadioCheckImageView()
  {
    return this.radioCheck;
  }
  
  /**
   * Both the button and the check image follow the flag; calling the button's own setChecked from
   * outside would leave the image out of step.
   */
  public final void setChecked(boolean checked)
  {
    RadioButton button = this.radioButton;
    Assertions.checkNotNull(button);
    button.setChecked(checked);
    ImageView imageView = this.radioCheck;
    Assertions.checkNotNull(imageView);
    int visibility;
    if (checked) {
      visibility = View.VISIBLE;
    } else {
      // INVISIBLE keeps the row's width when unchecked.
      visibility = View.INVISIBLE;
    }
    imageView.setVisibility(visibility);
  }
  
  /**
   * These setters replace only the stored reference and do not add the view to the layout;
   * setChecked and setText then act on the new object.
   */
  public final void setLabel(TextView textView)
  {
    this.label = textView;
  }
  
  public final void setRadioButton(RadioButton button)
  {
    this.radioButton = button;
  }
  
  public final void setRadioCheckImageView(ImageView imageView)
  {
    this.radioCheck = imageView;
  }
  
  public final void setText(String text)
  {
    TextView textView = this.label;
    Assertions.checkNotNull(textView);
    textView.setText(text);
  }
}
