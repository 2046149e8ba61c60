// Stand-in for the meeting SDK's bundled protobuf InvalidProtocolBufferException: bytes that are not a message of the expected kind
package us.google.protobuf;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
