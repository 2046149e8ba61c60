// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2, not served by Maven Central); only the members the app calls.
package com.tonyodev.fetch2;

/** Why a request or download failed. */
public enum Error {
    NONE, UNKNOWN, REQUEST_ALREADY_EXIST, CONNECTION_TIMED_OUT, HTTP_NOT_FOUND, EMPTY_RESPONSE_FROM_SERVER, WRITE_PERMISSION_DENIED, NO_NETWORK_CONNECTION, FETCH_ALREADY_EXIST, UNKNOWN_IO_ERROR
}
