/*
 * Runs the watch face settings screen, backed by the "wallpaper_settings" shared preferences. When
 * the hue preference changes, the change listener resolves the stored value against the hue list,
 * records an analytics event and hands the index to sendHueToWear. sendHueToWear stores the index
 * in mHueIdx and connects the Google API client. onConnected then starts a background task that
 * puts the index into a wearable data item, disconnects, and reconnects if mHueIdx changed during
 * the send. Clicks on the listed preferences open the store search, the rate page, the date
 * settings or a share intent.
 */
package com.gartebex.freeelegantwatchface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.tme.analytics.GAUtils;
import com.tme.gplus.TMEGPlusPreference;
import com.tme.sdk.util.SDKUtil;
import com.tme.sdk.util.StringWrapper;

public class WallpaperSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	private static final int INTERSTITIAL_SHOW_FREQUENCY = 4;
	private static final String ACTION_COUNTER_KEY = "ACTION_COUNTER_KEY";
	/**
	 * Each key must name a preference in R.xml.wallpaper_settings, since onCreate attaches this
	 * activity as the click listener to each one.
	 */
	private int[] clickablePrefs = {
			R.string.key_more,
			R.string.key_rate,
			R.string.key_hue,
			R.string.key_settime,
			R.string.key_share
	};

	private int actionCounter;
	private GoogleApiClient googleApiClient;

	/**
	 * Latest requested hue index. onConnected reads it to choose what to send, and onPostExecute
	 * reads it to detect a newer request.
	 */
	private Integer mHueIdx;



	/**
	 * Stores the index under "contents" in a data item at "/myapp/myevent", working on a
	 * background thread.
	 */
	private void executeSyncData(int hueIdx) {
		AsyncTask<Integer, Void, Void> syncData = new AsyncTask<Integer, Void, Void>() {
			@Override
			protected Void doInBackground(Integer... ints) {
				if (ints[0] != null) {
					int idx = ints[0];
					PutDataMapRequest dataMap = PutDataMapRequest.create("/myapp/myevent");
					DataMap map = dataMap.getDataMap();
					map.putInt("contents", idx);
					PutDataRequest request = dataMap.asPutDataRequest();
					// await blocks the background thread until the put finishes, so onPostExecute
					// runs only after the write attempt is over.
					Wearable.DataApi.putDataItem(googleApiClient, request).await();
				}
				return null;

			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// Disconnecting after every send means each hue change reconnects, and that
				// connect triggers the next send; a hue picked during this send reconnects here.
				googleApiClient.disconnect();
				// Example: while 2 is being sent, mHueIdx becomes 5; 5 differs from 2, so the
				// client connects again and onConnected sends 5.
				if (!mHueIdx.equals(hueIdx)) {
					googleApiClient.connect();
				}
			}
		};
		syncData.execute(hueIdx);
	}

	/**
	 * Each successful connect sends whatever mHueIdx holds at that moment, not the value it held
	 * when connect was requested.
	 */
	private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks =
			new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle connectionHint) {
					executeSyncData(mHueIdx);
				}

				@Override
				public void onConnectionSuspended(int cause) {

				}
			};

	private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener =
			new GoogleApiClient.OnConnectionFailedListener() {
		@Override  // OnConnectionFailedListener
		public void onConnectionFailed(ConnectionResult result) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKUtil.init(this);

		// Built once per activity; the client connects only on demand through sendHueToWear and
		// disconnects after each send.
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(mConnectionCallbacks)
				.addOnConnectionFailedListener(mConnectionFailedListener)
				.addApi(Wearable.API)
				.build();

		// Restores the counter when the bundle carries it; otherwise it stays 0.
		if (savedInstanceState != null && savedInstanceState.containsKey(ACTION_COUNTER_KEY)) {
			actionCounter = savedInstanceState.getInt(ACTION_COUNTER_KEY);
		}

		// Must run before addPreferencesFromResource so that the inflated preferences read and
		// write the same file mListener watches.
		getPreferenceManager().setSharedPreferencesName("wallpaper_settings");
		addPreferencesFromResource(R.xml.wallpaper_settings);

		setContentView(R.layout.wide_prefs_layout);

		for (int prefId : clickablePrefs) {
			findPreference(getResources().getString(prefId)).setOnPreferenceClickListener(this);
		}
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		
		TMEGPlusPreference gplusPref = (TMEGPlusPreference)getPreferenceScreen().findPreference(getString(R.string.key_gplus));
		gplusPref.onResumeFromAct();
		
		// Registered here and removed in onPause, so changes are handled only while the screen is
		// in the foreground.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(mListener);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(mListener);
		super.onPause();
	}

	/**
	 * Returns before anything reaches the wearable; the actual send happens later, in onConnected.
	 */
	public void sendHueToWear(Integer hueIdx) {

		// the data is sent once the client has connected
		mHueIdx = hueIdx;
		googleApiClient.connect();
	}

	/**
	 * Normalises the stored hue against the list values, sends the parsed index to the wearable
	 * and returns the matching display entry for the analytics label.
	 */
	public String sendHueToNative(SharedPreferences sp, Context context) {

		SettingsObject so = getSettingsObjectFor(sp, context, Integer.class, R.string.key_hue, R.string.hue_default, R.array.list_hue_values, R.array.list_hue_entries);
		sendHueToWear((Integer)so.value);

		return so.entry;
	}

	public SharedPreferences.OnSharedPreferenceChangeListener mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			Context ctx = getApplicationContext();
			// Only the hue key triggers a wearable sync; changes to other keys are ignored here.
			if (key.equals(getResources().getString(R.string.key_hue))) {
				String value = sendHueToNative(sp, ctx);
				// The event label is the hue list title and the resolved entry, joined by "-".
				GAUtils.trackEvent("WatchFace", "Settings", SDKUtil.getStringUS(R.string.hue_list_title) + "-" + value, null);
			}
		}
	};


	/**
	 * Always returns true, marking the click handled, including for key_hue, which matches no
	 * branch below.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		String key = preference.getKey();
		
		if (key.equals(getString(R.string.key_more))) {
			GAUtils.trackEvent("WatchFace", "Settings", SDKUtil.getStringUS(R.string.more), null);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:Example+Dial+Studio"));
			startActivity(intent);
		}
		else if (key.equals(getString(R.string.key_rate))) {
			GAUtils.trackEvent("WatchFace", "Settings", SDKUtil.getStringUS(R.string.rate), null);

			SDKUtil.openThemeURL();
		}
		else if (key.equals(getString(R.string.key_settime))) {
			GAUtils.trackEvent("WatchFace", "Settings", SDKUtil.getStringUS(R.string.settime_p_title), null);

			Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
			startActivity(intent);
		}
		else if (key.equals(getString(R.string.key_share))) {
			GAUtils.trackEvent("WatchFace", "Settings", SDKUtil.getStringUS(R.string.share_p_title), null);

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// Shares this app's store URL as plain text.
			sendIntent.putExtra(Intent.EXTRA_TEXT, SDKUtil.getStoreULR4ThisApp());
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		}

		return true;
	}




	/**
	 * Reads the stored string, falling back to the default resource. It asks SDKUtil.getEntryFor
	 * for the display entry and the accepted value, writes that value back when it differs, then
	 * converts it according to type.
	 */
	private static SettingsObject getSettingsObjectFor(SharedPreferences sp, Context context, Class<Integer> type, int keyId, int defaultId, int listValuesId, int listEntriesId) {
		SettingsObject so = new SettingsObject();
		String keyString = context.getResources().getString(keyId);
		String defaultString = context.getResources().getString(defaultId);
		String value = sp.getString(keyString, defaultString);
		StringWrapper newValueWrapper = new StringWrapper();
		String entry = SDKUtil.getEntryFor(value, listValuesId, listEntriesId, newValueWrapper);
		if (!value.equals(newValueWrapper.getValue())) {
			//reset the value, as the value in SharedPreference is not actually in the list, possibly due to a changed list
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(keyString, newValueWrapper.getValue());
			// commit writes synchronously; while mListener is registered, this write fires it
			// again for the same key with the updated value.
			ed.commit();
		}
		so.type = type;
		so.entry = entry;
		if (so.type == Integer.class) {
			// A non-numeric value becomes 0 instead of raising an error; for example, "3" gives 3
			// and "abc" gives 0.
			try {
				so.value = Integer.parseInt(newValueWrapper.getValue());
			}
			catch (Exception e) {
				so.value = 0;
			}
		}
		else if (so.type == String.class) {
			so.value = newValueWrapper.getValue();
		}
		return so;
	}


}
