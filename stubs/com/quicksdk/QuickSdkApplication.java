/*
 * Stand-in for the QuickSDK channel SDK's application class (sign-in and billing), which is not
 * rebuilt here: a plain Application.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
