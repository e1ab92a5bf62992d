// Stand-in for YImagePicker's preview list-change listener (library not served).
package com.ypx.imagepicker.data;

import java.util.ArrayList;

public interface ListChangeListener {
    void onItems(ArrayList arrayList);
}
