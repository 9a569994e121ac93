/*
 * Android application class whose startup work is all done by QuickSdkApplication's onCreate.
 */
package com.peltetro.bitempire.quicksdk;

import com.quicksdk.QuickSdkApplication;

public class WoloApplication extends QuickSdkApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
