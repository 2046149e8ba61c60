// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2, not served by Maven Central); only the members the app calls.
package com.tonyodev.fetch2core;

/** A callback that receives one result. */
public interface Func<R> {
    void call(R result);
}
