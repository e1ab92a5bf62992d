// Stand-in for santalu MaskEditText (not served): an EditText that lays typed characters into a mask's '#' slots.
package com.santalu.maskedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskEditText extends EditText implements TextWatcher {
    private String mask;
    private boolean formatting;

    public MaskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, which reads its mask from the met_mask XML attribute, this stub
        // takes a mask only through setMask; until setMask is called, getRawText and
        // afterTextChanged leave the text as typed.
        addTextChangedListener(this);
    }

    public void setMask(String mask) {
        this.mask = mask;
        setText(getRawText());
    }

    /** The typed characters without the mask's literals. */
    public String getRawText() {
        String text = String.valueOf(getText());
        if (mask == null || mask.isEmpty()) return text;
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i >= mask.length() || mask.charAt(i) == '#') raw.append(text.charAt(i));
        }
        return raw.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || mask == null || mask.isEmpty()) return;
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (i >= mask.length() || mask.charAt(i) == '#' || c != mask.charAt(i)) raw.append(c);
        }
        StringBuilder out = new StringBuilder();
        int r = 0;
        for (int i = 0; i < mask.length() && r < raw.length(); i++) {
            out.append(mask.charAt(i) == '#' ? raw.charAt(r++) : mask.charAt(i));
        }
        if (out.toString().contentEquals(s)) return;
        formatting = true;
        // a numeric key listener filters the mask's literals, so they go in unfiltered
        InputFilter[] filters = s.getFilters();
        s.setFilters(new InputFilter[0]);
        s.replace(0, s.length(), out);
        s.setFilters(filters);
        formatting = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
