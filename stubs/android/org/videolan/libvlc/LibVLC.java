// Stand-in for the native video library's LibVLC: the library instance players are made from.
// It has no hardware decoder, and says so to whoever listens when a media asks for one.
package org.videolan.libvlc;

public class LibVLC {

    public interface HardwareAccelerationError {

        void eventHardwareAccelerationError();
    }

    private HardwareAccelerationError hardwareAccelerationError;

    public void setOnHardwareAccelerationError(HardwareAccelerationError error) {
        hardwareAccelerationError = error;
    }

    /** Nothing more is reported after this. */
    public void release() {
        hardwareAccelerationError = null;
    }

    void reportHardwareAccelerationError() {
        if (hardwareAccelerationError != null) {
            hardwareAccelerationError.eventHardwareAccelerationError();
        }
    }
}
