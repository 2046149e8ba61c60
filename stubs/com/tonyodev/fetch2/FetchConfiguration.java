// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2, not served by Maven Central); only the members the app calls.
package com.tonyodev.fetch2;

import android.content.Context;

/** Settings of a Fetch instance: how many downloads run at once and how often a failed one is retried. */
public class FetchConfiguration {
    private final Context appContext;
    private final int concurrentLimit;
    /**
     * This stub only stores and returns this flag; Fetch here never reads it. Fetch2 retries
     * downloads that failed from a lost connection once the network returns.
     */
    private final boolean retryOnNetworkGain;
    private final int autoRetryMaxAttempts;

    private FetchConfiguration(Context appContext, int concurrentLimit, boolean retryOnNetworkGain, int autoRetryMaxAttempts) {
        this.appContext = appContext;
        this.concurrentLimit = concurrentLimit;
        this.retryOnNetworkGain = retryOnNetworkGain;
        this.autoRetryMaxAttempts = autoRetryMaxAttempts;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getConcurrentLimit() {
        return concurrentLimit;
    }

    public boolean getRetryOnNetworkGain() {
        return retryOnNetworkGain;
    }

    public int getAutoRetryMaxAttempts() {
        return autoRetryMaxAttempts;
    }

    public static class Builder {
        private final Context appContext;
        private int concurrentLimit = 1;
        private boolean retryOnNetworkGain = false;
        private int autoRetryMaxAttempts = 0;

        public Builder(Context context) {
            Context app = context.getApplicationContext();
            this.appContext = app != null ? app : context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            this.retryOnNetworkGain = enabled;
            return this;
        }

        public Builder setAutoRetryMaxAttempts(int attempts) {
            this.autoRetryMaxAttempts = Math.max(0, attempts);
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(appContext, concurrentLimit, retryOnNetworkGain, autoRetryMaxAttempts);
        }
    }
}
