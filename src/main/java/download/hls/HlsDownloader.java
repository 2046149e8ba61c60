/*
 * Lists each resource SegmentDownloader must cache for an HLS download: media playlists,
 * initialization segments, encryption keys and media segments. getSegments expands a multivariant
 * playlist into its media playlists, loads each, and walks its segments in order. addSegments
 * resolves URIs against the playlist base and records start times. A set shared across all
 * playlists lists each encryption key only once.
 */
package download.hls;

import android.net.Uri;

import com.google.android.exoplayer2.offline.SegmentDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import com.google.android.exoplayer2.util.UriUtil;

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

/**
 * A downloader for HLS streams.
 */
public final class HlsDownloader extends SegmentDownloader<HlsPlaylist> {

    public HlsDownloader(MediaItem mediaItem, ParsingLoadable.Parser<HlsPlaylist> manifestParser, CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        super(mediaItem, manifestParser, cacheDataSourceFactory, executor);
    }

    /**
     * Uses the default HLS playlist parser.
     */
    public HlsDownloader(MediaItem mediaItem, CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        this(mediaItem, new HlsPlaylistParser(), cacheDataSourceFactory, executor);
    }

    @Override
    protected List<Segment> getSegments(DataSource dataSource, HlsPlaylist playlist, boolean allowIncompleteList) throws IOException, InterruptedException {
        ArrayList<DataSpec> mediaPlaylistDataSpecs = new ArrayList<>();
        if (playlist instanceof HlsMultivariantPlaylist) {
            HlsMultivariantPlaylist masterPlaylist = (HlsMultivariantPlaylist) playlist;
            addDataSpecs(masterPlaylist.mediaPlaylistUrls, mediaPlaylistDataSpecs);
        } else {
            // A media playlist given directly is requested again from its own base URI.
            mediaPlaylistDataSpecs.add(SegmentDownloader.getCompressibleDataSpec(Uri.parse(playlist.baseUri)));
        }

        ArrayList<Segment> segments = new ArrayList<>();
        HashSet<Uri> seenEncryptionKeyUris = new HashSet<>();
        for (DataSpec mediaPlaylistDataSpec : mediaPlaylistDataSpecs) {
            // Added with start time 0 before loading, so the playlist stays listed even if loading
            // fails and it is skipped.
            segments.add(new Segment(0, mediaPlaylistDataSpec));
            HlsMediaPlaylist mediaPlaylist;
            try {
                mediaPlaylist = (HlsMediaPlaylist) getManifest(dataSource, mediaPlaylistDataSpec, allowIncompleteList);
            } catch (IOException e) {
                // With an incomplete list allowed, an unreadable media playlist is skipped and the
                // rest are processed; otherwise the IOException ends the listing.
                if(allowIncompleteList){
                    continue;
                }else{
                    throw e;
                }
            }

            HlsMediaPlaylist.Segment lastInitSegment = null;
            List<HlsMediaPlaylist.Segment> hlsSegments = mediaPlaylist.segments;
            for (int i = 0; i < hlsSegments.size(); i++) {
                HlsMediaPlaylist.Segment hlsSegment = hlsSegments.get(i);
                HlsMediaPlaylist.Segment initSegment = hlsSegment.initializationSegment;
                if (initSegment != null && initSegment != lastInitSegment) {
                    lastInitSegment = initSegment;
                    addSegments(mediaPlaylist, lastInitSegment, seenEncryptionKeyUris, segments);
                }
                addSegments(mediaPlaylist, hlsSegment, seenEncryptionKeyUris, segments);
            }
        }

        return segments;
    }

    private void addDataSpecs(List<Uri> uris, List<DataSpec> out) {
        for (int i = 0; i < uris.size(); i++) {
            out.add(SegmentDownloader.getCompressibleDataSpec(uris.get(i)));
        }
    }

    private void addSegments(HlsMediaPlaylist mediaPlaylist, HlsMediaPlaylist.Segment segment, HashSet<Uri> seenEncryptionKeyUris, ArrayList<Segment> out) {
        String baseUri = mediaPlaylist.baseUri;
        // Microseconds: a playlist starting at 10,000,000 with a segment at relative 4,000,000
        // gives 14,000,000.
        long startUs = mediaPlaylist.startTimeUs + segment.relativeStartTimeUs;
        String encryptionKeyUri = segment.fullSegmentEncryptionKeyUri;
        if (encryptionKeyUri != null) {
            Uri keyUri = UriUtil.resolveToUri(baseUri, encryptionKeyUri);
            // add() returns false for a key URI any playlist already listed, so each key appears
            // once, ahead of the first segment that uses it.
            if (seenEncryptionKeyUris.add(keyUri)) {
                out.add(new Segment(startUs, SegmentDownloader.getCompressibleDataSpec(keyUri)));
            }
        }
        Uri segmentUri = UriUtil.resolveToUri(baseUri, segment.url);
        // The playlist's byte range limits the request to the segment's part of the file.
        DataSpec dataSpec = new DataSpec(segmentUri, segment.byteRangeOffset, segment.byteRangeLength);
        out.add(new Segment(startUs, dataSpec));
    }
}
