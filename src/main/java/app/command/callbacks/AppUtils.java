/*
 * Groups static helpers used by the command callbacks: string joining, Gson construction and
 * parsing, and mapping small integer codes to fixed labels. It also builds single-element
 * iterators of kotlinx coroutine handlers and dispatcher factories. The class itself serves as a
 * Task completion listener that only logs the outcome. The helpers share no state, so they can be
 * called in any order.
 */
package app.command.callbacks;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import app.cyrolor.com.services.RvpRP01MonthlySummaryList;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import adapters.CalendarDeserializer;
import adapters.DateDeserializer;
import text.ArrayFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.Symbol;

public final class AppUtils implements OnCompleteListener<String> {
    public static Symbol buildThree(String first, String second, String third) {
        new Symbol(first);
        new Symbol(second);
        return new Symbol(third);
    }

    public static RvpRP01MonthlySummaryList.Cases getCaseAt(RvpRP01MonthlySummaryList.Response response, int index) {
        return response.getData().getCases().get(index);
    }

    /**
     * Parses str as JSON into serviceClass with a default Gson and no custom deserializers;
     * fromJson below does the same with its arguments swapped.
     */
    public static <T> T loadService(Class<T> serviceClass, String str) {
        return new Gson().fromJson(str, serviceClass);
    }

    /**
     * The capacity only presizes the builder and does not limit the output: joinValues(4, "p", 3,
     * "/", 4) still returns "p3/4".
     */
    public static String joinValues(int capacity, String prefix, int first, String separator, int second) {
        return new StringBuilder(capacity).append(prefix).append(first).append(separator).append(second).toString();
    }

    public static String joinFour(String prefix, int first, String separator, int second) {
        return prefix + first + separator + second;
    }

    public static String joinWithFragment(String prefix, androidx.fragment.app.Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Returns the builder rather than a String, so callers can keep appending.
     */
    public static StringBuilder concatStrings(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Registers both deserializers on builder before building, so the result holds both kinds.
     */
    public static Gson buildRegistry(GsonBuilder builder, Class dateDeserializerKind, Class calendarDeserializerKind) {
        builder.registerTypeAdapter(dateDeserializerKind, new DateDeserializer());
        builder.registerTypeAdapter(calendarDeserializerKind, new CalendarDeserializer());
        return builder.create();
    }

    /**
     * Delegates to buildRegistry, so the registrations also stay on the passed builder, and any
     * Gson built from it later gets both deserializers.
     */
    public static Gson buildGson(GsonBuilder builder, Class dateDeserializerKind, Class calendarDeserializerKind) {
        return buildRegistry(builder, dateDeserializerKind, calendarDeserializerKind);
    }

    public static <T> T fromJson(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Arrays.copyOf keeps the first count args and pads with null when count exceeds args.length.
     * So args {"a"}, count 2 with format "%s %s" gives "a null", while count 0 leaves a lone "%s"
     * without an argument.
     */
    public static void formatIntoView(Object[] args, int count, String format, String messageLabel, TextView targetView) {
        String formatted = String.format(format, Arrays.copyOf(args, count));
        targetView.setText(formatted);
    }

    public static int[] _values() {
        return ArrayFactory.create(15);
    }

    /**
     * Any Throwable thrown while building the handler is rethrown as ServiceConfigurationError
     * with the cause kept, which is the error type ServiceLoader-style lookups raise.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(new kotlinx.coroutines.CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new kotlinx.coroutines.internal.MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Each describe method maps 1-based codes to a fixed label and returns the literal string
     * "null" for anything else; here 2 gives "ADDING", and 0 or 4 gives "null".
     */
    public static String describeAddRemoveState(int type) {
        if (type == 1) {
            return "NONE";
        } else if (type == 2) {
            return "ADDING";
        } else if (type == 3) {
            return "REMOVING";
        }
        return "null";
    }

    /**
     * Codes 1 to 6 map in order, so 4 gives "SOURCE", and 7 gives "null".
     */
    public static String describeLoadStage(int stage) {
        if (stage == 1) {
            return "INITIALIZE";
        } else if (stage == 2) {
            return "RESOURCE_CACHE";
        } else if (stage == 3) {
            return "DATA_CACHE";
        } else if (stage == 4) {
            return "SOURCE";
        } else if (stage == 5) {
            return "ENCODE";
        } else if (stage == 6) {
            return "FINISHED";
        }
        return "null";
    }

    public static String describeRegisterStatus(int status) {
        if (status == 1) {
            return "ATTEMPT_MIGRATION";
        } else if (status == 2) {
            return "NOT_GENERATED";
        } else if (status == 3) {
            return "UNREGISTERED";
        } else if (status == 4) {
            return "REGISTERED";
        } else if (status == 5) {
            return "REGISTER_ERROR";
        }
        return "null";
    }

    public static String describeConfigStatus(int status) {
        if (status == 1) {
            return "OK";
        } else if (status == 2) {
            return "BAD_CONFIG";
        }
        return "null";
    }

    public static String describeBackoffPolicy(int policy) {
        if (policy == 1) {
            return "EXPONENTIAL";
        } else if (policy == 2) {
            return "LINEAR";
        }
        return "null";
    }

    public static String describeResultCode(int code) {
        if (code == 1) {
            return "OK";
        } else if (code == 2) {
            return "TRANSIENT_ERROR";
        } else if (code == 3) {
            return "FATAL_ERROR";
        }
        return "null";
    }

    /**
     * Codes 1 to 8 map in order, so 4 gives "LEFT" and 8 gives "BASELINE".
     */
    public static String describeConstraintType(int type) {
        if (type == 1) {
            return "UNKNOWN";
        } else if (type == 2) {
            return "HORIZONTAL_DIMENSION";
        } else if (type == 3) {
            return "VERTICAL_DIMENSION";
        } else if (type == 4) {
            return "LEFT";
        } else if (type == 5) {
            return "RIGHT";
        } else if (type == 6) {
            return "TOP";
        } else if (type == 7) {
            return "BOTTOM";
        } else if (type == 8) {
            return "BASELINE";
        }
        return "null";
    }

    /**
     * Logs only whether the task succeeded, under the "3P-Analytics" tag; the task's String result
     * is never read.
     */
    @Override
    public void onComplete(Task<String> task) {
        Log.d("3P-Analytics", task.isSuccessful() ? "SUCCESS" : "FAIL");
    }
}
