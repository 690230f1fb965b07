/*
 * Drives WallpaperSettingsActivity, set up and resumed once per test instance, finding preferences
 * by key string and checking effects through stored preferences, the intents the application
 * started, GAUtils log lines and Native records.
 */
package com.gartebex.freeelegantwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;

import com.tmestudios.livewallpaper.Native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsActivityTest {

    private final ActivityController<WallpaperSettingsActivity> controller = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup();
    private final WallpaperSettingsActivity activity = controller.get();

    private Preference pref(int keyId) {
        // Looks a preference up by its key string; a key missing from the screen gives null.
        return activity.findPreference(activity.getString(keyId));
    }

    @Test
    public void opensWiredAndResetsAnUnlistedHueOnlyWhileResumed() {
        assertNotNull(pref(R.string.key_gplus));
        // The activity itself must be the click listener of each of these five preferences.
        for (int keyId : new int[] {R.string.key_more, R.string.key_rate, R.string.key_hue, R.string.key_settime, R.string.key_share}) {
            assertSame(activity, pref(keyId).getOnPreferenceClickListener());
        }
        SharedPreferences prefs = activity.getSharedPreferences("wallpaper_settings", 0);
        ListPreference hue = (ListPreference) pref(R.string.key_hue);
        // Setting "9" while resumed ends with "0" stored, but after pause "8" stays, so an
        // unlisted hue is reset only between resume and pause.
        hue.setValue("9");
        assertEquals("0", prefs.getString("hue", null));
        controller.pause();
        hue.setValue("8");
        assertEquals("8", prefs.getString("hue", null));
    }

    @Test
    public void pickedHuesReachTheWatch() throws InterruptedException {
        // The running service is where a picked hue must arrive; the loop polls up to 500 times 10
        // ms, about five seconds, running the main looper each time.
        Robolectric.setupService(TiltWatchFaceService.class);
        ListPreference hue = (ListPreference) pref(R.string.key_hue);
        for (String value : new String[] {"3", "1"}) {
            Native.calls.clear();
            hue.setValue(value);
            for (int i = 0; i < 500 && !Native.calls.contains("sendHue[" + value + "]"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(Native.calls.contains("sendHue[" + value + "]"));
        }
        // The line follows the stub's category/action/label/value form, with no value given.
        assertTrue(ShadowLog.getLogsForTag("GAUtils").stream().anyMatch(log -> log.msg.equals("WatchFace/Settings/Hue-Blue/null")));
    }

    private Intent click(int keyId) {
        // Calls the listener directly, then takes the next activity the application started, or
        // null if none.
        pref(keyId).getOnPreferenceClickListener().onPreferenceClick(pref(keyId));
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheStoreSettingsAndShare() {
        assertEquals("market://search?q=pub:Example+Dial+Studio", click(R.string.key_more).getDataString());
        Intent rate = click(R.string.key_rate);
        assertEquals("market://details?id=com.gartebex.freeelegantwatchface", rate.getDataString());
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Settings.ACTION_DATE_SETTINGS, click(R.string.key_settime).getAction());
        Intent share = click(R.string.key_share);
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.gartebex.freeelegantwatchface", share.getStringExtra(Intent.EXTRA_TEXT));
        // Four analytics lines in all after the four clicks.
        assertEquals(4, ShadowLog.getLogsForTag("GAUtils").size());
    }
}
