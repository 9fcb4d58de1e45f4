package com.quasano.starter

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.stubs.DecoderStandIn
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Starts the app the way it runs here (tools/start.sh): MainActivity under Robolectric against the
 * server that api.baseUrl names, until home shows that server's newest release; then prints the
 * screen's text. Not named like a test, so the normal test run leaves it out; it checks nothing.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        DecoderStandIn.install()
        val list = URL(System.getProperty("api.baseUrl") + "api/v1/anime/catalog/releases?limit=1&f%5Bsorting%5D=FRESH_AT_DESC").readText()
        val newest = Json.parseToJsonElement(list).jsonObject["data"]!!.jsonArray[0].jsonObject["name"]!!.jsonObject["main"]!!.jsonPrimitive.content
        compose.activity.systemSplashGone()
        // The feed sits below the schedule and continue watching: scrolled to until it shows.
        val feed = compose.onAllNodes(hasScrollToIndexAction())[0]
        waitUntil(60_000) { runCatching { feed.performScrollToNode(hasText(newest)) }.isSuccess }
        println(compose.onRoot(useUnmergedTree = true).printToString())
    }
}
