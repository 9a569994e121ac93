/*
 * Stand-in for the cocos2d-x Lua bridge. No Lua runs here: a call into Lua is a log line, and
 * each function id keeps its reference count.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    private static final Map<Integer, Integer> sRetainCounts = new HashMap<Integer, Integer>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
        return 0;
    }

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        return count(luaFunctionId, 1, "retainLuaFunction");
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        return count(luaFunctionId, -1, "releaseLuaFunction");
    }

    private static int count(int luaFunctionId, int change, String call) {
        Integer old = sRetainCounts.get(luaFunctionId);
        int count = (old == null ? 0 : old) + change;
        sRetainCounts.put(luaFunctionId, count);
        Log.d(TAG, call + " " + luaFunctionId + " " + count);
        return count;
    }
}
