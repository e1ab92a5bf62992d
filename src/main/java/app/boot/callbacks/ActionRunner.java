package app.boot.callbacks;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.cyrolor.com.Activity.BootActivity;

import components.LazyProviderSet;

import events.AppEvent;
import events.AppEventHandler;

import id.Assertions;

import providers.ValueProvider;

import java.util.Map;
import java.util.Set;

/**
 * Runs one of several deferred actions picked by opcode; target and argument types must match that
 * opcode's casts.
 */
public final class ActionRunner implements Runnable {
    public final int opcode;
    public final Object target;
    public final Object argument;

    public ActionRunner(final Object action, final int opcode, final Object animation) {
        this.opcode = opcode;
        this.target = action;
        this.argument = animation;
    }

    @Override
    public final void run() {
        final int opcode = this.opcode;
        switch (opcode) {
            case 0: {
                final BootActivity bootActivity = (BootActivity) this.target;
                final String finalErrMessage = (String) this.argument;
                final int zero = BootActivity.ZERO;
                Assertions.checkNotNullParameter("this$0", bootActivity);
                Assertions.checkNotNullParameter("$finalErrMessage", finalErrMessage);
                bootActivity.hideKeyboard();
                final BaseDialog dialog = new MessageDialog(2, finalErrMessage);
                // The button listener is set before showing so the dialog's button reaches the
                // boot screen.
                dialog.buttonListener = new DialogAction(0, bootActivity);
                dialog.showMessage(bootActivity, "เกิดข้อผิดพลาด",
                        "ตกลง");
                return;
            }
            // Opcode 1 adds a provider to a lazy set, resolving it immediately once the set's
            // values already exist.
            case 1: {
                final LazyProviderSet lazySet = (LazyProviderSet) this.target;
                final ValueProvider valueProvider = (ValueProvider) this.argument;
                Object value = valueProvider;
                // Holding the set's lock keeps the choice of list and the add atomic against the
                // resolve step switching from providers to values.
                synchronized (lazySet) {
                    final Set set;
                    // providers are kept until the values are resolved
                    if (lazySet.values == null) {
                        set = lazySet.providers;
                    } else {
                        set = lazySet.values;
                        value = valueProvider.get();
                    }
                    set.add(value);
                }
                return;
            }
            // Any other opcode delivers the event to the handler held as the entry's key.
            default: {
                final Map.Entry entry = (Map.Entry) this.target;
                final AppEvent event = (AppEvent) this.argument;
                ((AppEventHandler) entry.getKey()).handle(event);
                return;
            }
        }
    }
}
