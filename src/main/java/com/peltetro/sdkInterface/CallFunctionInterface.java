package com.peltetro.sdkInterface;

/**
 * A function that Java code calls back, such as a Lua function held by LuaFunctionWrap.
 */
public interface CallFunctionInterface {

	void callBack(String _arguString);

	void forceCallback(String _arguString);

	void reCallBack();

	void setJavaCallBack(CallBack func);

	void destory();
}
