// Stand-in for the meeting SDK's ConfAppProtos: plain values of its app messages: an app's id and name
package com.belrozo.videobox.confapp;

public final class ConfAppProtos {
    private ConfAppProtos() {
    }

    public static class ConfAppItem {
        private final String id, name;

        public ConfAppItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() { return id; }
        public String getName() { return name; }
    }
}
