// Stand-in for the app's backend server (not in the tree, can't be had): a small working replacement that runs
// in the test JVM (and under README's start command) on https://127.0.0.1:443. JVM settings, not code changes,
// point the app's fixed *.example hosts at it: -Djdk.net.hosts.file (written here: every host -> 127.0.0.1) and
// -Djavax.net.ssl.trustStore (a self-signed certificate made here whose SAN lists every host).
// Requests: POST with the parameters in header SRT (Classes.JEN: b64 of JSON); answers b64 of JSON (JEN.DC).
// Files (uploads, covers, PDFs) are served by name; routes are in Routes*.kt, data in Store.kt.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.Base64
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object Backend {
    /** Every host name the app's code calls. */
    val HOSTS = ("api-server api.app api.articles api.books api.courses api api.learn api.learnapp api.learning-app " +
        "api.learning-service api.learning api.posts api.qa-platform api.questions api.registration api.sample-host " +
        "api.server api.service app auth-service backend books-api books coapi comments-api courses-api courses " +
        "image-server images-api images images.learnapp img.service learn-api learnapi lessons-api login-api " +
        "posts-api qa-api questions-api questions service").split(" ").map { "$it.example" }
    const val IMAGES = "https://images.example/uploads/"
    private const val PASSWORD = "changeit"
    private const val STARTED = "backend.started"
    private const val ADDRESS = "backend.address"
    private const val SERVER = "backend.server"

    /** Requests being answered now (the host waits for them at a test's end). */
    val busy = java.util.concurrent.atomic.AtomicInteger()

    /** A request as the app sent it: its path under /api/v1test/ (or /api/v1/) and its SRT parameters. */
    class Call(val path: String, val params: JSONObject, val body: ByteArray, val contentType: String) {
        val type: String get() = params.optString("typeRequest")
        fun p(name: String): String = params.optString(name)
    }

    /** An answer: JSON sent b64-encoded as JEN.DC reads it, or plain where the app parses it plain. */
    class Answer(val json: Any, val plain: Boolean = false)

    /** Starts the server (once per class loader). A plain JUnit test and a Robolectric sandbox load this class
     *  (and Store) apart: the server of another loader is stopped so that the one answering sees this Store. */
    @JvmStatic
    @Synchronized
    fun start() {
        val props = System.getProperties()
        val loader = System.identityHashCode(Backend::class.java.classLoader).toString()
        if (props[STARTED] == loader) return
        val running = props[SERVER] as? HttpsServer
        running?.stop(0)
        val hostsFile = File(System.getProperty("jdk.net.hosts.file") ?: error("-Djdk.net.hosts.file is not set")).absoluteFile
        val trustStore = File(System.getProperty("javax.net.ssl.trustStore") ?: error("-Djavax.net.ssl.trustStore is not set")).absoluteFile
        val dir = hostsFile.parentFile.apply { mkdirs() }
        val serverStore = File(dir, "server.p12")
        // another build on this machine may hold 127.0.0.1:443: take the first loopback address the server binds
        var k = (props[ADDRESS] as? Int) ?: 1
        var server: HttpsServer? = null
        while (server == null) server = try { HttpsServer.create(InetSocketAddress(loopback(k), 443), 50) }
            catch (e: java.net.BindException) { if (running != null || k >= 60) throw e; k++; null }
        if (running == null) { // the JVM reads the hosts file and the trust store once
            hostsFile.writeText((listOf("localhost") + HOSTS).joinToString("") { "127.0.0.$k $it\n" })
            // the JDK reads the hosts file through an interruptible channel, and Volley's second start() interrupts
            // its threads (a first lookup then fails): resolve every host here, once for the JVM's life
            java.security.Security.setProperty("networkaddress.cache.ttl", "-1")
            HOSTS.forEach { java.net.InetAddress.getAllByName(it) }
            certificate(serverStore, trustStore, File(dir, "server.crt"))
        }
        val ks = KeyStore.getInstance("PKCS12")
        serverStore.inputStream().use { ks.load(it, PASSWORD.toCharArray()) }
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE")
        kmf.init(ks, PASSWORD.toCharArray())
        val ctx = SSLContext.getInstance("TLS", "SunJSSE")
        ctx.init(kmf.keyManagers, null, null)
        server.httpsConfigurator = HttpsConfigurator(ctx)
        server.createContext("/") { ex -> busy.incrementAndGet(); try { serve(ex) } finally { busy.decrementAndGet() } }
        server.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend").apply { isDaemon = true } }
        Store.load()
        server.start()
        props[SERVER] = server
        props[STARTED] = loader
        props[ADDRESS] = k
    }

    private fun loopback(k: Int) = InetAddress.getByAddress(byteArrayOf(127, 0, 0, k.toByte()))

    private fun serve(ex: HttpExchange) = ex.use {
        val uri = ex.requestURI
        var status = 200
        var type = "application/json; charset=utf-8"
        val bytes: ByteArray = try {
            val path = uri.path
            val name = path.substringAfterLast('/')
            // files: /uploads/<name>, /files/<name>, and the GETs of images named relative to an api base (users_img/...)
            // and the site's pages: /p/<name> is files/<name>.html
            val file = if (path.startsWith("/p/")) "$name.html" else name
            val f = if (ex.requestMethod == "GET" || path.startsWith("/uploads/") || path.startsWith("/files/")) Store.file(file) else null
            if (f != null) {
                type = java.net.URLConnection.guessContentTypeFromName(file) ?: "application/octet-stream"
                ex.responseHeaders.add("ETag", "\"${name.hashCode().toUInt()}-${f.size}\"") // as a web server sends for a file (FileDownloader's connected() reads it)
                // a byte range asked (FileDownloader's "bytes=a-b" and "bytes=a-"): 206 with that slice and Content-Range
                val range = ex.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it) }
                if (range == null) f else {
                    val from = range.groupValues[1].toLong()
                    val to = minOf(range.groupValues[2].toLongOrNull() ?: Long.MAX_VALUE, f.size - 1L)
                    if (from > to) { status = 416; ex.responseHeaders.add("Content-Range", "bytes */${f.size}"); ByteArray(0) }
                    else { status = 206; ex.responseHeaders.add("Content-Range", "bytes $from-$to/${f.size}"); f.copyOfRange(from.toInt(), to.toInt() + 1) }
                }
            } else if (path.startsWith("/uploads/") || path.startsWith("/files/")) {
                status = 404; ByteArray(0)
            } else {
                val srt = ex.requestHeaders.getFirst("SRT")
                val params = if (srt != null) JSONObject(String(Base64.getMimeDecoder().decode(srt), Charsets.UTF_8)) else JSONObject()
                uri.rawQuery?.split('&')?.filter { it.contains('=') }?.forEach {
                    params.put(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('='), "UTF-8"))
                }
                val call = Call(path.substringAfter("/api/v1test/").substringAfter("/api/v1/"), params,
                    ex.requestBody.readBytes(), ex.requestHeaders.getFirst("Content-Type") ?: "")
                val answer = Routes.answer(call)
                if (answer == null) { status = 404; "{}".toByteArray() } else {
                    val text = answer.json.toString()
                    if (answer.plain) text.toByteArray(Charsets.UTF_8)
                    else Base64.getEncoder().encode(text.toByteArray(Charsets.UTF_8))
                }
            }
        } catch (e: Exception) {
            status = 500; e.toString().toByteArray()
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun certificate(serverStore: File, trustStore: File, cert: File) {
        listOf(serverStore, trustStore, cert).forEach { it.delete() }
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
            "-dname", "CN=${HOSTS.first()}", "-ext", "SAN=" + HOSTS.joinToString(",") { "dns:$it" },
            "-keystore", serverStore.path, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
        keytool("-exportcert", "-rfc", "-alias", "backend", "-file", cert.path,
            "-keystore", serverStore.path, "-storetype", "PKCS12", "-storepass", PASSWORD)
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.path,
            "-keystore", trustStore.path, "-storetype", "PKCS12", "-storepass", PASSWORD)
    }

    private fun keytool(vararg args: String) {
        val p = ProcessBuilder(listOf(File(System.getProperty("java.home"), "bin/keytool").path) + args)
            .redirectErrorStream(true).start()
        val out = p.inputStream.readBytes().toString(Charsets.UTF_8)
        check(p.waitFor() == 0) { "keytool ${args.first()} failed: $out" }
    }

    /** {"responseState":[{k: v...}]} and the like: one object in an array, as the app reads them. */
    fun one(vararg pairs: Pair<String, Any?>): JSONArray = JSONArray().put(JSONObject(mapOf(*pairs)))
}
