package com.galridex.reader.activity;

/** The YouTube player for course videos that resume where the learner stopped (SEEK_TO seconds). */
public class YouTubePlayerActivity2 extends YouTubePlayerActivity {

    @Override
    protected long startSeconds() {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get("SEEK_TO");
        return value instanceof Number ? Math.max(0, ((Number) value).longValue()) : 0;
    }
}
