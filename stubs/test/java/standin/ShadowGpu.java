package standin;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the device's GPU (a device, not rebuilt): glGetString names a stand-in GPU. The
 * rest of GLES stays with Robolectric's shadow.
 */
@Implements(GLES20.class)
public class ShadowGpu extends ShadowGLES20 {
    public static final String VENDOR = "Stand-in";
    public static final String RENDERER = "Placeholder GPU";

    @Implementation
    protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VENDOR:
                return VENDOR;
            case GLES20.GL_RENDERER:
                return RENDERER;
            default:
                return null;
        }
    }
}
