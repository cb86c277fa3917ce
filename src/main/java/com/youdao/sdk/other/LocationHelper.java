/*
 * Returns a best-effort device location together with an error code, as a two-element Object
 * array. Each getLocation call reads the last known GPS and network fixes, keeps the better one,
 * and compares it with lastLocation, which the two static listeners refresh while updates are
 * running. At most once per 30 seconds a call also requests live updates from both providers, and
 * a Handler removes both listeners 220 ms later. The error code and cached location are static and
 * shared by every caller.
 */
package com.youdao.sdk.other;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.youdao.sdk.nativeads.NativeErrorCode;

import java.math.BigDecimal;

/**
 * location辅助类，用于获取location信息
 */
@SuppressWarnings("deprecation")
public class LocationHelper {
	/**
	 * Time of the last update request; it starts at 0, so the first call always requests updates.
	 */
	private static long lastLocationTime = 0L;

	/**
	 * Returned beside the location; permission and provider failures set it, and it is cleared to
	 * null only when a usable location is returned.
	 */
	private static NativeErrorCode lastErrorCode;

	/**
	 * Best fix delivered by either listener, kept across calls and compared with the last known
	 * fixes.
	 */
	private static Location lastLocation;

	/**
	 * Both listeners replace lastLocation only when LocationUtils rates the new fix better, and
	 * record LOCATION_PROVIDER_DISABLED when their provider is turned off.
	 */
	static final LocationListener networkListener = new LocationListener() {
		public void onLocationChanged(final Location location) {
			if (LocationUtils.isBetterLocation(location, lastLocation)) {
				lastLocation = location;
			}
		}

		public void onProviderDisabled(final String provider) {
			lastErrorCode = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
		}

		public void onProviderEnabled(final String provider) {
		}

		public void onStatusChanged(final String provider, final int status,
				final Bundle extras) {
		}
	};

	static final LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(final Location location) {
			if (LocationUtils.isBetterLocation(location, lastLocation)) {
				lastLocation = location;
			}
		}

		public void onProviderDisabled(final String provider) {
			lastErrorCode = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
		}

		public void onProviderEnabled(final String provider) {
		}

		public void onStatusChanged(final String provider, final int status,
				final Bundle extras) {
		}
	};

	static {
		lastErrorCode = NativeErrorCode.LOCATION_UNSPECIFIED;
	}

	/**
	 * Returns {location or null, lastErrorCode}; decimalPlaces only matters for TRUNCATED
	 * precision.
	 */
	public static Object[] getLocation(Context context,
			final int decimalPlaces, LocationSettings.LocationPrecision precision) {

		// DISABLED returns the stored error code without reading any provider or touching the
		// throttle.
		if (precision == LocationSettings.LocationPrecision.DISABLED)
			return new Object[] { null, lastErrorCode };

		long currentTime = System.currentTimeMillis();

		boolean startUpdates;

		// Example: a call 10 s after the last request gets startUpdates false and only reads last
		// known fixes, while a call 30 s or more after it requests again. The timestamp is stored
		// before the permission check, so a call without permission still uses up the window.
		if (currentTime - lastLocationTime
				< 30000L) {
			startUpdates = false;
		} else {
			startUpdates = true;
			lastLocationTime = currentTime;
		}

		// Either fine or coarse permission is enough to continue.
		if (!PermissionUtils.hasPermission(context,
				permission.ACCESS_FINE_LOCATION)
				&& !PermissionUtils.hasPermission(context,
						permission.ACCESS_COARSE_LOCATION)) {
			lastErrorCode = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
			return new Object[] { null, lastErrorCode };
		}

		final LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		Location gpsLocation = null;
		Location networkLocation = null;

		try {
			// Live updates ask for a fix every 100 ms or 1 m, once per throttle window; the last
			// known fix is read on every call.
			if (startUpdates) {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 100L, 1f, gpsListener);
			}

			gpsLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			Logger.log(
					"Failed to retrieve GPS location: access appears to be disabled.");
			lastErrorCode = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
		} catch (IllegalArgumentException e) {
			Logger.log(
					"Failed to retrieve GPS location: device has no GPS provider.");
			lastErrorCode = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
		}

		// The network block runs after the GPS block, so its failure code overwrites one set for
		// GPS.
		try {
			if (startUpdates) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 100L, 1f,
						networkListener);
			}

			networkLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			Logger.log(
					"Failed to retrieve network location: access appears to be disabled.");
			lastErrorCode = NativeErrorCode.LOCATION_PERMISSION_NEEDED;
		} catch (IllegalArgumentException e) {
			Logger.log(
					"Failed to retrieve network location: device has no network provider.");
			lastErrorCode = NativeErrorCode.LOCATION_PROVIDER_DISABLED;
		}

		// A single non-null fix wins outright; with both present, LocationUtils decides which is
		// better.
		if (gpsLocation != null || networkLocation != null) {
			// fused gps and network locations
			if (gpsLocation == null || networkLocation == null) {
				// only one location not null, so use non-null location
				networkLocation = gpsLocation != null ?
						gpsLocation :
						networkLocation;
			} else {
				// both locations not null, so find better one
				networkLocation = LocationUtils.isBetterLocation(
						networkLocation, gpsLocation) ?
								networkLocation :
								gpsLocation;
			}
		} else {
			networkLocation = null;
		}

		// The listener cache replaces the fused fix when LocationUtils rates it better.
		if (LocationUtils.isBetterLocation(lastLocation, networkLocation)) {
			networkLocation = lastLocation;
		}

		// Rounds in place with ROUND_HALF_DOWN, e.g. 39.125 at 2 places becomes 39.12 and 39.126
		// becomes 39.13. The object can be lastLocation itself, so the rounded values then stay in
		// the cache.
		if (precision == LocationSettings.LocationPrecision.TRUNCATED
				&& networkLocation != null) {
			networkLocation.setLatitude(BigDecimal
					.valueOf(networkLocation.getLatitude())
					.setScale(decimalPlaces,
							BigDecimal.ROUND_HALF_DOWN).doubleValue());
			networkLocation.setLongitude(BigDecimal
					.valueOf(networkLocation.getLongitude())
					.setScale(decimalPlaces,
							BigDecimal.ROUND_HALF_DOWN).doubleValue());
		}

		// new Handler() binds to the calling thread's Looper, so the caller must have one. Removal
		// is skipped if neither fine nor coarse permission is granted when it runs.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (ActivityCompat.checkSelfPermission(context,
						permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&&
						ActivityCompat.checkSelfPermission(context,
								permission.ACCESS_COARSE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED) {
					return;
				}
				locationManager.removeUpdates(networkListener);
				locationManager.removeUpdates(gpsListener);
			}
		}, 220L);

		if (networkLocation != null) {
			// A fix with latitude and altitude both exactly 0.0 is discarded, and null is returned
			// with the previous error code.
			if (networkLocation.getLatitude() == 0.0d
					&& networkLocation.getAltitude() == 0.0d) {
				networkLocation = null;
			} else {
				lastErrorCode = null;
			}
		}

		return new Object[] { networkLocation, lastErrorCode };
	}

}
