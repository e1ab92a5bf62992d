package app.command.callbacks;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import app.cyrolor.com.services.RvpRP01MonthlySummaryList;

import com.google.firebase.FirebaseCommonRegistrar;

import adapters.DispatcherFactory;
import adapters.ExceptionHandlerFactory;
import util.ArrayFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public final class AppUtils implements r6.d, j9.f_2.a_2 {
    /**
     * Only the object built from third is returned; the first two are built and dropped.
     */
    public static ca.y1 buildThree(String first, String second, String third) {
        new ca.y1(first);
        new ca.y1(second);
        return new ca.y1(third);
    }

    /**
     * Assumes the reply has data and a case at index; otherwise it throws.
     */
    public static Object getCaseAt(RvpRP01MonthlySummaryList.Response response, int index) {
        return response.getData().getCases().get(index);
    }

    public static Object loadService(Class serviceClass, String str) {
        return new n9.j_2().b(serviceClass, str);
    }

    /**
     * Builds prefix + first + separator + second, for example "x", 3, "/", 4 gives "x3/4";
     * capacity only sizes the buffer.
     */
    public static String joinValues(int capacity, String prefix, int first, String separator, int second) {
        return new StringBuilder(capacity).append(prefix).append(first).append(separator).append(second).toString();
    }

    public static String joinFour(String prefix, int first, String separator, int second) {
        return prefix + first + separator + second;
    }

    public static String joinWithFragment(String prefix, androidx.fragment.app.n_2 fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static StringBuilder concatStrings(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Registers both factories on builder before building, so the result holds both kinds.
     */
    public static n9.j_2 buildRegistry(n9.k_2 builder, Class exceptionHandlerFactoryKind, Class dispatcherFactoryKind) {
        builder.b(new ExceptionHandlerFactory(), exceptionHandlerFactoryKind);
        builder.b(new DispatcherFactory(), dispatcherFactoryKind);
        return builder.a();
    }

    /**
     * Only the first count args are formatted; messageLabel is not used.
     */
    public static void formatIntoView(Object[] args, int count, String format, String messageLabel, TextView targetView) {
        String formatted = String.format(format, Arrays.copyOf(args, count));
        targetView.setText(formatted);
    }

    public static int[] _values() {
        return ArrayFactory.create(15);
    }

    /**
     * Any failure while building the handler list is rethrown as ServiceConfigurationError, as a
     * service loader would report it.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(new pd.r_2[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Same wrapping as loadExceptionHandlers, for dispatcher factories.
     */
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new sd.j_2[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Maps 1 to 3 to a state name; any other value gives the string "null", not a null reference.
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
     * Stages 1 to 6 in order; values outside that range give "null".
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

    /**
     * Values 1 to 5 map to registration states; others give "null".
     */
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

    /**
     * 1 and 2 only; anything else gives "null".
     */
    public static String describeConfigStatus(int status) {
        if (status == 1) {
            return "OK";
        } else if (status == 2) {
            return "BAD_CONFIG";
        }
        return "null";
    }

    /**
     * 1 and 2 only; anything else gives "null".
     */
    public static String describeBackoffPolicy(int policy) {
        if (policy == 1) {
            return "EXPONENTIAL";
        } else if (policy == 2) {
            return "LINEAR";
        }
        return "null";
    }

    /**
     * 1 to 3 only; anything else gives "null".
     */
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
     * Values 1 to 8 map to a type; others give "null".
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

    @Override
    public String c(Context context) {
        return FirebaseCommonRegistrar.a(context);
    }

    @Override
    public void d(r6.i_2 task) {
        // Logs only whether the task succeeded.
        Log.d("3P-Analytics", task.o() ? "SUCCESS" : "FAIL");
    }
}
