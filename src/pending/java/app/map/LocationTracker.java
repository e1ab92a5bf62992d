package app.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.synera.api.MapView;

import app.api.call.a2_2;
import app.api.call.h0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import app.animation.LatLng2;

/**
 * Tracks the device location for a map view, preferring a Play Services client when one is
 * available and otherwise relying on the platform LocationManager listener.
 */
public final class LocationTracker {
	public boolean			running;
	public boolean			fixReceived;

	public LocationManager locationManager;
	public boolean			locationAvailable;
	public Context			context;
	public MapView			map;

	public Location			lastLocation;

	public boolean			initialized;

	public h0_2				client;
	public boolean			playServicesAvailable;

	public LocationUpdateListener	locationListener;
	public PlayServicesCallbacks	playListener;

	public LocationTracker(final Context context, final MapView map) {
		super();
		this.context = context;
		this.map = map;
	}

	/**
	 * Runs at most once per instance; a missing permission returns before initialized is set, so a
	 * later call retries after the user grants it.
	 */
	public final void connect() {
		if (!checkPermission())
			return;
		if (initialized)
			return;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isLocationAvailable = (locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
			.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
		if (isLocationAvailable) {
			locationAvailable = true;
			locationListener = new LocationUpdateListener(this);
		} else {
			locationAvailable = false;
		}
		// Without an enabled GPS or network provider nothing is built and initialized stays false,
		// so the next connect() checks providers again.
		if (!locationAvailable) {
			o.e_2.C(4, "Location not available.");
			return;
		}
		// Check the Google Play Service
		boolean isPlayServiceAvailable = d5.i_2.b(context, 12451000) == 0;
		if (isPlayServiceAvailable) {
			o.e_2.C(4, "Google Play Service is available!");
			playServicesAvailable = true;
			playListener = new PlayServicesCallbacks(this);
			// Build a Play Services client for the location API
			Context mContext = context;
			Set mScopes = new HashSet<>();
			Set mRequiredScopes = new HashSet<>();
			o.b_2 mApiCallbacks = new o.b_2<>();
			o.b_2 mApis = new o.b_2<>();
			d5.e_2 apiAvailability = d5.e_2.d_4;
			o6.b_2 signInClientBuilder = o6.c_2.a;
			ArrayList connectionCallbacks = new ArrayList<>();
			ArrayList failedListeners = new ArrayList<>();
			Looper mainLooper = mContext.getMainLooper();
			String packageName = mContext.getPackageName();
			String name = mContext.getClass().getName();
			e5.a_2 GET_CLIENT = g6.d.a;
			h5.l_2.j(GET_CLIENT, "Api must not be null");
			// Registers the single location API with no options; the loop below builds one client
			// per entry in mApis.
			mApis.put(GET_CLIENT, null);
			h5.l_2.j(GET_CLIENT.a, "Base client builder must not be null");
			List resolved = Collections.emptyList();
			mRequiredScopes.addAll(resolved);
			mScopes.addAll(resolved);
			h5.l_2.j(playListener, "Listener must not be null");
			connectionCallbacks.add(playListener);
			h5.l_2.j(playListener, "Listener must not be null");
			failedListeners.add(playListener);
			// Fails if mApis is empty, so the put above must stay before this check.
			h5.l_2.a("must call addApi() to add at least one API", !mApis.isEmpty());
			o6.a_2 defaultSignInOptions = o6.a_2.b;
			e5.a_2<o6.a_2> signInApi = o6.c_2.b;
			o6.a_2 signInOptions = mApis.containsKey(signInApi) ? (o6.a_2) mApis.getOrDefault(signInApi, null) : defaultSignInOptions;
			h5.d clientSettings = new h5.d(null, mScopes, mApiCallbacks, packageName, name, signInOptions);
			Map optionalApiSettings = clientSettings.d;
			o.b_2 apiOptional = new o.b_2<>();
			o.b_2 clients = new o.b_2<>();
			ArrayList clientCallbacks = new ArrayList<>();
			Iterator iterator = mApis.keySet().iterator();
			while (iterator.hasNext()) {
				e5.a_2 api = (e5.a_2) iterator.next();
				Object options = mApis.getOrDefault(api, null);
				boolean optional = optionalApiSettings.get(api) != null;
				apiOptional.put(api, optional);
				a2_2 callback = new a2_2(api, optional);
				clientCallbacks.add(callback);
				e5.a_2.a_3 baseClientBuilder = api.a;
				h5.l_2.i(baseClientBuilder);
				e5.a_2.e_2 build = baseClientBuilder.a(mContext, mainLooper, clientSettings, options, callback, callback);
				clients.put(api.b, build);
				// Each per-API client is started while the combined client is still being
				// assembled.
				build.c();
			}
			int mode = h0_2.l(clients.values(), true);
			h0_2 builtClient = new h0_2(
				mContext,
				new ReentrantLock(),
				mainLooper,
				clientSettings,
				apiAvailability,
				signInClientBuilder,
				apiOptional,
				connectionCallbacks,
				failedListeners,
				clients,
				-1,
				mode,
				clientCallbacks);
			Set<e5.e_2> allClients = e5.e_2.o;
			// The shared client set is guarded by its own monitor, so additions must stay inside
			// this block.
			synchronized (allClients) {
				allClients.add(builtClient);
			}
			client = builtClient;
			// The callbacks receive the client only after it is fully built.
			playListener.client = client;
		} else {
			playServicesAvailable = false;
		}
		initialized = true;
	}

	/**
	 * Permission is checked at runtime just before removeUpdates, which is why the lint warning is
	 * suppressed.
	 */
	@SuppressLint("MissingPermission")
	public final void stop() {
		if (client != null) {
			client.a();
			playListener.tracker = null;
		}
		if (locationManager != null && locationListener != null) {
			if (!checkPermission())
				return;
			// connect() returns at once when already initialized; the permission check just above
			// keeps removeUpdates from running without permission.
			connect();
			locationManager.removeUpdates(locationListener);
			// Detaching the tracker stops late callbacks from reaching this instance.
			locationListener.tracker = null;
		}
		running = false;
		// State 0 makes handleLocation ignore any fix that still arrives.
		state = 0;
	}

	/**
	 * Returns true when the first fix should replace the second. Example: a fix 3 minutes newer
	 * wins however inaccurate; one 3 minutes older always loses.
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
			// The float difference is truncated to int, so accuracy gaps under one meter count as
			// equal (4.6 vs 4.0 gives 0).
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			// Newer fixes from the same provider are still accepted when they are up to 200 m less
			// accurate.
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			String newProvider = location.getProvider();
			String currentProvider = currentBestLocation.getProvider();
			// Providers are compared null-safely, so two fixes without a provider count as the
			// same provider.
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

		// State 1 is a one-shot request that keeps only improving fixes; state 2 follows every
		// fix. Any other state drops the fix.
		switch (state) {
		case 1:
			// These flags are set before the comparison, so even a rejected fix ends the one-shot
			// request.
			running = false;
			fixReceived = true;
			if (!isBetterLocation(location, lastLocation))
				return;
			lastLocation = location;
			// LatLng2 takes longitude first.
			map.goToLocation(new LatLng2(location.getLongitude(), location.getLatitude()), location);
			break;
		case 2:
			lastLocation = location;
			map.goToLocation(new LatLng2(location.getLongitude(), location.getLatitude()), location);
			break;
		}
	}

	public short state = 0;

	public final boolean checkPermission() {
		if (android.os.Build.VERSION.SDK_INT < 23)
			return true;
		// Anything other than PERMISSION_DENIED counts as granted.
		if (y.b_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED)
			return true; // Already got the permission.
		// Request permission from user.
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			int REQUEST_CODE_PERMISSION_LOCATION = 2406;
			if (x.b_2.c_2.c(activity, Manifest.permission.ACCESS_FINE_LOCATION)) { // Show rationale if needed.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "we need your location to be shown on the map", Toast.LENGTH_LONG).show();
					}
				});
			}
			x.b_2.d(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_CODE_PERMISSION_LOCATION);
		} else {
			o.e_2.C(Log.INFO, "This context is not activity context, can not create request permission dialog.");
		}
		// Returns false even after showing the request dialog; the caller must call again once the
		// user answers.
		return false;
	}
}
