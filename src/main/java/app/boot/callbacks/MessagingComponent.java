package app.boot.callbacks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.util.Log;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.Activity.EAccident.EAccListActivity;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import components.ComponentLookup;
import components.InstanceFactory;

import core.AppInstance;

import id.Assertions;

import location.LocationWatcher;

import providers.ValueProvider;

import reporting.ReportConsumer;
import reporting.ReportController;

import tasks.TaskListener;
import tasks.TaskResult;

import versions.AgentPublisher;
import versions.AgentStringPublisher;
import versions.VersionComponents;
import versions.VersionEntry;
import versions.VersionRegistry;

import java.util.Set;

/**
 * One class serving several interfaces; kind chooses which branch of create() and extract() runs.
 */
public final class MessagingComponent implements TaskListener, LocationWatcher.Listener,
        VersionComponents.Extractor, InstanceFactory {
    public final int kind;

    public MessagingComponent(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete(final TaskResult task) {
        final int zero = BootActivity.ZERO;
        Assertions.checkNotNullParameter("task", task);
        // Only logs the outcome; a failed task is not retried here.
        Log.d("3P-Messaging", task.isSuccessful() ? "SUCCESS" : "FAIL");
    }

    @Override
    public final Object create(final ComponentLookup lookup) {
        // Kind 0 builds the report controller, 1 defers to the installations registrar, any other
        // kind builds the version publisher.
        switch (kind) {
            case 0: {
                final Context context = lookup.get(Context.class);
                final String key = lookup.get(AppInstance.class).getKey();
                final Set set = lookup.getSet(ReportConsumer.class);
                final ValueProvider publisherProvider = lookup.getProvider(AgentPublisher.class);
                return new ReportController(context, key, set, publisherProvider);
            }
            case 1: {
                return FirebaseInstallationsRegistrar.a(lookup);
            }
            default: {
                final Set set = lookup.getSet(VersionEntry.class);
                // lazily created shared registry
                VersionRegistry registry = VersionRegistry.instance;
                // Double-checked creation: the second read under the class lock stops two threads
                // from each installing their own registry.
                if (registry == null) {
                    synchronized (VersionRegistry.class) {
                        registry = VersionRegistry.instance;
                        if (registry == null) {
                            registry = new VersionRegistry();
                            VersionRegistry.instance = registry;
                        }
                    }
                }
                return new AgentStringPublisher(set, registry);
            }
        }
    }

    @Override
    public final String extract(final Context context) {
        // Kind 2 reports the target SDK; every other kind reports the installer package.
        switch (kind) {
            case 2: {
                final ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    return String.valueOf(applicationInfo.targetSdkVersion);
                }
                // Empty string when no application info is available, so callers never see null.
                return "";
            }
            default: {
                final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                // The installer name is null when the package manager has no record of it, which
                // yields an empty string.
                if (installerPackageName != null) {
                    return FirebaseCommonRegistrar.b(installerPackageName);
                }
                return "";
            }
        }
    }

    @Override
    public final void onLocationChanged(final Location location) {
        final int defaultFlag = EAccListActivity.DEFAULT_FLAG;
    }
}
