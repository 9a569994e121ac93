/*
 * Tests LuaFunctionWrap and SDKDelegateAbstract against LuaLog, which records the strings passed
 * to each Lua function id. callBack queues its Lua call and runs it only when the main looper is
 * idled; reCallBack and forceCallback call Lua at once. The Java hook runs before every Lua call,
 * and after the queued call the bridge logs the wrap's Lua function being released. The base
 * delegate tests cover init state, pay code names, login JSON checks and realgameExit.
 */
package com.peltetro.sdkInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltetro.bitempire.Wolo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.LuaLog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK bridge: Lua functions wrapped for Java, and the base delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    private Wolo wolo;

    @Before
    public void startGame() {
        wolo = Robolectric.buildActivity(Wolo.class).setup().get();
    }

    /**
     * The wrap's queued Lua calls run only when the main looper is idled.
     */
    private static void runGlThread() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrapCallsLuaAfterItsJavaHookAndCanCallAgain() {
        LuaFunctionWrap wrap = new LuaFunctionWrap(21, wolo);
        final List<String> hook = new ArrayList<String>();
        wrap.setJavaCallBack(new CallBack() {
            @Override
            public void exec(String _arguString) {
                // Records how many calls Lua already had each time the hook runs, which proves the
                // hook comes first.
                hook.add(_arguString + " before Lua had " + LuaLog.calls(21).size());
            }
        });

        wrap.callBack("x");
        // Nothing reaches Lua before the queue runs.
        assertEquals(Collections.emptyList(), LuaLog.calls(21));
        runGlThread();
        assertEquals(Arrays.asList("x"), LuaLog.calls(21));
        List<ShadowLog.LogItem> bridge = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
        // The last bridge log line shows the wrap's Lua function being released after the queued
        // call.
        assertEquals("releaseLuaFunction 21 -1", bridge.get(bridge.size() - 1).msg);

        // Calls Lua at once with the last argument, "x", even after the release logged above.
        wrap.reCallBack();
        assertEquals(Arrays.asList("x", "x"), LuaLog.calls(21));
        wrap.forceCallback("y");
        assertEquals(Arrays.asList("x", "x", "y"), LuaLog.calls(21));
        // The hook ran before each of the three Lua calls, seeing 0, 1 and 2 earlier calls.
        assertEquals(Arrays.asList("x before Lua had 0", "x before Lua had 1", "y before Lua had 2"), hook);
    }

    @Test
    public void theBaseDelegateInitsNamesPayCodesAndChecksLoginData() throws Exception {
        SDKDelegateAbstract delegate = new SDKDelegateAbstract();
        assertFalse(delegate.isDelegateInited());
        delegate.initDelegate(wolo);
        assertTrue(delegate.isDelegateInited());

        List<String> names = Arrays.asList("PAY_SUCCESS", "PAY_FAILED", "PAY_CANCELED", "PAY_DEALING",
                "PAY_TOKEN_TIMEOUT", "PAY_LOGIN_TIMEOUT", "PAY_INFO_NOT_ENOUGH", "PAY_PROCESS", "PAY_ALREADY_BUY",
                "PAY_ARGU_ERROR", "PAY_EXCEPTION", "PAY_UPGRADE", "PAY_CHECK_FAIL", "PAY_CHECK_TIME_OUT");
        // Each code's number is its position in the list, so "0" maps to PAY_SUCCESS and "13" to
        // PAY_CHECK_TIME_OUT.
        for (int code = 0; code < names.size(); code++) {
            assertEquals(names.get(code), delegate.getPayCodeDes(String.valueOf(code)));
        }
        assertEquals("unkowncodeabc", delegate.getPayCodeDes("abc"));

        assertTrue(delegate.checkLoginJson(new JSONObject("{\"data\":{\"sessionId\":\"s1\"}}")));
        assertTrue(delegate.checkLoginJson(new JSONObject("{\"data\":{\"accessToken\":\"\",\"uid\":\"7\"}}")));
        assertFalse(delegate.checkLoginJson(new JSONObject("{\"data\":{\"accessToken\":\"\"}}")));
        // No data object at all fails, even though a uid is present at the top level.
        assertFalse(delegate.checkLoginJson(new JSONObject("{\"uid\":\"7\"}")));
    }

    @Test
    public void realgameExitBringsAnEmptyStringToLua() {
        new SDKDelegateAbstract().realgameExit(new LuaFunctionWrap(22, wolo));
        runGlThread();
        // realgameExit queues its call, so the empty string appears only after the looper runs.
        assertEquals(Arrays.asList(""), LuaLog.calls(22));
    }
}
