/*
 * Starts the app under Robolectric, checks that its application is WoloApplication, builds
 * MainActivity, clicks every button in order, then pauses and resumes the activity. Every log line
 * whose tag starts with ReYun is collected and matched in order against EXPECTED as a regular
 * expression. This fixes both the button order and the exact ReYunGame and ReYunTrack calls each
 * button makes. Back-references inside a pattern require some values to repeat within one line,
 * and the account captured from the payment lines must match between payment start and payment.
 */
package com.example.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import com.peltetro.bitempire.quicksdk.WoloApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the host would and presses each of MainActivity's buttons; logcat goes to the
 * console. README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captures a seven-digit number starting with 1, always as group 1 of the patterns that use
     * it.
     */
    private static final String ACCOUNT = "(1\\d{6})";
    /**
     * In the payment lines, \2 repeats the amount captured just before it, and \3 repeats the
     * trailing number from the same line; the login line accepts any value from 0 to 59 in its
     * second field.
     */
    private static final String[] EXPECTED = {
        "ReYunGame startHeartBeat \\[\\]",
        "ReYunGame initWithKeyAndChannelId \\[YOUR_REYUN_APPKEY, 320110\\]",
        "ReYunGame setLoginWithAccountID \\[" + ACCOUNT + ", ([0-9]|[1-5][0-9]), servid, name, F, 18\\]",
        "ReYunGame setRegisterWithAccountID \\[" + ACCOUNT + ", testType, F, 18, test01, testName\\]",
        "ReYunGame setPaymentStart \\[" + ACCOUNT + ", test, test, ([0-9.E]+), \\2, iapName, (\\d+)\\]",
        "ReYunGame setPayment \\[" + ACCOUNT + ", test, test, ([0-9.E]+), \\2, iapName, (\\d+), \\3\\]",
        "ReYunGame setEvent \\[testEvent, null\\]",
        "ReYunGame setQuest \\[3001, a, daily\\]",
        "ReYunGame setEconomy \\[testItem, 10, 200\\]",
        "ReYunGame exitSdk \\[\\]",
        "ReYunTrack initWithKeyAndChannelId \\[YOUR_REYUN_APPKEY, 320110\\]",
        "ReYunTrack setLoginSuccessBusiness \\[" + ACCOUNT + "\\]",
        "ReYunTrack setRegisterWithAccountID \\[" + ACCOUNT + "\\]",
        "ReYunTrack setPaymentStart \\[" + ACCOUNT + ", test, test, ([0-9.E]+)\\]",
        "ReYunTrack setPayment \\[" + ACCOUNT + ", test, test, ([0-9.E]+)\\]",
        "ReYunTrack setEvent \\[test\\]",
        "ReYunTrack exitSdk \\[\\]",
        "ReYunGame startHeartBeat \\[\\]",
    };

    @Test
    public void eachButtonMakesItsTrackingCall() {
        // Sends the log to the console as well as keeping it in ShadowLog for the checks below.
        ShadowLog.stream = System.out;
        assertTrue(RuntimeEnvironment.getApplication() instanceof WoloApplication);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        ViewGroup buttons = (ViewGroup) controller.get().findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        // A new button must come with its calls added to EXPECTED at the matching position, or the
        // matching goes out of step.
        assertEquals(14, buttons.getChildCount());
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            System.out.println("Pressing \"" + button.getText() + "\"");
            // performClick returns true only if a click listener ran.
            assertTrue(button.performClick());
        }
        // The pause and resume close the run, and EXPECTED ends with a second startHeartBeat.
        controller.pause().resume();

        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("ReYun")) {
                calls.add(item.tag + " " + item.msg);
            }
        }
        // Comparing the count first means a missing or extra call fails here, before the
        // index-by-index matching gives a misleading mismatch.
        assertEquals(EXPECTED.length, calls.size());
        List<String> oids = new ArrayList<String>();
        for (int i = 0; i < EXPECTED.length; i++) {
            Matcher matcher = Pattern.compile(EXPECTED[i]).matcher(calls.get(i));
            assertTrue(calls.get(i), matcher.matches());
            // contains("setPayment") also matches setPaymentStart, so four lines are picked up:
            // ReYunGame start and payment, then ReYunTrack start and payment. Group 1 of each is
            // the account.
            if (calls.get(i).contains("setPayment")) {
                oids.add(matcher.group(1));
            }
        }
        // Entries 0 and 1 come from ReYunGame and entries 2 and 3 from ReYunTrack, so each tracker
        // must report the same account at payment start and at payment.
        assertEquals(oids.get(0), oids.get(1));
        assertEquals(oids.get(2), oids.get(3));
    }
}
