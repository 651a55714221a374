/*
 * Sets up an EGL display, a 1x1 pbuffer surface and an OpenGL ES 2 context and makes them current
 * on the calling thread; release tears them down again. initialize runs its steps in a fixed order
 * (display, config, surface, context, make current), and each step needs the handles made before
 * it. When a step fails, initialize throws GpuSupportException and leaves the handles already made
 * in the three fields. release reads those fields to undo only what exists, then resets them, so a
 * second release returns at once.
 */
package com.selsario.gpuscore;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An OpenGL ES context, current on the calling thread between initialize and release, so that
 * GL strings can be read without a window.
 */
public class GpuSupport {

    /**
     * Checked exception whose message names the EGL step that failed.
     */
    public static class GpuSupportException extends Exception {
        public GpuSupportException(String message) {
            super(message);
        }
    }

    /**
     * The EGL "no object" constants mark a step that has not run or did not succeed; release
     * compares against them.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;

    /**
     * Makes a context on a 1x1 pbuffer current. Throws when a step fails; release then undoes the
     * steps that succeeded.
     */
    public void initialize() throws GpuSupportException {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version at index 0 and the minor at index 1; neither is
        // read afterwards.
        int[] version = new int[2];
        // The || short-circuits, so eglInitialize is skipped when no display was returned.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new GpuSupportException("No EGL display");
        }

        // Key/value pairs ended by EGL_NONE, asking for configs that can render ES 2 and back a
        // pbuffer surface.
        int[] configAttributes = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        // At most one config is requested; a true return with a count of 0 means nothing matched,
        // so both results are checked.
        if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0)
                || configCount[0] == 0) {
            throw new GpuSupportException("No EGL config");
        }

        // An offscreen 1x1 surface is enough, because only a current context is needed and nothing
        // is drawn.
        int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
        if (surface == EGL14.EGL_NO_SURFACE) {
            throw new GpuSupportException("No EGL surface");
        }

        // Client version 2 matches the ES 2 renderable bit asked of the config.
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new GpuSupportException("No EGL context");
        }

        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new GpuSupportException("EGL context not made current");
        }
    }

    /**
     * Call it on the thread that ran initialize, since unbinding only affects the calling thread's
     * current context.
     */
    public void release() {
        if (display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // The context is unbound before it and the surface are destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
        }
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
        EGL14.eglTerminate(display);
        // Resetting to the sentinels lets a later release return early and a later initialize
        // start over.
        display = EGL14.EGL_NO_DISPLAY;
        surface = EGL14.EGL_NO_SURFACE;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
