/*
 * Checks the network layer's parsing rules with direct calls and no server. It covers how
 * ApiErrorText turns an HttpException into one message, how the tuple DTOs read JSON arrays, and
 * how loosely shaped names and value/description fields decode and encode. It also covers how
 * ApiConstants.absolutizeUrl resolves image paths and how Routes escapes navigation arguments.
 * Every JSON case goes through the Json instance NetworkModule provides, so the app's real
 * serializer configuration is part of what is checked.
 */
package com.quasano.starter.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.Routes
import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.network.ApiErrorText
import com.quasano.starter.data.network.dto.accounts.collections.CollectionIdTupleDto
import com.quasano.starter.data.network.dto.accounts.collections.CollectionsIdsDto
import com.quasano.starter.data.network.dto.accounts.views.TimecodeTupleDto
import com.quasano.starter.data.network.dto.accounts.views.ViewsTimecodesDto
import com.quasano.starter.data.network.dto.anime.ReleaseDto
import com.quasano.starter.data.network.dto.anime.ReleaseEpisodeDto
import com.quasano.starter.data.network.dto.anime.ValueDescDto
import com.quasano.starter.data.di.NetworkModule
import kotlinx.serialization.encodeToString
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException
import retrofit2.Response

@RunWith(AndroidJUnit4::class)
class NetworkRulesTest {
    private val json = NetworkModule.provideJson()

    /**
     * Wraps a Retrofit error response with the given status and raw body; Retrofit gives such a
     * response the message Response.error(), which is where the fallback text in the first two
     * cases comes from.
     */
    private fun errorText(code: Int, body: String) =
        ApiErrorText.fromHttp(HttpException(Response.error<Any>(code, body.toResponseBody())))

    @Test
    fun apiErrorTextPicksTheBestMessage() {
        // With an empty or HTML body there is no usable message, so the expected text is the
        // status followed by the exception's own message.
        assertEquals("HTTP 500: HTTP 500 Response.error()", errorText(500, ""))
        assertEquals("HTTP 502: HTTP 502 Response.error()", errorText(502, "<html><body>Bad gateway</body></html>"))
        // A JSON message wins over detail, an errors object comes back as its JSON, a blank
        // message gives way to data.detail, a 300-character plain body is cut to 220 and an
        // unrecognised JSON body is returned whole.
        assertEquals("Нет доступа", errorText(403, """{"message":"Нет доступа","detail":"x"}"""))
        assertEquals("""{"login":"занят"}""", errorText(422, """{"errors":{"login":"занят"}}"""))
        assertEquals("Внутри", errorText(400, """{"message":" ","data":{"detail":"Внутри"}}"""))
        assertEquals("x".repeat(220), errorText(400, "x".repeat(300)))
        assertEquals("""{"ok":false}""", errorText(400, """{"ok":false}"""))
    }

    @Test
    fun tupleSerializersReadArraysAndSkipBadEntries() {
        // Of five entries only two survive: [1] is too short, "x" is not an array and ["a","b"]
        // has no numeric id, while "7" is read as the number 7 and 3 as the string "3".
        val ids = json.decodeFromString<CollectionsIdsDto>("""[[5,"WATCHING"],["7",3],[1],"x",["a","b"]]""")
        assertEquals(listOf(CollectionIdTupleDto(5, "WATCHING"), CollectionIdTupleDto(7, "3")), ids.items)
        // An object with an empty items list equals the default, and encoding writes the bare
        // array form rather than an object.
        assertEquals(CollectionsIdsDto(), json.decodeFromString<CollectionsIdsDto>("""{"items":[]}"""))
        assertEquals("""[[5,"WATCHING"]]""", json.encodeToString(CollectionsIdsDto(listOf(CollectionIdTupleDto(5, "WATCHING")))))

        // Same rules for timecodes: "7" becomes 7.0, ["e3"] lacks fields and "x" is not a number;
        // a JSON null decodes to the default.
        val timecodes = json.decodeFromString<ViewsTimecodesDto>("""[["e1",12.5,true],["e2","7",false],["e3"],["e4","x",true]]""")
        assertEquals(listOf(TimecodeTupleDto("e1", 12.5, true), TimecodeTupleDto("e2", 7.0, false)), timecodes.items)
        assertEquals(ViewsTimecodesDto(), json.decodeFromString<ViewsTimecodesDto>("null"))
        assertEquals("""[["e1",12.5,true]]""", json.encodeToString(ViewsTimecodesDto(listOf(TimecodeTupleDto("e1", 12.5, true)))))
    }

    @Test
    fun namesAndValueDescriptionsTakeAnyShape() {
        // A bare string season becomes a value with no description; an object fills both fields.
        val release = json.decodeFromString<ReleaseDto>("""{"id":1,"season":"winter","type":{"value":"TV","description":"ТВ"}}""")
        assertEquals(ValueDescDto("winter", null), release.season)
        assertEquals(ValueDescDto("TV", "ТВ"), release.type)
        // Name accepts any JSON shape: an object's "name" key is preferred over "en", a "main" one
        // level down is found, a number becomes its text, and null or an array give null.
        fun name(raw: String) = json.decodeFromString<ReleaseEpisodeDto>("""{"name":$raw}""").name
        assertEquals("Б", name("""{"en":"А","name":"Б"}"""))
        assertEquals("Глав", name("""{"x":{"main":"Глав"}}"""))
        assertEquals("12", name("12"))
        assertNull(name("null"))
        assertNull(name("[1]"))
        // Encoding writes the type as its description string only and leaves out the unset fields.
        assertEquals("""{"id":1,"type":"ТВ"}""", json.encodeToString(ReleaseDto(1, type = release.type)))
    }

    @Test
    fun relativeUrlsAreMadeAbsolute() {
        // The property is global to the JVM, so it is cleared in finally to keep the default base
        // for the asserts below and for other tests.
        System.setProperty("api.baseUrl", "http://127.0.0.1:9/")
        try {
            // Surrounding spaces are trimmed and a missing leading slash is added before joining
            // with the base.
            assertEquals("http://127.0.0.1:9/p/1.webp", ApiConstants.absolutizeUrl(" /p/1.webp "))
            assertEquals("http://127.0.0.1:9/p/1.webp", ApiConstants.absolutizeUrl("p/1.webp"))
        } finally {
            System.clearProperty("api.baseUrl")
        }
        assertEquals("https://quasano.top/p.png", ApiConstants.absolutizeUrl("/p.png"))
        // A protocol-relative URL gets https, an absolute one is kept as is, and a blank one
        // yields null.
        assertEquals("https://cdn.example/p.png", ApiConstants.absolutizeUrl("//cdn.example/p.png"))
        assertEquals("http://x/p.png", ApiConstants.absolutizeUrl("http://x/p.png"))
        assertNull(ApiConstants.absolutizeUrl("  "))
    }

    @Test
    fun routesEncodeTheirArguments() {
        assertEquals("title/abc", Routes.title("abc"))
        // Without the optional arguments no query is added; values are percent-encoded with spaces
        // as %20, and seekMs is written as a plain number.
        assertEquals("title/abc?id=5&poster=http%3A%2F%2Fx%2Fa%20b.png", Routes.title("abc", "5", "http://x/a b.png"))
        assertEquals("player?title=A%26B%3F&episodeId=e%201&seekMs=1500", Routes.player("A&B?", "e 1", 1500))
    }
}
