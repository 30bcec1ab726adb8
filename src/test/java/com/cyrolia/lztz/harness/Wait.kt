package com.cyrolia.lztz.harness

import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper's due work until [cond] holds or [timeoutMs] passes; tells whether it held. */
fun waitUntil(timeoutMs: Long = 8000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        if (cond()) return true
        Thread.sleep(20)
    }
    return false
}

/** The first value of [get] that isn't null, the main looper running meanwhile; the test fails when none comes. */
fun <T> waitFor(timeoutMs: Long = 8000, get: () -> T?): T {
    var v: T? = null
    assertTrue("timed out", waitUntil(timeoutMs) { get().also { v = it } != null })
    return v!!
}

/** Waits for [what], moving the main looper's clock on 20 ms a turn; the test fails after 10 s. */
fun waitUntil(what: String, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    }
}
