// Stand-in for the Android SDK's androidx.annotation.RecentlyNonNull (only in the SDK's android.jar, not served): a marker annotation.
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
