package app.config

import java.net.URL

/**
 * The one setting that points the app at another server: the JVM system property
 * `beblogger.server`, e.g. `http://127.0.0.1:8080`. Unset, every address stays as the code writes it.
 */
object ServerAddress {
    const val KEY = "beblogger.server"

    /**
     * [address] as it stands, or, when the setting is given, its path and query on that server;
     * a [journal] named in the host name goes in front of the path instead.
     */
    fun of(address: String, journal: String? = null): String {
        val base = System.getProperty(KEY) ?: return address
        // A trailing slash on the setting is dropped so only one slash joins the parts. Once the
        // setting is given, a malformed address throws MalformedURLException here.
        return base.trimEnd('/') + (if (journal != null) "/$journal" else "") + URL(address).file
    }
}
