/*
 * Checks StateButton's touch-driven look. ACTION_DOWN switches to the pressed background and text
 * colour, ACTION_UP restores the normal ones and completes a click, and background images replace
 * the colours in both states. Hex and int setters are mixed to show that both feed the same state.
 * A button with only a pressed image still returns to its rounded colour background on release.
 */
package com.quicksdk.apiadapter.undefined.button;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateButtonTest {

    private static void touch(View view, int action) {
        // A single event at (5, 5) with zero down time, event time and meta state, so it falls
        // inside even an unmeasured button; it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int colorOf(StateButton button) {
        // Works only while the background is a GradientDrawable, so it can't be used while an
        // image is showing.
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void colorsSwitchOnPressAndReleaseAndATapClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateButton button = new StateButton(activity, ' ');
        button.setBackColor(Color.BLUE);
        // "#FF0000" and "#FFFFFF" are the same values as Color.RED and Color.WHITE, so the checks
        // below can compare against those constants.
        button.setPressedBackColorHex("#FF0000");
        button.setNormalTextColorHex("#FFFFFF");
        button.setPressedTextColor(Color.YELLOW);
        button.setCornerRadius(20f);
        // With fillet on, the background drawable takes the 20f radius set above.
        button.setFillet(true);
        final AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.incrementAndGet();
            }
        });
        // Attaching the button to a window lets the touch events and the click posted on release
        // run as they would on screen.
        activity.setContentView(button);
        assertEquals(20f, ((GradientDrawable) button.getBackground()).getCornerRadius(), 0f);

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(Color.RED, colorOf(button));
        assertEquals(Color.YELLOW, button.getCurrentTextColor());

        touch(button, MotionEvent.ACTION_UP);
        // The click is posted on ACTION_UP and runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, colorOf(button));
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertEquals(1, clicks.get());
    }

    @Test
    public void imagesReplaceTheColorsOnPressAndRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateButton button = new StateButton(activity, ' ');
        button.setBackColorHex("#0000FF");
        button.setPressedBackColor(Color.RED);
        button.setBackgroundImage(com.peltetro.bitempire.hwbt.R.drawable.icon);
        button.setPressedBackgroundImage(android.R.drawable.btn_star);
        // Once an image is set, it shows in place of the blue colour even before any touch.
        assertEquals(com.peltetro.bitempire.hwbt.R.drawable.icon, shadowOf(button.getBackground()).getCreatedFromResId());

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(android.R.drawable.btn_star, shadowOf(button.getBackground()).getCreatedFromResId());
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(com.peltetro.bitempire.hwbt.R.drawable.icon, shadowOf(button.getBackground()).getCreatedFromResId());

        StateButton rounded = new StateButton(activity, ' ');
        rounded.setBackColor(Color.BLUE);
        rounded.setFillet(true);
        // This button has only a pressed image and a rounded colour, so release must rebuild the
        // colour background rather than keep the image.
        rounded.setPressedBackgroundImage(android.R.drawable.btn_star);
        touch(rounded, MotionEvent.ACTION_DOWN);
        assertEquals(android.R.drawable.btn_star, shadowOf(rounded.getBackground()).getCreatedFromResId());
        touch(rounded, MotionEvent.ACTION_UP);
        assertEquals(Color.BLUE, colorOf(rounded));
    }
}
