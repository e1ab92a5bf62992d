/*
 * Base for custom input views that inflate their own layout into a FrameLayout and read a shared
 * set of XML attributes. The constructor runs a fixed sequence: it inflates the subclass layout,
 * calls the subclass initialize(), then reads the attributes, which sets the required flag through
 * setupAttributes.
 */
package app.ui.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import id.Assertions;

import app.cyrolor.com.R;

public abstract class BaseFrameLayout extends FrameLayout implements Requirable {

    public boolean required;

    /**
     * getLayoutResId, initialize and setupAttributes all run from this constructor, so subclass
     * field initializers have not yet run when those overrides are called.
     */
    public BaseFrameLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        Assertions.checkParameterNotNull("context", context);
        Assertions.checkParameterNotNull("attrs", attributeSet);
        inflate(context, getLayoutResId(), this);
        initialize();
        setupAttributeSet(attributeSet);
    }

    private final void setupAttributeSet(final AttributeSet attributeSet) {
        Context context = getContext();
        int[] styleable = R.styleable.InputBaseFrameLayout;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleable, 0, 0);
        Assertions.checkExpressionNotNull("context.obtainStyledAttr\u2026putBaseFrameLayout, 0, 0)", obtainStyledAttributes);
        setupAttributes(obtainStyledAttributes);
        // The array is recycled only after setupAttributes returns, because overrides of
        // setupAttributes read from it.
        obtainStyledAttributes.recycle();
    }

    public abstract int getLayoutResId();

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setupAttributes(final TypedArray typedArray) {
        Assertions.checkParameterNotNull("attrs", typedArray);
        // Reads the boolean at styleable index 31; when the attribute is absent from XML, required
        // defaults to true.
        this.required = typedArray.getBoolean(31, true);
    }
}
