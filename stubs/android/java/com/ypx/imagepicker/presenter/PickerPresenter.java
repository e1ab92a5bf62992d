// Stand-in for YImagePicker's picker presenter (library not served): carries no UI of its own.
package com.ypx.imagepicker.presenter;

public class PickerPresenter {
}
