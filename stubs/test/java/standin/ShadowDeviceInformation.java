package standin;

import com.selsario.gpuscore.DeviceInformation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library GPUScore's device checks (the benchmark renderer, not rebuilt):
 * the device has no VRS and supports exactly the stand-in GPU, under the name getSoCName gives.
 */
@Implements(DeviceInformation.class)
public class ShadowDeviceInformation {

    @Implementation
    protected boolean deviceSupported(String deviceName) {
        return (ShadowGpu.VENDOR + " " + ShadowGpu.RENDERER).equals(deviceName);
    }

    @Implementation
    protected boolean supportsVRS() {
        return false;
    }
}
