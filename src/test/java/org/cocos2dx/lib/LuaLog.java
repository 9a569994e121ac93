package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * Reads back what the stand-in Cocos2dxLuaJavaBridge logged, for tests.
 */
public class LuaLog {

    /**
     * The strings that the Lua function with this id was called with so far, oldest first.
     */
    public static List<String> calls(int luaFunctionId) {
        String prefix = "callLuaFunctionWithString " + luaFunctionId + " ";
        List<String> values = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }
}
