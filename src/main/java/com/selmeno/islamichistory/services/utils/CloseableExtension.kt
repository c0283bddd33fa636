package com.selmeno.islamichistory.services.utils

import java.io.Closeable

/**
 * A null receiver does nothing.
 */
fun Closeable?.closeQuietly() {
    try {
        // Only Exception is swallowed; an Error still reaches the caller.
        this?.close()
    } catch (e: Exception) {
        // Failures while closing are deliberately ignored.
    }
}
