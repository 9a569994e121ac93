package com.peltetro.sdkInterface;

/**
 * A Java hook that runs with the string before it goes to Lua.
 */
public interface CallBack {

	void exec(String _arguString);
}
