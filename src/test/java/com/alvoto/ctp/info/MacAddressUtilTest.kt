/*
 * Tests that MacAddressUtil.getMacAddress returns the MAC address carried by the WifiManager's
 * current connection info, which is set through Robolectric shadows.
 */
package com.alvoto.ctp.info

import android.content.Context
import android.net.wifi.WifiManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class MacAddressUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Installs a WifiInfo with the given MAC as the shadowed WifiManager's connection info, so
     * each test controls what the device reports.
     */
    private fun connectWith(mac: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setMacAddress(mac)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    @Test
    fun realMacIsReturned() {
        connectWith("0A:1B:2C:3D:4E:5F")
        assertEquals("0A:1B:2C:3D:4E:5F", MacAddressUtil.getMacAddress(app))
    }

    @Test
    fun placeholderStaysWithoutInternetPermission() {
        // The reported value is returned unchanged, even though the test app is not granted
        // internet permission.
        connectWith("02:00:00:00:00:00")
        assertEquals("02:00:00:00:00:00", MacAddressUtil.getMacAddress(app))
    }
}
