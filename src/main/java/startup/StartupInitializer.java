/*
 * Builds startup components in dependency order and caches each result by component class.
 * initializeComponent holds one static lock for the whole run and instantiates the class through
 * its no-argument constructor. It initializes any uncached dependency first by recursion, then
 * calls create with the application context and caches the WorkManager. The initializing set
 * passed down the recursion tracks classes still in progress and is used to detect cycles.
 */
package startup;

import android.content.Context;
import android.os.Trace;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import androidx.startup.StartupException;
import androidx.work.WorkManager;

public final class StartupInitializer {

    public static volatile StartupInitializer instance;

    /**
     * Shared by all instances; Java monitors are reentrant, so the recursive calls made while
     * holding the lock do not block.
     */
    public static final Object LOCK = new Object();

    public final Context context;
    public final HashSet initialized;
    public final HashMap components;

    public StartupInitializer(Context context) {
        this.context = context.getApplicationContext();
        this.initialized = new HashSet();
        this.components = new HashMap();
    }

    public final void initializeComponent(Class component, HashSet initializing) {
        synchronized (LOCK) {
            boolean isTracing = androidx.tracing.Trace.isEnabled();
            try {
                if (isTracing) Trace.beginSection(component.getSimpleName());

                // A class met again while still in progress means a cycle, e.g. A depends on B and
                // B on A; when thrown inside a dependency call, the caller wraps it in a
                // StartupException.
                if (initializing.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }

                if (!components.containsKey(component)) {
                    initializing.add(component);

                    try {
                        Constructor constructor = component.getDeclaredConstructor();
                        StartupComponent initializer = (StartupComponent) constructor.newInstance();

                        List dependencies = initializer.dependencies();
                        boolean empty = dependencies.isEmpty();
                        if (!empty) {

                            Iterator iterator = dependencies.iterator();

                            while (iterator.hasNext()) {
                                Class dependency = (Class) iterator.next();
                                if (!this.components.containsKey(dependency)) {
                                    this.initializeComponent(dependency, initializing);
                                }
                            }
                        }

                        WorkManager result = initializer.create(this.context);
                        initializing.remove(component);
                        components.put(component, result);

                    } catch (Throwable t) {
                        throw new StartupException(t);
                    }
                } else {
                    // An already built component is looked up, but its value is not used.
                    components.get(component);
                }
            } finally {
                Trace.endSection();
            }
        }
    }
}
