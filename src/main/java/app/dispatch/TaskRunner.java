/*
 * Runnable that holds a target and an argument, then on run performs one of several deferred UI or
 * setup tasks chosen by opcode. Opcode 0 delivers a typeface and 1 sends an OCR or picked image to
 * plate recognition. Opcode 2 shows an error dialog, 3 selects a drop-list entry by value, and any
 * other value completes a one-time DeferredProvider handoff. Each branch casts target and argument
 * to its own types, so a wrong pairing fails with ClassCastException.
 */
package app.dispatch;

import android.content.Intent;
import android.graphics.Typeface;

import androidx.core.content.FileProvider;

import app.baseui.BaseActivity;
import app.boot.callbacks.MessagingComponent;
import app.command.callbacks.PlateSelectCallback;
import app.dialog.MessageDialog;
import app.geo.AppHelper;
import app.cyrolor.com.Activity.Command.CMDCarActivity;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.data.EAccCar;
import app.recognition.PlateRecognizer;

import components.DeferredProvider;

import id.Assertions;

import providers.ValueProvider;

public final class TaskRunner implements Runnable {
    public final int opcode;
    public final Object target;
    public final Object argument;

    /**
     * Parameter order is (target, opcode, argument), not the field order.
     */
    public TaskRunner(final Object action, final int opcode, final Object animation) {
        this.opcode = opcode;
        this.target = action;
        this.argument = animation;
    }

    @Override
    public final void run() {
        final int opcode = this.opcode;
        switch (opcode) {
            case 0: {
                ((FontLoader.FontCallback) this.target).onTypefaceReady((Typeface) this.argument);
                return;
            }
            case 1: {
                final Intent intent = (Intent) this.target;
                final CMDCarActivity cmdCarActivity = (CMDCarActivity) this.argument;
                final EAccCar carData = CMDCarActivity.carsData;
                Assertions.checkNotNullParameter("this$0", cmdCarActivity);
                // isCamera comes from OCRActivity's result; when it is true, the intent's data is
                // replaced with a content URI for the saved OCR file, and otherwise the data the
                // intent already carries is used.
                final boolean booleanExtra = intent.getBooleanExtra("isCamera", false);
                if (booleanExtra) {
                    intent.setData(FileProvider.getUriForFile(cmdCarActivity, "p3.cyrolor.com" +
                            ".provider", AppHelper.getOcrImageFile(cmdCarActivity)));
                }
                // The recognition result is handed to PlateSelectCallback for the car screen.
                PlateRecognizer.getInstance().processImage(cmdCarActivity, intent.getData(),
                        booleanExtra, new PlateSelectCallback(cmdCarActivity));
                return;
            }
            case 2: {
                final BaseActivity baseActivity = (BaseActivity) this.target;
                final String s = (String) this.argument;
                final int noFlags = BaseActivity.NO_FLAGS;
                Assertions.checkNotNullParameter("this$0", baseActivity);
                Assertions.checkNotNullParameter("$message", s);
                baseActivity.hideKeyboard();
                // Shows the same error dialog as ActionRunner's opcode 0, but without a button
                // listener.
                new MessageDialog(2, s).showMessage(baseActivity, "เกิดข้อผิดพลาด",
                        "ตกลง");
                return;
            }
            case 3: {
                final InputDropListView inputDropListView = (InputDropListView) this.target;
                final String s2 = (String) this.argument;
                final int defaultIndex = InputDropListView.defaultIndex;
                Assertions.checkNotNullParameter("this$0", inputDropListView);
                final InputDropListView.DataAdapter dataAdapter = inputDropListView.getDataAdapter();
                // A null adapter or a null value leaves the selection as it was.
                if (dataAdapter != null && s2 != null) {
                    final String[] values2 = dataAdapter.getValues2();
                    // -1 when the value is not in the list
                    int index = -1;
                    // Worked case: with values2 {"A", "B"}, "B" selects index 1, and "C" finds no
                    // match and passes -1.
                    for (int length = values2.length, i = 0; i < length; i++) {
                        if (Assertions.areEqual(s2, values2[i])) {
                            index = i;
                            break;
                        }
                    }
                    inputDropListView.selectIndex(index);
                    return;
                }
                return;
            }
            default: {
                final DeferredProvider deferredProvider = (DeferredProvider) this.target;
                final ValueProvider valueProvider = (ValueProvider) this.argument;
                // A second handoff is refused once delegate no longer holds UNSET.
                if (deferredProvider.delegate != DeferredProvider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                final MessagingComponent component;
                // The pending handler is read and cleared under the provider's lock, so it is
                // handed out at most once while delegate is set.
                synchronized (deferredProvider) {
                    component = deferredProvider.handler;
                    deferredProvider.handler = null;
                    deferredProvider.delegate = valueProvider;
                }
                // fails when no handler was pending
                component.getClass();
                return;
            }
        }
    }
}
