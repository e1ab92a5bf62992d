/*
 * Tracks the device position through Android's LocationManager and passes fixes to the map.
 * connect() checks the runtime permission, requires the GPS or network provider to be enabled, and
 * creates the listener. It then marks setup done so later calls return at once. The listener
 * forwards each fix to handleLocation(), which acts on the short state: 1 keeps only better fixes
 * and clears running, 2 passes every fix, and any other value drops it. stop() unregisters and
 * detaches the listener, then resets running and state to 0.
 */
package app.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.synera.api.MapView;

import com.google.android.gms.common.GoogleApiAvailability;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import app.animation.LatLng2;

public final class LocationTracker {
	/**
	 * Cleared by stop() and by the first fix handled while state is 1.
	 */
	public boolean			running;
	/**
	 * Set only in state 1, on the first fix, even when that fix is later rejected as not better.
	 */
	public boolean			fixReceived;

	public LocationManager locationManager;
	public boolean			locationAvailable;
	public Context			context;
	public MapView			map;

	/**
	 * Baseline for isBetterLocation in state 1; in state 2 it is overwritten by every fix.
	 */
	public Location			lastLocation;

	/**
	 * Stays false when the permission is missing or no provider is enabled, so connect() repeats
	 * the whole setup on its next call.
	 */
	public boolean			initialized;

	public boolean			playServicesAvailable;

	public LocationUpdateListener	locationListener;

	public LocationTracker(final Context context, final MapView map) {
		super();
		this.context = context;
		this.map = map;
	}

	public final void connect() {
		// Without the permission, checkPermission has already asked for it, and connect() must be
		// called again after the user grants it.
		if (!checkPermission())
			return;
		if (initialized)
			return;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either enabled provider is enough; a null system service counts as unavailable.
		boolean isLocationAvailable = (locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
			.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
		if (isLocationAvailable) {
			locationAvailable = true;
			locationListener = new LocationUpdateListener(this);
		} else {
			locationAvailable = false;
		}
		if (!locationAvailable) {
			Logger.log(Log.INFO, "Location not available.");
			return;
		}
		// Check the Google Play Service. The fused location client is not available here, so
		// fixes come from the LocationManager listener either way.
		playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, 12451000) == 0;
		if (playServicesAvailable) {
			Logger.log(Log.INFO, "Google Play Service is available!");
		}
		initialized = true;
	}

	@SuppressLint("MissingPermission")
	public final void stop() {
		if (locationManager != null && locationListener != null) {
			if (!checkPermission())
				return;
			// If setup already ran, connect() returns at once here, since initialized is still
			// true.
			connect();
			locationManager.removeUpdates(locationListener);
			// Detaching the tracker stops late callbacks from reaching this instance; the next
			// request listens through a fresh listener.
			locationListener.tracker = null;
			// The old listener stays detached, so callbacks already queued for it are ignored.
			locationListener = new LocationUpdateListener(this);
		}
		running = false;
		state = 0;
	}

	/**
	 * Accepts a fix more than 2 minutes newer and rejects one more than 2 minutes older. Otherwise
	 * it compares accuracy radii, where smaller is better. Example: a fix 30 s newer with radius
	 * 50 against 20 gives accuracyDelta 30. It is less accurate but not by more than 200, so it is
	 * accepted only when both come from the same provider.
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}
		long timeDelta = location.getTime() - currentBestLocation.getTime();

		boolean isSignificantlyNewer = timeDelta >= 2 * 60 * 1000;
		boolean isSignificantlyOlder = timeDelta < -2 * 60 * 1000;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		} else {
			// The int cast truncates, so radii 20.4 and 20.0 give delta 0 and count as equally
			// accurate.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			String newProvider = location.getProvider();
			String currentProvider = currentBestLocation.getProvider();
			// Null-safe comparison; two fixes with null providers count as the same provider.
			boolean sameProvider = newProvider == null ? currentProvider == null : newProvider.equals(currentProvider);

			if (isMoreAccurate) {
				return true;
			} else if (isNewer && !isLessAccurate) {
				return true;
			} else if (isNewer && !isSignificantlyLessAccurate && sameProvider) {
				return true;
			}
		}
		return false;
	}

	public final void handleLocation(Location location) {
		if (location == null)
			return;

		// State 0, the default set by stop(), and any state other than 1 or 2 ignore the fix.
		switch (state) {
		case 1:
			running = false;
			fixReceived = true;
			if (!isBetterLocation(location, lastLocation))
				return;
			lastLocation = location;
			// LatLng2 is built with longitude first, then latitude.
			map.notifyLocation(new LatLng2(location.getLongitude(), location.getLatitude()), location);
			break;
		case 2:
			lastLocation = location;
			map.notifyLocation(new LatLng2(location.getLongitude(), location.getLatitude()), location);
			break;
		}
	}

	public short state = 0;

	/** Hands each platform fix to the tracker while it is attached. */
	public static final class LocationUpdateListener implements LocationListener {
		/**
		 * Set to null by stop(), which makes every later callback a no-op.
		 */
		public LocationTracker tracker;

		public LocationUpdateListener(LocationTracker tracker) {
			this.tracker = tracker;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (tracker != null) {
				tracker.handleLocation(location);
			}
		}

		/**
		 * Status and provider on/off events are ignored; availability is checked only once, in
		 * connect().
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	/**
	 * Returns true below Android M, or when the fine-location check gives any result other than
	 * DENIED. Otherwise it asks for the permission and returns false straight away, before the
	 * user answers.
	 */
	public final boolean checkPermission() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			return true;
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED)
			return true; // Already got the permission.
		// Request permission from user.
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			int REQUEST_CODE_PERMISSION_LOCATION = 2406;
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) { // Show rationale if needed.
				// The toast is posted to the UI thread because checkPermission can run on another
				// thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "we need your location to be shown on the map", Toast.LENGTH_LONG).show();
					}
				});
			}
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_CODE_PERMISSION_LOCATION);
		} else {
			// A permission dialog needs an Activity, so a plain Context can only log the refusal.
			Logger.log(Log.INFO, "This context is not activity context, can not create request permission dialog.");
		}
		return false;
	}
}
