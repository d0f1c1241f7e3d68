/*
 * Tests LocationUtil.getLocationText against a shadowed LocationManager. Before each test, the
 * network provider is enabled and holds a last-known fix. The tests cover three-decimal formatting
 * with dots, independence from the default locale, and empty text when permission is missing or
 * providers are off.
 */
package com.alvoto.ctp.info

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationUtilTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @Before
    fun lastKnownNetworkFix() {
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val fix = Location(LocationManager.NETWORK_PROVIDER)
        // This fix yields "121.474,31.230": 121.47372 rounds to 121.474, and 31.23 is padded to
        // 31.230.
        fix.longitude = 121.47372
        fix.latitude = 31.23
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix)
    }

    @Test
    fun fixGivesLongitudeAndLatitude() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals("121.474,31.230", LocationUtil.getLocationText(app))
    }

    @Test
    fun commaDecimalLocaleStillGivesDots() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locale = Locale.getDefault()
        // The German locale uses a comma as its decimal separator, which would blur into the comma
        // between the two values.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("121.474,31.230", LocationUtil.getLocationText(app))
        } finally {
            // The default locale is JVM-wide, so it is restored even when the assertion fails.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun noPermissionGivesEmptyText() {
        // No location permission is granted in this test, unlike the others.
        assertEquals("", LocationUtil.getLocationText(app))
    }

    @Test
    fun noProviderGivesEmptyText() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // Both providers are turned off, so the last-known network fix from setup becomes
        // unreachable.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals("", LocationUtil.getLocationText(app))
    }
}
