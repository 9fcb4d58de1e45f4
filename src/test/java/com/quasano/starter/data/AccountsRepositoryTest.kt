/*
 * Checks AccountsRepository against the mock server: login, logout and the Authorization header,
 * profile mapping, favourites, collections, timecodes, views history, and the social login round
 * trip. Each test registers the routes it needs on the TestBackend, then calls the repository. It
 * asserts on the recorded requests (path, method, body, query) and on the repository's state flows
 * and the session store.
 */
package com.quasano.starter.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.TestBackend
import com.quasano.starter.data.repo.SocialAuthFinishResult
import com.quasano.starter.domain.model.UserCollectionType
import com.quasano.starter.domain.model.UserProfile
import com.quasano.starter.releaseJson
import com.quasano.starter.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AccountsRepositoryTest {
    @get:Rule val backend = TestBackend()
    /**
     * Read through a getter, so the backend's lazy repository is first built inside a test, after
     * the rule has started the server.
     */
    private val accounts get() = backend.accounts

    /**
     * Takes the last request to path with that method and reads its body buffer out, so each
     * recorded body can be read only once.
     */
    private fun body(path: String, method: String) =
        backend.requestsTo(path).last { it.method == method }.body.readUtf8()

    @Test
    fun loginStoresTheTokenThatLaterRequestsCarryAndLogoutClearsIt() = runBlocking {
        // signIn is expected to fill favoriteIds from the ids route, so these routes must exist
        // before it runs.
        backend.on("accounts/users/me/favorites/ids") { "[5,6]" }
        backend.on("accounts/users/auth/logout") { "{}" }
        backend.on("accounts/users/me/views/timecodes") { "[]" }
        backend.signIn()
        assertEquals("tok-1", backend.session.token.first())
        assertEquals("""{"login":"neo","password":"pw"}""", body("accounts/users/auth/login", "POST"))
        // The profile call made after login already carries the stored token.
        assertEquals("Bearer tok-1", backend.requestsTo("accounts/users/me/profile").last().getHeader("Authorization"))
        assertEquals(setOf(5L, 6L), accounts.favoriteIds.value)

        accounts.logout()
        assertNull(backend.session.token.first())
        assertTrue(accounts.favoriteIds.value.isEmpty())
        // Cleared so that single() below sees only the request that refreshTimecodes makes.
        backend.requests.clear()
        accounts.refreshTimecodes()
        assertNull(backend.requests.single().getHeader("Authorization"))
    }

    @Test
    fun wrongPasswordFailsWithTheServersMessage() = runBlocking {
        // A 401 whose body has a message field must surface that text as the exception message,
        // and no token may be stored.
        backend.on("accounts/users/auth/login", code = 401) { """{"message":"Неверный логин или пароль"}""" }
        val e = runCatching { accounts.login("neo", "bad") }.exceptionOrNull()
        assertEquals("Неверный логин или пароль", e!!.message)
        assertNull(backend.session.token.first())
    }

    @Test
    fun profileIsMapped() = runBlocking {
        backend.on("accounts/users/me/profile") {
            """{"id":7,"login":" neo ","nickname":"Нео","avatar":{"preview":"/a.png"},"is_with_ads":false}"""
        }
        // The relative avatar path is resolved against the server base URL. The login " neo " is
        // expected trimmed, and the third field, absent from the JSON, is null.
        val url = backend.server.url("/a.png").toString()
        assertEquals(UserProfile(7, "neo", null, "Нео", url, false), accounts.loadProfile())
    }

    @Test
    fun favouritesAreAddedAndRemoved() = runBlocking {
        // Routes match on path alone, so this empty reply answers both the POST and the DELETE.
        backend.on("accounts/users/me/favorites") { "" }
        backend.on("accounts/users/me/favorites/releases") { """{"data":[${releaseJson(5, "А")}]}""" }
        accounts.setFavorite(5, true)
        assertEquals("""[{"release_id":5}]""", body("accounts/users/me/favorites", "POST"))
        assertEquals(setOf(5L), accounts.favoriteIds.value)
        accounts.setFavorite(5, false)
        assertEquals("""[{"release_id":5}]""", body("accounts/users/me/favorites", "DELETE"))
        assertTrue(accounts.favoriteIds.value.isEmpty())
        assertEquals(5L, accounts.getFavoritesReleases().data.single().id)
    }

    @Test
    fun collectionIsSetAndRemoved() = runBlocking {
        backend.on("accounts/users/me/collections") { """[[5,"WATCHING"]]""" }
        // Besides 5 → PLANNED, the ids reply holds an unknown type and a malformed ["x"]. The map
        // after the refresh shows both are dropped rather than failing the parse.
        backend.on("accounts/users/me/collections/ids") { """[[5,"PLANNED"],[6,"UNKNOWN"],["x"]]""" }
        accounts.setCollection(5, UserCollectionType.WATCHING)
        assertEquals("""[{"release_id":5,"type_of_collection":"WATCHING"}]""", body("accounts/users/me/collections", "POST"))
        assertEquals(mapOf(5L to UserCollectionType.WATCHING), accounts.collections.value)
        accounts.setCollection(5, null)
        assertEquals("""[{"release_id":5}]""", body("accounts/users/me/collections", "DELETE"))
        assertTrue(accounts.collections.value.isEmpty())
        accounts.refreshCollectionsIds()
        assertEquals(mapOf(5L to UserCollectionType.PLANNED), accounts.collections.value)
    }

    @Test
    fun timecodesAreUpsertedAndDeleted() = runBlocking {
        backend.on("accounts/users/me/views/timecodes") { """[["e1",12.5,false]]""" }
        accounts.upsertTimecode("e2", 30.0, true)
        // The body carries time, is_watched and the episode id in that field order.
        assertEquals("""[{"time":30.0,"is_watched":true,"release_episode_id":"e2"}]""", body("accounts/users/me/views/timecodes", "POST"))
        accounts.refreshTimecodes()
        assertEquals(setOf("e1"), accounts.timecodes.value.keys)
        // A blank id and a repeated e1 collapse to a single e1 in the DELETE body.
        accounts.deleteTimecodes(listOf("e1", " ", "e1"))
        assertEquals("""[{"release_episode_id":"e1"}]""", body("accounts/users/me/views/timecodes", "DELETE"))
        assertTrue(accounts.timecodes.value.isEmpty())
    }

    @Test
    fun viewsHistoryIsReadWithAClampedLimit() = runBlocking {
        backend.on("accounts/users/me/views/history") {
            """{"data":[{"time":61.5,"is_watched":false,"release_episode":{"id":"e1","ordinal":1,"release":${releaseJson(5, "А")}}}]}"""
        }
        // The limit of 100 is clamped, and the query below shows 50 was sent.
        val item = accounts.getViewsHistory(limit = 100).data.single()
        assertEquals(61.5, item.time!!, 0.0)
        assertEquals(5L, item.release_episode!!.release!!.id)
        assertEquals("50", backend.requests.single().requestUrl!!.queryParameter("limit"))
    }

    @Test
    fun socialLoginStartsAndFinishesWithEachOutcome() = runBlocking {
        // With nothing pending no request is needed, so this runs before any route exists.
        assertEquals(SocialAuthFinishResult.NoPending, accounts.finishPendingSocialAuth())
        backend.on("accounts/users/auth/social/vk/login") { """{"url":"https://vk.example/auth","state":"s1"}""" }
        // The provider " vk " is trimmed, since only the vk path has a route.
        assertEquals("https://vk.example/auth", accounts.startSocialLogin(" vk ").url)
        val pending = backend.session.pendingSocialAuth.first()!!
        assertEquals("vk" to "s1", pending.provider to pending.state)
        // The pending state flow updates asynchronously, so the main looper is run until it shows.
        waitUntil { backend.session.pendingSocialAuthState.value != null }

        backend.on("accounts/users/auth/social/authenticate", code = 404) { "{}" }
        // A 404 on every one of the two attempts leaves the login still pending, and each request
        // carries the stored state.
        assertEquals(SocialAuthFinishResult.Pending, accounts.finishPendingSocialAuth(maxAttempts = 2, delayMs = 0))
        assertEquals("s1", backend.requests.last().requestUrl!!.queryParameter("state"))
        backend.on("accounts/users/auth/social/authenticate", code = 500) { """{"error":"сбой"}""" }
        // A 500 whose body has an error field becomes Error with that text.
        assertEquals(SocialAuthFinishResult.Error("сбой"), accounts.finishPendingSocialAuth(delayMs = 0))
        backend.on("accounts/users/auth/social/authenticate") { """{"token":"tok-2"}""" }
        // Success stores the new token and clears the pending social login.
        assertEquals(SocialAuthFinishResult.Success, accounts.finishPendingSocialAuth())
        assertEquals("tok-2", backend.session.token.first())
        assertNull(backend.session.pendingSocialAuth.first())
    }
}
