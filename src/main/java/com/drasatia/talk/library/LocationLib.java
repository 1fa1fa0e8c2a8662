package com.drasatia.talk.library;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locating through Android's LocationManager: one fix per request, turned into a place by the
 * Geocoder and handed to every listener waiting for it. The last result is kept.
 */
public class LocationLib {

	private static final String TAG = "LocationLib";
	private static LocationLib instance;

	private final Context context;
	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private android.location.LocationListener fixListener;
	private JuziLocation lastLocation = JuziLocation.error("尚未获取到位置信息");

	public interface LocationListener {

		void onLocation(JuziLocation location);
	}

	private LocationLib(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new LocationLib(context.getApplicationContext());
		}
	}

	public static LocationLib getInstance() {
		if (instance == null) {
			init(JuziApplication.mContext);
		}
		return instance;
	}

	/**
	 * Never null: before the first fix it is an error location.
	 */
	public JuziLocation getLastLocation() {
		return lastLocation;
	}

	public JuziLocation getLocation() {
		return getLastLocation();
	}

	/**
	 * The listener gets the next result on the main thread; requests made while a fix is pending
	 * share it.
	 */
	public void requestLocation(LocationListener listener) {
		listeners.add(listener);
		if (fixListener != null) {
			return;
		}
		String provider = null;
		if (manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		}
		if (provider == null) {
			deliver(JuziLocation.error("定位服务未开启，无法获取位置信息"));
			return;
		}
		fixListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				fixListener = null;
				resolve(location);
			}

			@Override
			public void onProviderDisabled(String provider) {
				stopUpdates();
				deliver(JuziLocation.error("定位服务已关闭，无法获取位置信息"));
			}
		};
		try {
			manager.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			fixListener = null;
			deliver(JuziLocation.error("没有定位权限，无法获取位置信息"));
		}
	}

	/**
	 * Stops a pending fix; its listeners get nothing.
	 */
	public void stopLocation() {
		stopUpdates();
		listeners.clear();
	}

	private void stopUpdates() {
		if (fixListener != null) {
			manager.removeUpdates(fixListener);
			fixListener = null;
		}
	}

	/**
	 * The Geocoder may go to the network, so it runs off the main thread.
	 */
	private void resolve(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JuziLocation result;
				try {
					List<Address> addresses = Geocoder.isPresent()
							? new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1)
							: null;
					result = addresses == null || addresses.isEmpty()
							? JuziLocation.error("无法解析当前位置")
							: JuziLocation.of(addresses.get(0));
				} catch (IOException e) {
					AppManager.log('e', TAG, "geocoder failed-->" + e.getMessage());
					result = JuziLocation.error("无法解析当前位置");
				}
				final JuziLocation resolved = result;
				ToastUtil.post(new Runnable() {
					@Override
					public void run() {
						deliver(resolved);
					}
				});
			}
		}).start();
	}

	private void deliver(JuziLocation location) {
		lastLocation = location;
		List<LocationListener> waiting = new ArrayList<LocationListener>(listeners);
		listeners.clear();
		for (LocationListener listener : waiting) {
			listener.onLocation(location);
		}
	}

	/**
	 * A resolved place, or an error with its message.
	 */
	public static class JuziLocation {

		private boolean error;
		private String errorMsg;
		private String country;
		private String countryCode;
		private String province;
		private String city;
		private String cityCode;
		private String district;

		static JuziLocation error(String message) {
			JuziLocation location = new JuziLocation();
			location.error = true;
			location.errorMsg = message;
			return location;
		}

		/**
		 * The Geocoder has no city code, so the postal code stands in for it, or the city name where
		 * there is none.
		 */
		static JuziLocation of(Address address) {
			JuziLocation location = new JuziLocation();
			location.country = address.getCountryName();
			location.countryCode = address.getCountryCode();
			location.province = address.getAdminArea();
			location.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
			location.cityCode = address.getPostalCode() != null ? address.getPostalCode() : location.city;
			location.district = address.getSubLocality();
			return location;
		}

		public boolean isError() {
			return error;
		}

		public String getErrorMsg() {
			return errorMsg;
		}

		/**
		 * The place as shown: province, city and district, each once; empty for an error.
		 */
		public String getLocation() {
			if (error) {
				return "";
			}
			StringBuilder text = new StringBuilder();
			for (String part : new String[]{province, city, district}) {
				if (part != null && text.indexOf(part) < 0) {
					if (text.length() > 0) {
						text.append(' ');
					}
					text.append(part);
				}
			}
			return text.toString();
		}

		public String getCountry() {
			return country;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getCityCode() {
			return cityCode;
		}

		public String getDistrict() {
			return district;
		}
	}
}
