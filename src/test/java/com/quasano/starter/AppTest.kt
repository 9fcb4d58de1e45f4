/*
 * Calls each CrashReporting entry point once inside the Robolectric app. The test passes as long
 * as none of them throws.
 */
package com.quasano.starter

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.util.CrashReporting
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppTest {
    @Test
    fun crashReportingRunsInsideTheApp() {
        CrashReporting.setUserId(" 7 ")
        CrashReporting.setKey("episode", "e1")
        CrashReporting.log("playing")
        CrashReporting.recordNonFatal(IllegalStateException("boom"), "playback failed")
    }
}
