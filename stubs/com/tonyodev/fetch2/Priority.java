// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2, not served by Maven Central); only the members the app calls.
package com.tonyodev.fetch2;

/** The order in which queued requests start: higher first. */
public enum Priority {
    LOW, NORMAL, HIGH
}
