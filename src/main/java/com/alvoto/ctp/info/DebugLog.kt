/*
 * Writes debug messages to the Android log at error level, but only while debugEnabled is set, and
 * it starts false.
 */
package com.alvoto.ctp.info

import android.util.Log

object DebugLog {
    var debugEnabled = false
    @JvmField
    val printer: Printer = Printer()

    val isDebugEnabled: Boolean
        get() = debugEnabled

    class Printer internal constructor() {

        fun print(tag: String, msg: String) {
            if (DebugLog.isDebugEnabled) {
                Log.e(tag, msg)
            }
        }

    }
}
