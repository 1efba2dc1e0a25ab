// Stand-in for the phone's GPU (see README): Android's EGL context, without the native GL that the
// real one loads, so that EGL10's constants can load on the JVM.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long ctx) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
