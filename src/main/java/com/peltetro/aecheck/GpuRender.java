/*
 * GLSurfaceView renderer used only to log the GPU: when the surface is created it sets a clear
 * colour and logs the GL vendor and renderer strings at error level under tag AECheck.
 * onSurfaceChanged and onDrawFrame are empty, so glClear is never called and nothing is drawn.
 */
package com.peltetro.aecheck;

import android.opengl.GLSurfaceView.Renderer;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GpuRender implements Renderer{

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(8.0f, 8.0f, 8.0f, 0.0f) ;
		String vendor = gl.glGetString(GL10.GL_VENDOR);
		String renderer = gl.glGetString(GL10.GL_RENDERER);
		Log.e("AECheck", "显卡信息：" + vendor +" " + renderer) ;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		
	}

}
