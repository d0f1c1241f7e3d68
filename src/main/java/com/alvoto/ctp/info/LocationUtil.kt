/*
 * Builds a "longitude,latitude" string for the device's position, or an empty string when location
 * permission or an enabled provider is missing. getLocationText chooses the network or GPS
 * provider and seeds a listener with a cached fix. It then starts a thread whose task prepares a
 * looper and requests updates on it. The calling thread sleeps about two seconds while the
 * listener may replace its location. Afterwards it removes updates, quits the task's looper and
 * formats whatever location the listener holds. The listener's location is written on the
 * background thread and read by the caller only after the wait.
 */
package com.alvoto.ctp.info

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object LocationUtil {

    fun getLocationText(context: Context): String {
        // On API 23 and up the lookup is skipped only when both fine and coarse location are
        // denied, so either grant is enough. Below API 23 no check is made.
        val loc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            DebugLog.printer.print(
                "LocationUtil",
                "Can not get location causes :No permission."
            )
            null
        } else {
            val locationManager = context.getSystemService(Service.LOCATION_SERVICE) as LocationManager
            val provider = getBestProvider(locationManager)
            DebugLog.printer.print("getLocation", provider.toString())
            if (provider != null) {
                // The seed may come from any enabled provider, including passive, whatever
                // provider was chosen. So a cached fix is returned even if no update arrives
                // during the wait.
                val location = findLastKnownLocation(context)
                DebugLog.printer.print("getLastKnownLocation", location.toString())
                val listener = LocationUpdateListener(location)
                val task = LocationLooperTask(locationManager, provider, listener)
                Thread(task).start()
                // Give the background looper a short time to deliver a fresh location
                try {
                    // An interruption ends the wait early, and the cleanup below still runs.
                    Thread.sleep(2000)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Thread.interrupted()
                }
                // Removing updates first stops further callbacks to the listener. Quitting the
                // looper lets the task's Looper.loop return so its thread can end.
                locationManager.removeUpdates(listener)
                task.looper?.quit()
                listener.location
            } else {
                DebugLog.printer.print(
                    "LocationUtil",
                    "Can not get location causes :No provider enabled."
                )
                null
            }
        }
        if (loc != null) {
            // Gives three decimals with no leading zero below 1: 121.47372 becomes "121.474" and
            // 0.5 becomes ".500", with a dot whatever the locale. The output is "longitude,latitude".
            val df = DecimalFormat("#.000", DecimalFormatSymbols(Locale.US))
            return df.format(loc.longitude) + ","+df.format(loc.latitude)
        } else {
            return ""
        }
    }

    private fun getBestProvider(locationManager: LocationManager): String? {
        val providerList = locationManager.getProviders(true)
        // getProviders(true) lists only enabled providers, and network is preferred over GPS, so a
        // null result means neither is enabled.
        return if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            LocationManager.NETWORK_PROVIDER
        } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else {
            DebugLog.printer.print(
                "LocationUtil",
                "Can not get location causes :No Provider"
            )
            null
        }
    }

    /**
     * Tries network, then GPS, then passive, keeping the first non-null cached location, and
     * returns null if none has one. The permission lint is suppressed because getLocationText
     * checks permission before calling here on API 23 and up.
     */
    @SuppressLint("MissingPermission")
    private fun findLastKnownLocation(context: Context): Location? {
        var location: Location? = null
        val locationManager = context.getSystemService(Service.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }
        if (location == null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
            if (location == null) {
                if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                }
            }
        }
        return location
    }

    /**
     * Starts with the cached seed and is replaced by each non-null update, so a null callback
     * keeps the previous value.
     */
    class LocationUpdateListener internal constructor(var location: Location?) :
        LocationListener {

        override fun onLocationChanged(location: Location?) {
            if (location != null) {
                DebugLog.printer.print(
                    "LocationUtil",
                    "onLocationChanged->" + location.toString()
                )
                this.location = location
            } else {
                DebugLog.printer.print("LocationUtil", "onLocationChanged->null")
            }
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

        }

        override fun onProviderEnabled(provider: String?) {
            DebugLog.printer.print("LocationUtil", "onProviderEnabled->" + provider)
        }

        override fun onProviderDisabled(provider: String?) {
            DebugLog.printer.print("LocationUtil", "onProviderDisabled->" + provider)
        }

    }

    /**
     * Runs on its own thread: it prepares a looper if there is none, exposes it through looper so
     * the caller can quit it, and asks for updates every 1000 ms with no minimum distance. It then
     * blocks in Looper.loop until quit.
     */
    class LocationLooperTask internal constructor(
        private val mLocationManager: LocationManager,
        private val provider: String,
        private val mListener: LocationUpdateListener
    ) : Runnable {

        var looper: Looper? = null
            private set

        override fun run() {
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            looper = Looper.myLooper()
            // If registration fails, the error is printed and the loop still starts, so the
            // listener keeps its seed value.
            try {
                mLocationManager.requestLocationUpdates(
                    provider,
                    1000,
                    0f,
                    mListener,
                    Looper.myLooper()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            Looper.loop()
        }
    }

}
