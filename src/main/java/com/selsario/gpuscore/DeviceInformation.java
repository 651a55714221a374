/*
 * Device checks answered by native code from the library loaded when the class initialises.
 */
package com.selsario.gpuscore;

public class DeviceInformation {

    public native boolean deviceSupported(String deviceName);
    public native boolean supportsVRS();

    static {
        System.loadLibrary("GPUScore");
    }
}
