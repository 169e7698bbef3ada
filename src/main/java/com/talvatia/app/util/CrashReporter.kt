package com.talvatia.app.util

import android.app.Application
import android.os.Build
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import org.json.JSONObject

/**
 * Minimal crash capture: persists an uncaught exception to app-private storage, then ships it to the
 * server's `/client-crash` endpoint on a later start. If sending fails, the file stays until it succeeds.
 */
object CrashReporter {

    private const val FILE_NAME = "last_crash.txt"

    /** Saves uncaught exceptions to a file, then hands them on to the previous handler. */
    fun install(app: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The trace is written before delegating, because the previous handler may end the
        // process.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                val trace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
                // This overwrites the file, so only the most recent crash is kept.
                File(app.filesDir, FILE_NAME).writeText("thread=${thread.name}\n$trace")
            }
            previous?.uncaughtException(thread, throwable)
        }
    }

    /** Ships a stored crash, then deletes it on success. */
    fun sendPending(app: Application) {
        val file = File(app.filesDir, FILE_NAME)
        if (!file.exists()) return
        // Network I/O runs on a new thread, because Android forbids it on the main thread.
        Thread {
            runCatching {
                val body = JSONObject()
                    .put("at", Date(file.lastModified()).toString())
                    .put("appVersion", "0.1.0 (29920871)")
                    .put(
                        "device",
                        "${Build.MANUFACTURER} ${Build.MODEL} / Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
                    )
                    .put("trace", file.readText())
                    .toString()
                val url = URL("https://server.example/api/v1/client-crash")
                val conn = (url.openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 10_000
                    readTimeout = 10_000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                }
                try {
                    conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                    // A non-2xx response leaves the file for the next start. An exception here still
                    // reaches disconnect().
                    if (conn.responseCode in 200..299) file.delete()
                } finally {
                    conn.disconnect()
                }
            }
        }.start()
    }
}
