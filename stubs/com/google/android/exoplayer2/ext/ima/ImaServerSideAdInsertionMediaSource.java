// Stand-in for ExoPlayer's IMA extension (com.google.android.exoplayer:extension-ima): not served by Maven Central,
// and the IMA SDK behind it is not either. Only the members the app calls; no stream asks for server-side ads
// here, so its factory hands every item to the content factory.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class ImaServerSideAdInsertionMediaSource {

    private ImaServerSideAdInsertionMediaSource() {
    }

    public static final class Factory implements MediaSource.Factory {
        private final AdsLoader adsLoader;
        private final MediaSource.Factory contentMediaSourceFactory;

        /**
         * The ads loader is stored but never read in this stub, so no stream ever gets server-side
         * ads.
         */
        public Factory(AdsLoader adsLoader, MediaSource.Factory contentMediaSourceFactory) {
            this.adsLoader = adsLoader;
            this.contentMediaSourceFactory = contentMediaSourceFactory;
        }

        @Override
        public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            contentMediaSourceFactory.setDrmSessionManagerProvider(provider);
            return this;
        }

        @Override
        public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
            contentMediaSourceFactory.setLoadErrorHandlingPolicy(policy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() {
            return contentMediaSourceFactory.getSupportedTypes();
        }

        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) {
            // Every item goes straight to the content factory in this stub. The IMA extension's
            // factory instead wraps the item in a server-side ad insertion source.
            return contentMediaSourceFactory.createMediaSource(mediaItem);
        }
    }

    public static final class AdsLoader {

        public static final class Builder {
            private State state = new State(new Bundle());

            /**
             * The context and ad view provider are ignored in this stub.
             */
            public Builder(Context context, AdViewProvider adViewProvider) {
            }

            public Builder setAdsLoaderState(State state) {
                this.state = state;
                return this;
            }

            public AdsLoader build() {
                return new AdsLoader(state);
            }
        }

        /** What a loader keeps between players: here the ad streams it knew (none are ever started). */
        public static final class State {
            private final Bundle adStreams;

            private State(Bundle adStreams) {
                this.adStreams = adStreams;
            }

            public Bundle toBundle() {
                Bundle bundle = new Bundle();
                bundle.putBundle("adStreams", adStreams);
                return bundle;
            }

            public static final Creator CREATOR = new Creator();

            public static final class Creator {
                public State fromBundle(Bundle bundle) {
                    Bundle streams = bundle.getBundle("adStreams");
                    return new State(streams == null ? new Bundle() : streams);
                }
            }
        }

        private final State state;
        @Nullable
        private Player player;

        private AdsLoader(State state) {
            this.state = state;
        }

        public void setPlayer(Player player) {
            this.player = player;
        }

        public State release() {
            player = null;
            return state;
        }
    }
}
