package com.talvatia.app.network

import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

/**
 * System DNS with a fallback: every successful lookup is remembered, and when the system
 * resolver later fails for a host (a flaky or captive network), the addresses it last gave for
 * that host are used instead. A host never resolved before still fails as usual.
 */
class FallbackDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> =
        try {
            Dns.SYSTEM.lookup(hostname).also { lastGood[hostname] = it }
        } catch (e: UnknownHostException) {
            lastGood[hostname] ?: throw e
        }

    private companion object {
        // Shared by every instance, so the image client and the API client fall back alike.
        val lastGood = ConcurrentHashMap<String, List<InetAddress>>()
    }
}
