// Stand-in for io.michaelrocks:libphonenumber-android (not served by Maven Central): the same API over Google's libphonenumber (com.googlecode.libphonenumber), which is served; only the members the app calls.
package io.michaelrocks.libphonenumber.android;

/** A phone number that could not be parsed; carries the reason Google's parser gave. */
public class NumberParseException extends Exception {
    private final com.google.i18n.phonenumbers.NumberParseException.ErrorType errorType;

    NumberParseException(com.google.i18n.phonenumbers.NumberParseException cause) {
        super(cause.getMessage(), cause);
        this.errorType = cause.getErrorType();
    }

    public com.google.i18n.phonenumbers.NumberParseException.ErrorType getErrorType() {
        return errorType;
    }
}
