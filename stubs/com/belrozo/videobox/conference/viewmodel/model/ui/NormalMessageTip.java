// Stand-in for the meeting SDK's NormalMessageTip: a tip's kind and message (plain value, built)
package com.belrozo.videobox.conference.viewmodel.model.ui;

/**
 * Holds a tip's type and message, built through Builder; a message that is never set stays null.
 */
public class NormalMessageTip {
    private final String type, message;

    NormalMessageTip(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private final String type;
        private String message;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public NormalMessageTip build() {
            return new NormalMessageTip(type, message);
        }
    }
}
