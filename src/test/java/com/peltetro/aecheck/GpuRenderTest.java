/*
 * Feeds GpuRender.onSurfaceCreated a GL10 built as a dynamic proxy, then checks that exactly one
 * AECheck log line names the vendor and renderer reported by that GL.
 */
package com.peltetro.aecheck;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GpuRenderTest {

    @Test
    public void surfaceCreationLogsTheGpusVendorAndRenderer() {
        // The host's GL: it names its vendor and renderer and ignores the rest.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every other GL call returns null, so this test holds only while
                        // onSurfaceCreated needs nothing besides glGetString.
                        if (!method.getName().equals("glGetString")) {
                            return null;
                        }
                        // GL_VENDOR gets "TestVendor"; any other name asked for, GL_RENDERER
                        // included, gets "TestRenderer".
                        return (Integer) args[0] == GL10.GL_VENDOR ? "TestVendor" : "TestRenderer";
                    }
                });

        new GpuRender().onSurfaceCreated(gl, null);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AECheck");
        assertEquals(1, logs.size());
        // The vendor and renderer are joined by one space after a fixed prefix.
        assertEquals("显卡信息：TestVendor TestRenderer", logs.get(0).msg);
    }
}
