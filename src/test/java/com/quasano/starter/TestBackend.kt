package com.quasano.starter

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.test.core.app.ApplicationProvider
import com.quasano.starter.data.auth.SessionStore
import com.quasano.starter.data.di.NetworkModule
import com.quasano.starter.data.network.AccountsApi
import com.quasano.starter.data.network.QuasaNoApi
import com.quasano.starter.data.repo.AccountsRepository
import com.quasano.starter.ui.splash.SplashViewModel
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import okio.Buffer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * A MockWebServer answering by path (see [on]), with the app's network stack built by
 * NetworkModule's own provide functions and pointed at it through the api.baseUrl setting.
 */
class TestBackend : ExternalResource() {
    val server = MockWebServer()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val routes = mutableMapOf<String, (RecordedRequest) -> MockResponse>()
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val session by lazy { SessionStore(context, scope) }
    private val retrofit by lazy {
        NetworkModule.provideRetrofit(NetworkModule.provideOkHttp(context, session), NetworkModule.provideJson())
    }
    val api: QuasaNoApi by lazy { NetworkModule.provideApi(retrofit) }
    val accountsApi: AccountsApi by lazy { NetworkModule.provideAccountsApi(retrofit) }
    val accounts by lazy { AccountsRepository(accountsApi, session, scope, context) }

    /** Answers requests to [path] (no query) with [body], or with [code] and that body. */
    fun on(path: String, code: Int = 200, body: (RecordedRequest) -> String) {
        routes["/api/v1/$path"] = { MockResponse().setResponseCode(code).setBody(body(it)) }
    }

    /**
     * Serves episode [id] as HLS of [seconds] of silent MPEG audio in 2 s segments, at /hls/<id>/480|720|1080.m3u8.
     */
    fun hls(id: String, seconds: Int) {
        val segments = (seconds + 1) / 2
        val playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
            (0 until segments).joinToString("") { "#EXTINF:${minOf(2, seconds - 2 * it)}.0,\n$it.mp3\n" } + "#EXT-X-ENDLIST\n"
        for (q in listOf("480", "720", "1080")) routes["/hls/$id/$q.m3u8"] = { MockResponse().setBody(playlist) }
        for (n in 0 until segments) {
            // An MPEG-1 Layer III frame (32 kbit/s, 32 kHz) is 144 bytes and 36 ms long.
            val frame = byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x18, 0xC0.toByte()) + ByteArray(140)
            val frames = (minOf(2, seconds - 2 * n) * 1000) / 36
            routes["/hls/$id/$n.mp3"] = { MockResponse().setBody(Buffer().apply { repeat(frames) { write(frame) } }) }
        }
    }

    fun requestsTo(path: String) = requests.filter { it.requestUrl!!.encodedPath == "/api/v1/$path" }

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                return routes[request.requestUrl!!.encodedPath]?.invoke(request) ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty("api.baseUrl", server.url("/").toString())
    }

    override fun after() {
        scope.cancel()
        server.shutdown()
        System.clearProperty("api.baseUrl")
    }

    /** Signs in through the app's own login call. */
    suspend fun signIn() {
        on("accounts/users/auth/login") { """{"token":"tok-1"}""" }
        on("accounts/users/me/profile") { """{"id":7,"login":"neo"}""" }
        accounts.login("neo", "pw")
    }
}

fun episodeJson(id: String, ordinal: Int, duration: Int = 1400) =
    """{"id":"$id","ordinal":$ordinal,"name":"Серия $ordinal","duration":$duration,
        "opening":{"start":10,"stop":100},"ending":{"start":1300,"stop":1390},
        "hls_480":"/hls/$id/480.m3u8","hls_720":"/hls/$id/720.m3u8","hls_1080":"/hls/$id/1080.m3u8"}"""

fun releaseJson(id: Long, title: String, episodes: Int = 0, extra: String = "") =
    """{"id":$id,"alias":"rel-$id","name":{"main":"$title"},"year":2024,"season":{"value":"winter","description":"Зима"},
        "type":{"value":"TV","description":"ТВ"},"is_ongoing":true,"episodes_total":12,"description":"О $title",
        "poster":{"optimized":{"preview":"/posters/$id.webp"}},"genres":[{"id":1,"name":"Драма"}],
        "episodes":[${(1..episodes).joinToString(",") { episodeJson("e$id-$it", it) }}]$extra}"""

fun listJson(vararg releases: String, pages: Int = 1) =
    """{"data":[${releases.joinToString(",")}],"meta":{"pagination":{"page":1,"pages":$pages,"total":${releases.size}}}}"""

/** Registers ComponentActivity so that createComposeRule can host a screen: there is no manifest merger here. */
class ComposeHost : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}

/**
 * What the device does when its system splash leaves; Robolectric shows none, so the listener
 * MainActivity sets on it never runs.
 */
fun MainActivity.systemSplashGone() = ViewModelProvider(this)[SplashViewModel::class.java].onSystemSplashExit()

/** Runs the main looper (and its clock, near real time) until [condition] holds. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Collects [flow] into [out] for the life of [scope]. */
fun <T> CoroutineScope.collectInto(flow: Flow<T>, out: MutableList<T>) = launch(Dispatchers.Main.immediate) { flow.collect { out += it } }

/** Presents the pages of [flow] as a list would, for the life of [scope]. */
fun <T : Any> CoroutineScope.present(flow: Flow<PagingData<T>>): PagingDataPresenter<T> {
    val presenter = object : PagingDataPresenter<T>() {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) = Unit
    }
    launch(Dispatchers.Main.immediate) { flow.collectLatest { presenter.collectFrom(it) } }
    return presenter
}
