/*
 * Wraps a Lua function handle from the Cocos2d-x Lua bridge so Java SDK code can call it back with
 * one string argument. Each call path first runs an optional Java CallBack hook with the same
 * string. It then invokes the Lua function and, while release is true, releases the handle, so by
 * default a wrapper serves a single callback. callLuaFunction queues the Lua call on the GL
 * thread, while forceCallback and reCallBack call Lua directly on the calling thread.
 */
package com.peltetro.sdkInterface;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaFunctionWrap implements CallFunctionInterface {

	private int _luaCallFuncId;
	private Cocos2dxActivity _mContext;
	public static ArrayList<CallFunctionInterface> needCallBackArr = new ArrayList<CallFunctionInterface>();
	private boolean needCallBack = false;
	private String _arguString;
	private CallBack javaCallBack;
	/**
	 * When true (the default), every Lua invocation is followed by releasing the handle; set it
	 * false before calling to keep the function alive for repeated callbacks.
	 */
	public boolean release = true;
	public LuaFunctionWrap(int luaCallFuncId, Cocos2dxActivity mContext) {
		this._luaCallFuncId = luaCallFuncId;
		this._mContext = mContext;
		
	}
	

	public void callLuaFunction(final String _arguString) {
		// Kept for reCallBack.
		this._arguString = _arguString;
		if (javaCallBack != null) {
			javaCallBack.exec(_arguString);
		}
		// The foreground check only feeds the log line below; it does not change whether the Lua
		// call is made.
		boolean isActivity = isForeground(_mContext, _mContext.getLocalClassName());
		Log.i("luaFuncId = ",  String.valueOf(_luaCallFuncId) + " _arguString=" + _arguString + "   isActivity = " + isActivity);
		
		// The Lua call is queued to the Cocos2d-x GL thread and runs after this method has
		// returned.
		_mContext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.i("run1：luaFuncId = ",  String.valueOf(_luaCallFuncId) + "_arguString=" + _arguString);
				int rcode = Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaCallFuncId, _arguString);
				Log.i("rcode = ", "" + rcode);
				if (release) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaCallFuncId);
				}
				needCallBack = false;
			}
		});
	}


	public int getFunctionId()
	{
		return _luaCallFuncId;
	}

	@Override
	public void callBack(final String _arguString) {
		callLuaFunction(_arguString);
	}
	
	/**
	 * Unlike callLuaFunction, this runs the Lua function synchronously on the caller's thread and
	 * does not store the argument for reCallBack.
	 */
	@Override
	public void forceCallback(String _arguString) {
		if (javaCallBack != null) {
			javaCallBack.exec(_arguString);
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaCallFuncId, _arguString);
		if (release) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaCallFuncId);
		}
	}

	/**
	 * True only when the top running task's top activity has exactly this class name; a null
	 * context, an empty name or any exception from the activity manager yields false.
	 */
	private boolean isForeground(Context context, String className) {
    if (context == null || TextUtils.isEmpty(className))
      return false;

    try {
      ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      List<RunningTaskInfo> list = am.getRunningTasks(1);
      if (list != null && list.size() > 0) {
        ComponentName cpn = list.get(0).topActivity;
        if (className.equals(cpn.getClassName()))
          return true;
      }
    }
    catch (Exception e) {
      return false;
    }

    return false;
  }


	@Override
	public void reCallBack() {
		if (javaCallBack != null) {
			javaCallBack.exec(_arguString);
		}
		// Before the first call the string is null: then only the Java hook runs and the id is
		// not released.
		if (_arguString != null) {
			Log.i("run2：luaFuncId = ",  String.valueOf(_luaCallFuncId) + "_arguString=" + _arguString);
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaCallFuncId, _arguString);
			if (release) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaCallFuncId);
			}
		}
	}

	@Override
	public void setJavaCallBack(CallBack func) {
		javaCallBack = func;
	}


	/**
	 * Retains the handle on the bridge so it survives the releases made after invocation; an id of
	 * 0 is skipped.
	 */
	public void retain() {
		if (_luaCallFuncId != 0) {
			Cocos2dxLuaJavaBridge.retainLuaFunction(_luaCallFuncId);
		}
	}


	@Override
	public void destory() {
		Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaCallFuncId);
	}


}
