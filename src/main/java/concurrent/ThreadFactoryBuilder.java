/*
 * Collects optional thread settings and turns them into a ThreadFactory that wraps a backing
 * factory and applies only the settings that were given. build() copies the current fields, so
 * setter calls made later do not affect factories already built.
 */
package concurrent;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds thread factories with an optional name format, daemon flag, priority and uncaught exception handler.
 */
public final class ThreadFactoryBuilder {

    /**
     * A null field means "not set": the backing factory's own value for that property is kept.
     */
    private String nameFormat = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler uncaughtHandler = null;
    private ThreadFactory threadFactory = null;

    private static ThreadFactory buildThreadFactory(ThreadFactoryBuilder builder) {
        String nameFormat = builder.nameFormat;
        Boolean daemon = builder.daemon;
        Integer priority = builder.priority;
        Thread.UncaughtExceptionHandler uncaughtHandler = builder.uncaughtHandler;
        ThreadFactory backingThreadFactory =
                (builder.threadFactory != null) ? builder.threadFactory : Executors.defaultThreadFactory();
        // Each built factory has its own counter starting at 0, so the format "io-%d" names
        // threads io-0, io-1, io-2.
        AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = backingThreadFactory.newThread(runnable);
                if (nameFormat != null) {
                    // count is non-null here because it is created whenever nameFormat is
                    // non-null.
                    thread.setName(format(nameFormat, Objects.requireNonNull(count).getAndIncrement()));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    thread.setPriority(priority);
                }
                if (uncaughtHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtHandler);
                }
                return thread;
            }
        };
    }

    private static String format(String format, Object... args) {
        // Locale.ROOT keeps numbers in names in ASCII digits whatever the default locale is.
        return String.format(Locale.ROOT, format, args);
    }

    /**
     *  Build a thread Pool Factory
     */
    public ThreadFactory build() {
        return buildThreadFactory(this);
    }

    /**
     * Configure whether created threads are daemon threads
     */
    public ThreadFactoryBuilder setDaemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    /**
     *  Set the thread name format; it receives a running thread number
     * @param format Naming format
     */
    public ThreadFactoryBuilder setNameFormat(String format) {
        // A bad pattern throws IllegalFormatException here, before the field changes, rather than
        // later inside newThread.
        format(format, 0); //test for illegal format exceptions
        this.nameFormat = format;
        return this;
    }
}
