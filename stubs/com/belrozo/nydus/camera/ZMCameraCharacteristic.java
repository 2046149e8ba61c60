// Stand-in for the meeting SDK's ZMCameraCharacteristic: which way a camera faces
package com.belrozo.nydus.camera;

public enum ZMCameraCharacteristic {
    FACING_FRONT,
    FACING_BACK
}
