// Stand-in for the Google+ button preference; the sign-in service behind it is not rebuilt.
package com.tme.gplus;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class TMEGPlusPreference extends Preference {

    public TMEGPlusPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResumeFromAct() {}
}
