/*
 * Stateless location checks callers can make before using location: whether a location permission
 * is granted and whether a provider is enabled. Both only read state and request nothing.
 */
package com.solvator.fig.base.helper

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * Fine or coarse location is granted.
     */
    fun hasLocPermission(context: Context): Boolean {
        // Either permission is enough, so a coarse-only grant passes.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The system location service is switched on (GPS or network provider).
     */
    fun isLocServiceEnable(context: Context): Boolean {
        // A missing or non-LocationManager service counts as off rather than throwing.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
