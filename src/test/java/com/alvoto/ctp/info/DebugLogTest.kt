/*
 * Tests that DebugLog.printer writes to Log only while DebugLog.debugEnabled is true, and at error
 * level, with ShadowLog capturing the output.
 */
package com.alvoto.ctp.info

import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DebugLogTest {
    /**
     * debugEnabled is shared global state, so it is reset to keep it from leaking into other
     * tests.
     */
    @After
    fun switchOff() {
        DebugLog.debugEnabled = false
    }

    @Test
    fun printLogsAtErrorLevelOnlyWhileEnabled() {
        DebugLog.printer.print("DebugLogTest", "off")
        assertTrue(ShadowLog.getLogsForTag("DebugLogTest").isEmpty())
        DebugLog.debugEnabled = true
        DebugLog.printer.print("DebugLogTest", "on")
        // single() also fails if the earlier "off" message was logged.
        val item = ShadowLog.getLogsForTag("DebugLogTest").single()
        assertEquals(Log.ERROR, item.type)
        assertEquals("on", item.msg)
    }
}
