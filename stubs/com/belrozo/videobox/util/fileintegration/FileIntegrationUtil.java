// Stand-in for the meeting SDK's FileIntegrationUtil: the words for a linked file storage service and its errors. No storage service is
// linked here (an outside service, not rebuilt), so none has a name; every error but "none" reads as an unknown error.
package com.belrozo.videobox.util.fileintegration;

import com.belrozo.videobox.viewmodel.MMFileStorageViewModel.Companion.CommonErrorType;

import us.zoom.videomeetings.R;

public final class FileIntegrationUtil {
    private FileIntegrationUtil() {
    }

    /** The storage service's name (a string resource) for its type, or null. */
    public static Integer getStorageNameRes(int storageType) {
        return null;
    }

    /** The message (a string resource) for an error, or null when there is none. */
    public static Integer getErrorMessageRes(CommonErrorType type) {
        return type == null || type == CommonErrorType.NO_ERROR ? null : R.string.zm_msg_error_message_unknown_error_212554;
    }
}
